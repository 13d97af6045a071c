/*
 * Wraps a list of messages plus a map of users keyed by uid. Messages can be added without
 * duplicates, read by index, and copied into a new Response sorted by timestamp. Equality and
 * hashing consider only the message list.
 */
package com.garvanex.response.data_model;

import com.garvanex.user.data_model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class Response {

    private final List<Message> messages;

    private HashMap<String, User> users;

    public Response(List<Message> messages) {

        // The list is kept as given, not copied, so addMessage also changes the caller's list.
        this.messages = messages;
        this.users = new HashMap<>();

    }

    private static Comparator<? super Message> byDate() {
        return new Comparator<Message>() {
            @Override
            public int compare(Message first, Message second) {
                // Slashes are stripped and the rest is parsed as a number, e.g. "12/34" becomes
                // 1234; any other non-digit character makes parseLong throw.
                long firstTime = Long.parseLong(first.getTimestamp().replace("/", ""));
                long secondTime = Long.parseLong(second.getTimestamp().replace("/", ""));
                return firstTime < secondTime ? -1 : firstTime > secondTime ? 1 : 0;
            }
        };
    }

    public int size() {
        return this.messages.size();
    }

    public List<Message> getMessages() {
        return messages;
    }

    public Message get(int i) {
        return messages.get(i);
    }

    public void addMessage(Message message) {
        // contains relies on Message.equals, so a message equal in uid, text and timestamp is
        // skipped.
        if (!messages.contains(message))
        {
            messages.add(message);
        }
    }

    public User getUser(String key) {return users.get(key);}

    public void addUser(User user) {
        users.put(user.getUid(), user);
    }

    public Response sortedByDate() {
        List<Message> comments = new ArrayList<>(messages);
        Collections.sort(comments, byDate());
        // The sort runs on a copy and leaves this list untouched; the returned Response starts
        // with an empty user map.
        return new Response(comments);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Response that = (Response) o;

        if (messages != null ? !messages.equals(that.messages) : that.messages != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return messages != null ? messages.hashCode() : 0;
    }
}

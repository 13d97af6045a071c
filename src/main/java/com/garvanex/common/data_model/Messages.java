/*
 * Wraps a list of messages without copying it, so add and remove change the caller's list too. add
 * skips a message whose key already occurs, and remove matches by Message.equals. sortedByTime
 * returns a new Messages over a sorted copy, newest first.
 */
package com.garvanex.common.data_model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Messages {
    private final List<Message> messages;

    public Messages(List<Message> messages)
    {
        this.messages = messages;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public void remove(Message message) {
        if (messages.contains(message)) {
            // Matches on toUid, fromUid, communityId and text, not on key.
            messages.remove(message);
        }
    }

    public void add(Message message) {
        boolean exists =  false;
        for (int i = 0; i < messages.size(); i++) {
            // Each stored message and the new one need a non-null key, since getMessageKey is
            // called on every one.
            if (messages.get(i).getMessageKey().equals(message.getMessageKey())) {
                exists = true;
            }
        }
        if (!exists) {
            messages.add(message); }
    }

    public int size() {
        return messages.size();
    }

    public Message getMessageAt(int position) {
        return messages.get(position);
    }

    public Messages sortedByTime() {
        final List<Message> sortedList = new ArrayList<>(messages);
        Collections.sort(sortedList, byTime());
        return new Messages(sortedList);
    }

    private static Comparator<? super Message> byTime() {
        return (first, second) -> {
            long firstValue = first.getTimestamp();
            long secondValue = second.getTimestamp();
            // A later timestamp returns -1 and sorts earlier, so timestamps 3, 8, 5 end up as 8,
            // 5, 3.
            return secondValue < firstValue ? -1 : secondValue == firstValue ? 0 : 1;
        };
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Messages that = (Messages) o;

        return messages.equals(that.messages);
    }

    @Override
    public int hashCode() {
        return messages.hashCode();
    }

    @Override
    public String toString() {
        return "Messages{" +
                "messages=" + messages +
                '}';
    }
}

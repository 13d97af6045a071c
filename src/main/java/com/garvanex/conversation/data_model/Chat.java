package com.garvanex.conversation.data_model;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one conversation, oldest first.
 */
public class Chat {

    private final List<Message> messages;

    public Chat() {
        this(new ArrayList<>());
    }

    public Chat(List<Message> messages) {
        this.messages = messages;
    }

    public int size() {
        return messages.size();
    }

    public Message get(int i) {
        return messages.get(i);
    }

    /**
     * Skips a message already held, since the live sync first replays the stored ones.
     */
    public void addMessage(Message message) {
        if (!messages.contains(message)) {
            messages.add(message);
        }
    }
}

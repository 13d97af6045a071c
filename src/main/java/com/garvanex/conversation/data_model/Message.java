package com.garvanex.conversation.data_model;

import com.garvanex.Utils;

/**
 * A chat message as stored under chat/<chatId>/messages/<pushKey>.
 */
public class Message {

    private String sender;
    private String destination;
    private String text;
    private String timestamp;

    /**
     * For the database, which fills the fields through their getters' names.
     */
    public Message() {
    }

    public Message(String sender, String destination, String text) {
        this.sender = sender;
        this.destination = destination;
        this.text = text;
        this.timestamp = Utils.getCurrentTimestamp();
    }

    public String getSender() {
        return sender;
    }

    public String getDestination() {
        return destination;
    }

    public String getText() {
        return text;
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Sender and timestamp identify a message: one sender's timestamps never repeat.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Message that = (Message) o;
        return sender != null && sender.equals(that.sender)
                && timestamp != null && timestamp.equals(that.timestamp);
    }

    @Override
    public int hashCode() {
        return 31 * (sender != null ? sender.hashCode() : 0) + (timestamp != null ? timestamp.hashCode() : 0);
    }
}

/*
 * Holds one response's author uid, text and timestamp; the two-argument constructor stamps the
 * current time, and equality and hashing use all three fields so the duplicate check in Response
 * can compare messages.
 */
package com.garvanex.response.data_model;

import com.garvanex.Utils;

import java.util.Objects;

public class Message {

    private String uid;
    private String text;
    private String timestamp;

    /**
     * No-argument form used by Firebase getValue(Message.class); it leaves every field null.
     */
    public Message() {}
    public Message(String uid, String text) {
        this.uid = uid;
        this.text = text;
        this.timestamp = Utils.getCurrentTimestamp();
    }

    public String getUid() {
        return uid;
    }

    public String getText() {
        return text;
    }

    public String getTimestamp() {
        return timestamp;
    }



    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Message that = (Message) o;

        // A null field on this side makes the result false, so such a message equals only itself.
        return uid != null && uid.equals(that.uid) &&
                text != null && text.equals(that.text) &&
                timestamp != null && timestamp.equals(that.timestamp);
    }

    @Override
    public int hashCode() {
        int result = uid != null ? uid.hashCode() + Objects.hashCode(text) + Objects.hashCode(timestamp) : 0;
        return 31 * result;
    }

}

/*
 * Holds one message sent from one user to another within a community. The four-argument
 * constructor stamps it with the current time. The key, community and recipient user are attached
 * later through setters. Equality needs toUid, fromUid, communityId and text all non-null and
 * equal, so a message with any of them null equals only itself.
 */
package com.garvanex.common.data_model;

import com.garvanex.Utils;
import com.garvanex.user.data_model.User;

public class Message {

    private String toUid;
    private String fromUid;
    private String communityId;
    private String text;
    private long timestamp;
    private String key;


    private Community community;
    private User toUser;

    public Message() {
        // default constructor
    }

    public Message(String toUid, String fromUid, String communityId, String text) {
        this.toUid = toUid;
        this.fromUid = fromUid;
        this.communityId = communityId;
        this.text = text;
        // Taken from Utils.getCurrentTimeMillis. The empty constructor leaves it 0.
        timestamp = Utils.getCurrentTimeMillis();
    }

    public String getToUid() {
        return toUid;
    }

    public String getFromUid() {
        return fromUid;
    }

    public String getCommunityId() {
        return communityId;
    }

    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getMessageKey() {
        return key;
    }

    public Community getCommunity() {
        return community;
    }

    public User getToUser() {
        return toUser;
    }


    public void setCommunity(Community community) {
        this.community = community;
    }

    public void setMessageKey(String key) {
        this.key = key;
    }

    public void setToUser(User toUser) {
        this.toUser = toUser;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Message message = (Message) o;

        return toUid != null && toUid.equals(message.toUid) && fromUid != null && fromUid.equals(message.fromUid) && communityId != null && communityId.equals(message.communityId) && text != null && text.equals(message.text);

    }

    @Override
    public int hashCode() {
        // Sums three field hashes and multiplies by 31. communityId is left out, but equal
        // messages still get equal hashes.
        int result = toUid != null ? toUid.hashCode() + fromUid.hashCode() + text.hashCode() : 0;
        return 31 * result;
    }
}

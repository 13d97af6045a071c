package com.garvanex.conversation_list.data_model;

import com.garvanex.conversation.data_model.Message;
import com.garvanex.user.data_model.User;

/**
 * One row of the chat list: a friend the user has a request status with.
 */
public class Contact {

    private final String friendId;
    private final User friend;
    private final String requestStatus;
    private final Message lastMessage;
    private final int unreadCount;

    public Contact(String friendId, User friend, String requestStatus, Message lastMessage, int unreadCount) {
        this.friendId = friendId;
        this.friend = friend;
        this.requestStatus = requestStatus;
        this.lastMessage = lastMessage;
        this.unreadCount = unreadCount;
    }

    public String getFriendId() {
        return friendId;
    }

    /**
     * The friend's user record (name, image); null if the friend has none.
     */
    public User getFriend() {
        return friend;
    }

    /**
     * This user's status with the friend: sent, received or accepted.
     */
    public String getRequestStatus() {
        return requestStatus;
    }

    /**
     * Null while the chat has no message.
     */
    public Message getLastMessage() {
        return lastMessage;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}

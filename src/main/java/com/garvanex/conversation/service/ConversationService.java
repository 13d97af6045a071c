/*
 * Declares the data operations the conversation screen relies on. Reads come back as rx
 * Observables that the caller subscribes to. Writes return nothing: sending a message, updating
 * typing or unread state, and sending, accepting or deleting contacts. A write therefore gives its
 * caller no result of its own, and any change shows up only if it is observed through a read
 * stream.
 */
package com.garvanex.conversation.service;

import com.garvanex.conversation.data_model.Chat;
import com.garvanex.conversation.data_model.Message;
import com.garvanex.database.DatabaseResult;

import rx.Observable;

/**
 * Provides services to Conversation view.
 * Details of service implementation should be abstracted.
 */
public interface ConversationService {

    Observable<DatabaseResult<Chat>> getChat(String senderId, String receiverId);

    Observable<Message> syncMessages(String userId, String conversationId);

    void sendMessage(String chatPath, Message message);

    Observable<Boolean> getTyping(String chatPath, String secondUserId);
    void setTyping(String chatPath, String userId, Boolean isTyping);

    Observable<Integer> getUnreadCount(String userId, String conversationId);
    void setUnreadCount(String userId, String conversationId, int newCount);

    Observable<String> getChatRequestStatus(String userId, String friendId);

    void sendChatRequest(String userId, String friendId);
    void acceptRequest(String userId, String friendId);
    void deleteContact(String userId, String friendId);

}

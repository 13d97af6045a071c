/*
 * Implements ConversationService on FirebaseConversationDatabase, mostly by passing arguments
 * straight through. It adds three things of its own. It computes the chat id for getChat. It wraps
 * the one-shot chat read in a DatabaseResult so that errors arrive as values. It chooses which
 * status each side of a contact request gets.
 */
package com.garvanex.conversation.service;

import com.garvanex.Constants;
import com.garvanex.conversation.data_model.Chat;
import com.garvanex.conversation.data_model.Message;
import com.garvanex.conversation.database.FirebaseConversationDatabase;
import com.garvanex.database.DatabaseResult;

import rx.Observable;

/**
 * Every chatPath / conversationId argument is FirebaseConversationDatabase.chatId(sender, destination).
 */
public class PersistedConversationService implements ConversationService {

    private final FirebaseConversationDatabase conversationDatabase;

    public PersistedConversationService(FirebaseConversationDatabase conversationDatabase) {
        this.conversationDatabase = conversationDatabase;
    }

    /**
     * Emits the stored messages once and completes; a read error comes as a failed result.
     */
    @Override
    public Observable<DatabaseResult<Chat>> getChat(String senderId, String receiverId) {
        // Unlike the other methods, this one takes the two user ids and derives the chat id
        // itself. onErrorReturn turns an error into one final failed result, so subscribers never
        // receive onError from this stream.
        return conversationDatabase.observeChat(FirebaseConversationDatabase.chatId(senderId, receiverId))
                .map(DatabaseResult::new)
                .onErrorReturn(DatabaseResult.errorAsDatabaseResult());
    }

    /**
     * Emits every stored message, then each new one; userId is not needed for that.
     */
    @Override
    public Observable<Message> syncMessages(String userId, String conversationId) {
        // Nothing marks which emissions are replays, so a consumer drops duplicates itself, as
        // Chat.addMessage does by sender and timestamp.
        return conversationDatabase.observeAddMessage(conversationId);
    }

    /**
     * Also raises the unread count of the message's destination.
     */
    @Override
    public void sendMessage(String chatPath, Message message) {
        conversationDatabase.sendMessage(chatPath, message);
    }

    @Override
    public Observable<Boolean> getTyping(String chatPath, String secondUserId) {
        return conversationDatabase.observeTyping(chatPath, secondUserId);
    }

    @Override
    public void setTyping(String chatPath, String userId, Boolean isTyping) {
        // The boxed Boolean is unboxed for the database call, so a null argument throws
        // NullPointerException.
        conversationDatabase.setTyping(chatPath, userId, isTyping);
    }

    @Override
    public Observable<Integer> getUnreadCount(String userId, String conversationId) {
        return conversationDatabase.observeUnreadCount(userId, conversationId);
    }

    @Override
    public void setUnreadCount(String userId, String conversationId, int newCount) {
        // Overwrites the count rather than adjusting it; the presenter uses this to reset its own
        // count to 0.
        conversationDatabase.setUnreadCount(userId, conversationId, newCount);
    }

    @Override
    public Observable<String> getChatRequestStatus(String userId, String friendId) {
        return conversationDatabase.observeRequestStatus(userId, friendId);
    }

    @Override
    public void sendChatRequest(String userId, String friendId) {
        // The sender's side becomes sent and the friend's becomes received in a single update, so
        // both entries change together.
        conversationDatabase.setRequestStatus(userId, Constants.FIREBASE_CHAT_REQUEST_STATUS_SENT,
                friendId, Constants.FIREBASE_CHAT_REQUEST_STATUS_RECEIVED);
    }

    @Override
    public void acceptRequest(String userId, String friendId) {
        // Both sides become accepted, the only status with which the presenter lets either member
        // send.
        conversationDatabase.setRequestStatus(userId, Constants.FIREBASE_CHAT_REQUEST_STATUS_ACCEPTED,
                friendId, Constants.FIREBASE_CHAT_REQUEST_STATUS_ACCEPTED);
    }

    @Override
    public void deleteContact(String userId, String friendId) {
        // Deletes the status in both directions as two separate writes.
        conversationDatabase.removeRequestStatus(userId, friendId);
    }
}

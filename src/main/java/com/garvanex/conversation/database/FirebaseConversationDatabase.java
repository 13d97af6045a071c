package com.garvanex.conversation.database;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.garvanex.Constants;
import com.garvanex.conversation.data_model.Chat;
import com.garvanex.conversation.data_model.Message;
import com.garvanex.rx.FirebaseObservableListeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * Layout under "chat" (the chat list reads the same nodes):
 * <pre>
 * chat/<chatId>/messages/<pushKey>    Message (sender, destination, text, timestamp), oldest key first
 * chat/<chatId>/typing/<uid>          true while that user types
 * chat/<chatId>/unreadCount/<uid>     messages that user has not read yet
 * chat/requestStatus/<uid>/<friendId> that user's contact status with the friend: sent, received or accepted
 * </pre>
 * chatId is {@link #chatId}: both users compute the same one.
 */
public class FirebaseConversationDatabase {

    private final DatabaseReference chatReference;
    private final FirebaseObservableListeners firebaseObservableListeners;

    public FirebaseConversationDatabase(FirebaseDatabase firebaseDatabase, FirebaseObservableListeners firebaseObservableListeners) {
        this.chatReference = firebaseDatabase.getReference(Constants.FIREBASE_CHAT);
        this.firebaseObservableListeners = firebaseObservableListeners;
    }

    /**
     * The id of the chat between two users: the two uids in sorted order joined by "_".
     */
    public static String chatId(String userId, String otherUserId) {
        return userId.compareTo(otherUserId) < 0 ? userId + "_" + otherUserId : otherUserId + "_" + userId;
    }

    private DatabaseReference messagesReference(String chatId) {
        return chatReference.child(chatId).child(Constants.FIREBASE_CHAT_MESSAGES);
    }

    private DatabaseReference unreadCountReference(String userId, String chatId) {
        return chatReference.child(chatId).child(Constants.FIREBASE_CHAT_UNREAD_COUNT).child(userId);
    }

    private DatabaseReference requestStatusReference() {
        return chatReference.child(Constants.FIREBASE_CHAT_REQUEST_STATUS);
    }

    public Observable<Chat> observeChat(String chatId) {
        return firebaseObservableListeners.listenToSingleValueEvents(messagesReference(chatId).orderByKey(), snapshot -> {
            List<Message> messages = new ArrayList<>();
            for (DataSnapshot child : snapshot.getChildren()) {
                messages.add(child.getValue(Message.class));
            }
            return new Chat(messages);
        });
    }

    public Observable<Message> observeAddMessage(String chatId) {
        return firebaseObservableListeners.listenToAddChildEvents(messagesReference(chatId).orderByKey(),
                snapshot -> snapshot.getValue(Message.class));
    }

    /**
     * Stores the message and raises its destination's unread count by one.
     */
    public void sendMessage(String chatId, Message message) {
        messagesReference(chatId).push().setValue(message);
        DatabaseReference unread = unreadCountReference(message.getDestination(), chatId);
        firebaseObservableListeners.listenToSingleValueEvents(unread, toCount())
                .subscribe(count -> unread.setValue(count + 1));
    }

    public Observable<Boolean> observeTyping(String chatId, String userId) {
        return firebaseObservableListeners.listenToValueEvents(
                chatReference.child(chatId).child(Constants.FIREBASE_CHAT_TYPING).child(userId),
                snapshot -> Boolean.TRUE.equals(snapshot.getValue(Boolean.class)));
    }

    public void setTyping(String chatId, String userId, boolean isTyping) {
        chatReference.child(chatId).child(Constants.FIREBASE_CHAT_TYPING).child(userId).setValue(isTyping);
    }

    public Observable<Integer> observeUnreadCount(String userId, String chatId) {
        return firebaseObservableListeners.listenToValueEvents(unreadCountReference(userId, chatId), toCount());
    }

    public void setUnreadCount(String userId, String chatId, int count) {
        unreadCountReference(userId, chatId).setValue(count);
    }

    /**
     * Emits null while the user has no status with the friend.
     */
    public Observable<String> observeRequestStatus(String userId, String friendId) {
        return firebaseObservableListeners.listenToValueEvents(requestStatusReference().child(userId).child(friendId),
                snapshot -> snapshot.getValue(String.class));
    }

    /**
     * Writes both users' statuses in one update.
     */
    public void setRequestStatus(String userId, String userStatus, String friendId, String friendStatus) {
        Map<String, Object> update = new HashMap<>();
        update.put(userId + "/" + friendId, userStatus);
        update.put(friendId + "/" + userId, friendStatus);
        requestStatusReference().updateChildren(update);
    }

    public void removeRequestStatus(String userId, String friendId) {
        requestStatusReference().child(userId).child(friendId).removeValue();
        requestStatusReference().child(friendId).child(userId).removeValue();
    }

    private static Func1<DataSnapshot, Integer> toCount() {
        return snapshot -> {
            Long count = snapshot.getValue(Long.class);
            return count == null ? 0 : count.intValue();
        };
    }
}

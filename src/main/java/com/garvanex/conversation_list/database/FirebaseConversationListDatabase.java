/*
 * Turns two kinds of chat-node reads into Observables through FirebaseObservableListeners: the
 * user's request statuses keyed by friend uid, and the newest message of one chat. Each method
 * passes a query and a mapping from the returned snapshot to a value. The listener helper applies
 * that mapping on each value event, so callers get a fresh map or message whenever the node
 * changes.
 */
package com.garvanex.conversation_list.database;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.garvanex.Constants;
import com.garvanex.conversation.data_model.Message;
import com.garvanex.rx.FirebaseObservableListeners;

import java.util.LinkedHashMap;
import java.util.Map;

import rx.Observable;

/**
 * Reads the chat nodes laid out in FirebaseConversationDatabase.
 */
public class FirebaseConversationListDatabase {

    private final DatabaseReference chatReference;
    private final FirebaseObservableListeners firebaseObservableListeners;

    public FirebaseConversationListDatabase(FirebaseDatabase firebaseDatabase, FirebaseObservableListeners firebaseObservableListeners) {
        // Both queries hang below this one chat root, so the status path and the message path
        // share it.
        this.chatReference = firebaseDatabase.getReference(Constants.FIREBASE_CHAT);
        this.firebaseObservableListeners = firebaseObservableListeners;
    }

    /**
     * Friend uid to this user's request status, in uid order.
     */
    public Observable<Map<String, String>> observeRequestStatuses(String userId) {
        return firebaseObservableListeners.listenToValueEvents(
                chatReference.child(Constants.FIREBASE_CHAT_REQUEST_STATUS).child(userId).orderByKey(), snapshot -> {
                    // LinkedHashMap keeps the children in the key order the query returns, so
                    // callers see friends sorted by uid.
                    Map<String, String> statuses = new LinkedHashMap<>();
                    for (DataSnapshot child : snapshot.getChildren()) {
                        statuses.put(child.getKey(), child.getValue(String.class));
                    }
                    return statuses;
                });
    }

    /**
     * The newest message of the chat, or null when it has none.
     */
    public Observable<Message> observeLastMessage(String chatId) {
        return firebaseObservableListeners.listenToValueEvents(
                chatReference.child(chatId).child(Constants.FIREBASE_CHAT_MESSAGES).orderByKey().limitToLast(1), snapshot -> {
                    // With limitToLast(1) the loop sees at most one child, the one with the
                    // greatest key; when the chat has none, last stays null.
                    Message last = null;
                    for (DataSnapshot child : snapshot.getChildren()) {
                        last = child.getValue(Message.class);
                    }
                    return last;
                });
    }
}

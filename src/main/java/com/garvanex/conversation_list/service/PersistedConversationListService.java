/*
 * Builds the live chat list for one user by nesting combineLatest streams. The status map from the
 * list database drives a switchMap, and each friend in that map becomes a row stream. A row joins
 * the friend's user record, the chat's last message and the user's unread count. The rows are then
 * joined again into one ordered list, and a change in any source re-emits the whole list.
 */
package com.garvanex.conversation_list.service;

import com.garvanex.conversation.database.FirebaseConversationDatabase;
import com.garvanex.conversation_list.data_model.Contact;
import com.garvanex.conversation_list.database.FirebaseConversationListDatabase;
import com.garvanex.user.database.FirebaseUserDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Joins each request status with the friend's record, the chat's last message and the unread count.
 */
public class PersistedConversationListService implements ConversationListService {

    private final FirebaseConversationListDatabase conversationListDatabase;
    private final FirebaseConversationDatabase conversationDatabase;
    private final FirebaseUserDatabase userDatabase;

    public PersistedConversationListService(FirebaseConversationListDatabase conversationListDatabase,
                                            FirebaseConversationDatabase conversationDatabase,
                                            FirebaseUserDatabase userDatabase) {
        this.conversationListDatabase = conversationListDatabase;
        this.conversationDatabase = conversationDatabase;
        this.userDatabase = userDatabase;
    }

    @Override
    public Observable<List<Contact>> getContacts(String userId) {
        // A new set of statuses drops the rows built for the previous one.
        return conversationListDatabase.observeRequestStatuses(userId).switchMap(statuses -> {
            // combineLatest over an empty list of sources emits nothing, so with no friends an
            // empty list is sent directly.
            if (statuses.isEmpty()) {
                return Observable.just(new ArrayList<>());
            }
            List<Observable<Contact>> rows = new ArrayList<>();
            for (Map.Entry<String, String> status : statuses.entrySet()) {
                rows.add(observeContact(userId, status.getKey(), status.getValue()));
            }
            // Nothing is emitted until every row has produced a value; after that, a change in one
            // row re-emits all rows. Rows keep the map's uid order: statuses {a: sent, b:
            // accepted} give [a, b], even when only b's message changed.
            return Observable.combineLatest(rows, values -> {
                List<Contact> contacts = new ArrayList<>();
                for (Object contact : values) {
                    contacts.add((Contact) contact);
                }
                return contacts;
            });
        });
    }

    private Observable<Contact> observeContact(String userId, String friendId, String status) {
        // The chat id comes from the conversation database, so both modules address the same chat
        // node.
        String chatId = FirebaseConversationDatabase.chatId(userId, friendId);
        return Observable.combineLatest(userDatabase.observeUser(friendId),
                conversationListDatabase.observeLastMessage(chatId),
                conversationDatabase.observeUnreadCount(userId, chatId),
                (friend, lastMessage, unreadCount) -> new Contact(friendId, friend, status, lastMessage, unreadCount));
    }
}

package com.garvanex.conversation_list.service;

import com.garvanex.conversation_list.data_model.Contact;

import java.util.List;

import rx.Observable;

/**
 * The chat list of one user.
 */
public interface ConversationListService {

    /**
     * Every friend the user has a request status with, in friend uid order; emitted again when a
     * status, a friend's record, a last message or the user's unread count changes.
     */
    Observable<List<Contact>> getContacts(String userId);
}

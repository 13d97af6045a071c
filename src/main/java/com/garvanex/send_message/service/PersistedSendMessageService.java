/*
 * Passes each message straight to the injected SendMessageDatabase and returns its result
 * unchanged, which keeps callers independent of the storage backend.
 */
package com.garvanex.send_message.service;

import com.garvanex.common.data_model.Message;
import com.garvanex.send_message.database.SendMessageDatabase;

public class PersistedSendMessageService implements SendMessageService {

    private final SendMessageDatabase sendMessageDatabase;

    public PersistedSendMessageService (SendMessageDatabase sendMessageDatabase) {
        this.sendMessageDatabase = sendMessageDatabase;
    }

    @Override
    public boolean sendMessage(Message message) {
        return sendMessageDatabase.sendMessage(message);
    }
}

package com.garvanex.send_message.service;

import com.garvanex.common.data_model.Message;
import com.garvanex.send_message.database.SendMessageDatabase;

public class PersistedSendMessageService implements SendMessageService {

    private final SendMessageDatabase addMessageDatabase;

    public PersistedSendMessageService (SendMessageDatabase addMessageDatabase) {
        this.addMessageDatabase = addMessageDatabase;
    }

    @Override
    public boolean sendMessage(Message addMessage) {
        return addMessageDatabase.sendMessage(addMessage);
    }
}

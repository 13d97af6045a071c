/*
 * Contract the presenter uses to store a message; true lets it navigate away.
 */
package com.garvanex.send_message.service;

import com.garvanex.common.data_model.Message;

public interface SendMessageService {

    boolean sendMessage(Message message);

}

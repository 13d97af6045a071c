/*
 * Storage contract for one message; the returned flag decides whether the presenter leaves the
 * screen.
 */
package com.garvanex.send_message.database;

import com.garvanex.common.data_model.Message;

public interface SendMessageDatabase {

    boolean sendMessage(Message message);

}

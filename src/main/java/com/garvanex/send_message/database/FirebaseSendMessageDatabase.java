/*
 * Writes a message into the Firebase Realtime Database under the messages root. Each message is
 * stored twice: once under the recipient's received list and once under the sender's sent list.
 */
package com.garvanex.send_message.database;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.garvanex.Constants;
import com.garvanex.common.data_model.Message;
import com.garvanex.rx.FirebaseObservableListeners;

public class FirebaseSendMessageDatabase implements SendMessageDatabase {

    private final DatabaseReference messagesDatabaseReference;

    public FirebaseSendMessageDatabase(FirebaseDatabase firebaseDatabase, FirebaseObservableListeners firebaseObservableListeners) {
        messagesDatabaseReference = firebaseDatabase.getReference(Constants.FIREBASE_MESSAGES);
    }

    // Stores the message in both the receiver's and the sender's inbox.
    @Override
    public boolean sendMessage(Message message) {
        // push() generates a fresh unique child key on every call, so the two copies get separate
        // keys and repeated sends never overwrite earlier messages.
        addToReceiver(message);
        addToSender(message);
        return true;
    }

    private void addToReceiver(Message message){
        messagesDatabaseReference.child(message.getToUid()).child(Constants.FIREBASE_MESSAGES_RECEIVED).push().setValue(message);
    }

    private void addToSender(Message message){
        messagesDatabaseReference.child(message.getFromUid()).child(Constants.FIREBASE_MESSAGES_SENT).push().setValue(message);
    }


}

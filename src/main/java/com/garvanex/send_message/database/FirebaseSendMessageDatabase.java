package com.garvanex.send_message.database;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.garvanex.common.data_model.Message;
import com.garvanex.rx.FirebaseObservableListeners;

public class FirebaseSendMessageDatabase implements SendMessageDatabase {

    private final DatabaseReference messagesDatabaseReference;

    public FirebaseSendMessageDatabase(FirebaseDatabase firebaseDatabase, FirebaseObservableListeners firebaseObservableListeners) {
        messagesDatabaseReference = firebaseDatabase.getReference("messages");
    }

    // Stores the message in both the receiver's and the sender's inbox.
    @Override
    public boolean sendMessage(Message message) {
        AddToReceiver(message);
        AddToSender(message);
        return true;
    }

    private void AddToReceiver(Message message){
        messagesDatabaseReference.child(message.getToUid()).child("received").push().setValue(message);
    }

    private void AddToSender(Message message){
        messagesDatabaseReference.child(message.getFromUid()).child("sent").push().setValue(message);
    }


}

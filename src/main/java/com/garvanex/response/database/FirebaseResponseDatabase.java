package com.garvanex.response.database;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.garvanex.response.data_model.Message;
import com.garvanex.response.data_model.Response;
import com.garvanex.rx.FirebaseObservableListeners;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class FirebaseResponseDatabase implements ResponseDatabase {

    /**
     * Queries return at most the last 1000 children in key order.
     */
    private static final int DEFAULT_LIMIT = 1000;
    private final DatabaseReference responsesReference;
    private final FirebaseObservableListeners firebaseObservableListeners;
    private FirebaseDatabase db;

    public FirebaseResponseDatabase(FirebaseDatabase db, FirebaseObservableListeners firebaseObservableListeners) {

        // Root reference of the database.
        this.responsesReference = db.getReference();
        this.db = db;
        this.firebaseObservableListeners = firebaseObservableListeners;
    }

    /**
     * Path is communities/<communityName>/posts/<key>/responses.
     */
    private DatabaseReference getResponsesReference(String communityName, String key) {
        return db.getReference("communities")
                .child(communityName)
                .child("posts")
                .child(key)
                .child("responses");
    }

    //
    //  Observe Responses
    //
    @Override
    public Observable<Message> observeResponses(String communityName, String key) {
        // Child-added events fire once for each existing child when listening starts, then for
        // each new one. Earlier messages are emitted here too.
        return firebaseObservableListeners
                .listenToAddChildEvents(getResponsesReference(communityName, key).limitToLast(DEFAULT_LIMIT), toMessage());
    }

    @Override
    public Observable<Response> observeChat(String communityName, String key) {
        // Single read of communities/<communityName>/posts/<key>/responses.
        return firebaseObservableListeners
                .listenToSingleValueEvents(responsesReference.child("communities").child(communityName).child("posts").child(key).child("responses")
                        .limitToLast(DEFAULT_LIMIT), toChat());
    }

    // Observable statics init
    //

    private static Func1<DataSnapshot, Response> toChat() {
        return new Func1<DataSnapshot, Response>() {
            @Override
            public Response call(DataSnapshot dataSnapshot) {
                Iterable<DataSnapshot> messages = dataSnapshot.getChildren();
                List<Message> messageList = new ArrayList<>();
                for (DataSnapshot message: messages
                     ) {
                    messageList.add(message.getValue(Message.class));

                }
                Response response = new Response(messageList);
                // Returned in timestamp order rather than the query's key order.
                return response.sortedByDate();
            }
        };
            }

    private static Func1<DataSnapshot, Message> toMessage() {
        return new Func1<DataSnapshot, Message>() {
            @Override
            public Message call(DataSnapshot dataSnapshot) {
                // Fields are filled by name through Message's no-arg constructor.
                return dataSnapshot.getValue(Message.class);
            }
        };
    }


    @Override
    public void sendMessage(String communityName, Message message, String key) {
        // push() creates a child with a new generated key, so sends never overwrite each other. No
        // completion is reported back.
        getResponsesReference(communityName, key).push().setValue(message);
    }


}

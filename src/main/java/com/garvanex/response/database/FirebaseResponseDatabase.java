/*
 * Reads and writes responses under communities/<communityId>/posts/<postKey>/responses in the
 * Firebase Realtime Database. observeResponses streams each child-added event as a Message, while
 * observeChat reads the whole node once and turns it into a date-sorted Response. sendMessage
 * appends under a new push key. Both reads cap the query at the last DEFAULT_LIMIT children, and
 * every conversion relies on getValue(Message.class).
 */
package com.garvanex.response.database;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.garvanex.Constants;
import com.garvanex.response.data_model.Message;
import com.garvanex.response.data_model.Response;
import com.garvanex.rx.FirebaseObservableListeners;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class FirebaseResponseDatabase implements ResponseDatabase {

    /**
     * Maximum number of responses either read returns; limitToLast keeps the final 1000 children
     * in the query's order.
     */
    private static final int DEFAULT_LIMIT = 1000;
    private final DatabaseReference rootReference;
    private final FirebaseObservableListeners firebaseObservableListeners;
    private FirebaseDatabase db;

    public FirebaseResponseDatabase(FirebaseDatabase db, FirebaseObservableListeners firebaseObservableListeners) {

        // observeChat builds its path from this root reference, while the other methods go through
        // getResponsesReference; both reach the same node.
        this.rootReference = db.getReference();
        this.db = db;
        this.firebaseObservableListeners = firebaseObservableListeners;
    }

    /**
     * Path is communities/<communityId>/posts/<postKey>/responses.
     */
    private DatabaseReference getResponsesReference(String communityId, String postKey) {
        return db.getReference(Constants.FIREBASE_COMMUNITIES)
                .child(communityId)
                .child(Constants.FIREBASE_DATABASE_POSTS)
                .child(postKey)
                .child(Constants.FIREBASE_RESPONSES);
    }

    //
    //  Observe Responses
    //
    @Override
    public Observable<Message> observeResponses(String communityId, String postKey) {
        // Each child already present and each one added later arrives as a separate Message, so
        // subscribers see the existing responses followed by live additions.
        return firebaseObservableListeners
                .listenToAddChildEvents(getResponsesReference(communityId, postKey).limitToLast(DEFAULT_LIMIT), toMessage());
    }

    @Override
    public Observable<Response> observeChat(String communityId, String postKey) {
        // Single read of communities/<communityId>/posts/<postKey>/responses.
        return firebaseObservableListeners
                .listenToSingleValueEvents(rootReference.child(Constants.FIREBASE_COMMUNITIES).child(communityId).child(Constants.FIREBASE_DATABASE_POSTS).child(postKey).child(Constants.FIREBASE_RESPONSES)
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
                    // Each child becomes a Message through Firebase mapping; the list is then
                    // re-sorted by timestamp, so its final order no longer depends on the
                    // snapshot's key order.
                    messageList.add(message.getValue(Message.class));

                }
                Response response = new Response(messageList);
                return response.sortedByDate();
            }
        };
            }

    private static Func1<DataSnapshot, Message> toMessage() {
        return new Func1<DataSnapshot, Message>() {
            @Override
            public Message call(DataSnapshot dataSnapshot) {
                return dataSnapshot.getValue(Message.class);
            }
        };
    }


    @Override
    public void sendMessage(String communityId, Message message, String postKey) {
        // push() creates a fresh unique child key, so every send appends a new response instead of
        // overwriting one.
        getResponsesReference(communityId, postKey).push().setValue(message);
    }


}

/*
 * Adapts a Firebase Realtime Database to the sent-message store, turning database locations into
 * RxJava observables through FirebaseObservableListeners. Each read pairs a reference with a
 * mapping function. The reference is built under the root named by Constants.FIREBASE_MESSAGES or
 * Constants.FIREBASE_COMMUNITIES. The mapping turns each DataSnapshot into a Message list, a
 * Community, or a list of child keys, and is subscribed through either the value-event or the
 * single-value-event listener. Writes set one child field directly and return nothing.
 */
package com.garvanex.sent_messages.database;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.garvanex.Constants;
import com.garvanex.common.data_model.Community;
import com.garvanex.common.data_model.Message;
import com.garvanex.rx.FirebaseObservableListeners;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class FirebaseSentMessageDatabase implements SentMessageDatabase {
    private final FirebaseDatabase garvaNexDb;
    /**
     * Resolved once in the constructor; every read and write here starts from it, except
     * observeCommunity, which uses the communities root.
     */
    private final DatabaseReference messagesReference;
    private final FirebaseObservableListeners firebaseObservableListeners;


    public FirebaseSentMessageDatabase(FirebaseDatabase garvaNexDb,
            FirebaseObservableListeners firebaseObservableListeners) {
        this.garvaNexDb = garvaNexDb;
        messagesReference =garvaNexDb.getReference(Constants.FIREBASE_MESSAGES);
        this.firebaseObservableListeners = firebaseObservableListeners;
    }

    private DatabaseReference postsOfUser(String uid) {
        return garvaNexDb.getReference(uid);
    }

    /**
     * Path is messages root, then uid, then the FIREBASE_MESSAGES_SENT child; observeMessages
     * treats each child of that node as one Message.
     */
    private DatabaseReference sentMessagesReference(String uid) {
        return messagesReference.child(uid).child(Constants.FIREBASE_MESSAGES_SENT);
    }

    /**
     * Community records live under their own root, keyed by community id, separate from the
     * messages tree.
     */
    private DatabaseReference communityDatabase(String communityId) {
        return garvaNexDb.getReference(Constants.FIREBASE_COMMUNITIES).child(communityId);
    }

    @Override
    public Observable<List<Message>> observeMessages(String uid) {
        // Each emission is the whole sent list, rebuilt from the snapshot by toSentMessages.
        return firebaseObservableListeners.listenToValueEvents(sentMessagesReference(uid), toSentMessages());
    }

    @Override
    public Observable<Community> readCommunityFrom(String safeEmail) {
        // Reads the child keyed by safeEmail under the messages root and deserializes it as a
        // Community.
        return firebaseObservableListeners.listenToSingleValueEvents(messagesReference.child(safeEmail), as(Community.class));
    }

    @Override
    public Observable<List<Message>> singleObserveCommunities() {
        // Maps every direct child of the messages root to a Message through the single-value
        // listener.
        return firebaseObservableListeners.listenToSingleValueEvents(messagesReference, toSentMessages());
    }

    @Override
    public Observable<Community> observeCommunity(String communityId) {
        return firebaseObservableListeners.listenToValueEvents(communityDatabase(communityId), as(Community.class));
    }

    @Override
    public Observable<Community> getCommunity(String safeEmail) {
        // Same messages-root child as readCommunityFrom, but through the value-event listener and
        // toCommunity.
        return firebaseObservableListeners.listenToValueEvents(messagesReference.child(safeEmail), toCommunity());
    }

    /**
     * Collects only the keys of direct children, in snapshot order; values are ignored, and an
     * empty node gives an empty list.
     */
    private Func1<DataSnapshot, List<String>> getSuggestions() {
        return dataSnapshot -> {
            final List<String> suggestions = new ArrayList<>();
            for (DataSnapshot  data : dataSnapshot.getChildren()) {
                suggestions.add(data.getKey());
            }
            return suggestions;
        };
    }

    @Override
    public void setMessage(String communityId, String message) {
        // setValue replaces whatever was stored at messages/<communityId>/status.
        messagesReference
                .child(communityId)
                .child("status")
                .setValue(message);
    }

    @Override
    public void setCommunityImage(String communityId, String uri) {
        // Stores the URI as given under the community id's image child, replacing any earlier
        // value.
        messagesReference
                .child(communityId)
                .child("image")
                .setValue(uri);
    }

    @Override
    public Observable<List<String>> observeUserTopics() {
        // orderByKey makes the collected keys come out in ascending key order.
        return firebaseObservableListeners.listenToValueEvents(messagesReference.orderByKey(), getSuggestions());
    }

    /**
     * Each child is deserialized to a Message and stamped with its snapshot key, since the key is
     * not part of the stored value; a node with no children yields an empty list.
     */
    private Func1<DataSnapshot, List<Message>> toSentMessages() {
        return (DataSnapshot dataSnapshot) -> {
            final  Iterable<DataSnapshot>  messageSnapshots = dataSnapshot.getChildren();
            final List<Message> messages = new ArrayList<>();
            for (DataSnapshot messageSnapshot : messageSnapshots) {
                Message  message = messageSnapshot.getValue(Message.class);
                messages.add(message);
                message.setMessageKey(messageSnapshot.getKey());
            }
            return messages;
        };
    }

    private Func1<DataSnapshot, Community> toCommunity() {
        // The single-element array lets the lambda assign a captured slot; each emission
        // overwrites it, and the assigned Community is what is returned.
        final Community[] community = new Community[]{new Community()};
        return (DataSnapshot dataSnapshot) ->
             community[0] = dataSnapshot.getValue(Community.class);

    }

    /**
     * Generic mapper; Firebase getValue returns null when the node holds no data.
     */
    private <T> Func1<DataSnapshot, T> as(Class<T> tClass) {
        return dataSnapshot -> dataSnapshot.getValue(tClass);
    }
}

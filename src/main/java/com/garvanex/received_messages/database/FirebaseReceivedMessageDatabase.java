/*
 * Reads and writes message and community data in a Firebase Realtime Database, turning snapshots
 * into RxJava observables through a shared listener helper. Each public read pairs a database
 * reference with a mapping function that converts a snapshot into messages, a community or a list
 * of keys. Value-event reads keep emitting on every change, while single-value reads emit once.
 * Received messages sit under the messages root; community reads use a separate communities root.
 */
package com.garvanex.received_messages.database;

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

public class FirebaseReceivedMessageDatabase implements ReceivedMessageDatabase {
	private final FirebaseDatabase garvaNexDb;
	private final DatabaseReference messagesReference;
	private final FirebaseObservableListeners firebaseObservableListeners;
	public FirebaseReceivedMessageDatabase(FirebaseDatabase garvaNexDb,
                                           FirebaseObservableListeners firebaseObservableListeners){
		this.garvaNexDb = garvaNexDb;
		messagesReference = garvaNexDb.getReference(Constants.FIREBASE_MESSAGES);
		this.firebaseObservableListeners = firebaseObservableListeners;
	}
	private DatabaseReference postsOfUser(String userId) {
		return garvaNexDb.getReference(userId);
	}
	/**
	 * The path is the messages root, then the uid, then the received-messages child.
	 */
	private DatabaseReference receivedMessagesReference(String uid) {
		return messagesReference.child(uid).child(Constants.FIREBASE_MESSAGES_RECEIVED);
	}

	private DatabaseReference communityDatabase(String communityId){
		return garvaNexDb.getReference(Constants.FIREBASE_COMMUNITIES).child(communityId);
	}

	@Override
	public Observable<List<Message>> observeMessages(String uid){
		return firebaseObservableListeners.listenToValueEvents(
				receivedMessagesReference(uid),
				toReceivedMessages());



	}
	@Override
	public Observable<Community> readCommunityFrom(String communityId){
		return firebaseObservableListeners.listenToSingleValueEvents(
				communityDatabase(communityId),
                as(Community.class));

	}

	@Override
	public Observable<List<Message>> singleObserveCommunities() {
		return firebaseObservableListeners.listenToSingleValueEvents(
				messagesReference,
                toReceivedMessages());
	}




	/**
	 * Continuous counterpart of readCommunityFrom: it re-emits the community each time its node
	 * changes.
	 */
	public Observable<Community> observeCommunity(String communityId) {
		return firebaseObservableListeners.listenToValueEvents(
				communityDatabase(communityId),
                as(Community.class));
	}
	@Override
	public Observable<Community> getCommunity(String communityId) {
		return firebaseObservableListeners.listenToValueEvents(
				communityDatabase(communityId),
                toCommunity());
	}



	/**
	 * Collects only the child keys, in snapshot order; the child values are ignored.
	 */
	private Func1<DataSnapshot, List<String>> getSuggestions() {
		return snapshot -> {
            final List<String> topics = new ArrayList<String>();
            for (DataSnapshot topicDataSnapshot : snapshot.getChildren()) {
                topics.add(topicDataSnapshot.getKey());
            }
            return topics;
        };
	}

	@Override
	public void setMessage(String communityId, String message) {
		// Writes under the messages root keyed by communityId, not under the communities root that
		// the community reads use.
		messagesReference
				.child(communityId)
				.child("status")
				.setValue(message);
	}

	@Override
	public void setCommunityImage(String communityId, String uri) {
		messagesReference
				.child(communityId)
				.child("image")
				.setValue(uri);
	}

	@Override
	public Observable<List<String>> observeUserTopics() {
		// With orderByKey, the emitted key list comes out sorted by key.
		return firebaseObservableListeners.listenToValueEvents(
                messagesReference.orderByKey(),
                getSuggestions());
	}

	private Func1<DataSnapshot, List<Message>> toReceivedMessages() {
		// Copies each child's key into its Message, because getValue fills fields only from the
		// stored value and not from the key.
		return snapshot -> { final Iterable<DataSnapshot> messageSnapshots = snapshot.getChildren();
            final List<Message> messages = new ArrayList<Message>();
            for (DataSnapshot messageSnapshot : messageSnapshots) {
                final Message message = messageSnapshot.getValue(Message.class);
                messages.add(message);
                message.setMessageKey(messageSnapshot.getKey());
            }
            return messages;
        };
	}

	private Func1<DataSnapshot, Community> toCommunity() {
		// Each mapped snapshot overwrites the single array slot, so the initial empty Community is
		// never what gets returned.
		final Community[] c = {new Community()};

		return snapshot -> { return c[0] = snapshot.getValue(Community.class); };
	}

	/**
	 * Generic mapper that deserializes the whole snapshot into the given class; it yields null
	 * when the location holds no data.
	 */
	private <T> Func1<DataSnapshot, T> as(final Class<T> destinationTargetClass) {
		return snapshot -> snapshot.getValue(destinationTargetClass);
	}
}

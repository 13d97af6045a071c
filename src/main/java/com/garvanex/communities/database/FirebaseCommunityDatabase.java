/*
 * Reads and writes community records and users' community memberships in the Firebase Realtime
 * Database, and exposes the reads as RxJava observables through FirebaseObservableListeners. Two
 * references are fixed at construction and root every path: the users node and the communities
 * node. Observing memberships reads only the keys under the user's communities child. Removing a
 * membership deletes the entry on both sides.
 */
package com.garvanex.communities.database;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.garvanex.Constants;
import com.garvanex.common.data_model.Community;
import com.garvanex.common.data_model.UserCommunityModel;
import com.garvanex.rx.FirebaseObservableListeners;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Communities live under communities/<id>; a membership is recorded both as
 * users/<uid>/communities/<id> and communities/<id>/users/<uid>.
 */
public class FirebaseCommunityDatabase {
    private final DatabaseReference usersReference;
    private final DatabaseReference communitiesReference;
    private final FirebaseObservableListeners firebaseObservableListeners;

    public FirebaseCommunityDatabase(FirebaseDatabase firebaseDatabase, FirebaseObservableListeners firebaseObservableListeners) {
        this.usersReference = firebaseDatabase.getReference(Constants.FIREBASE_USERS);
        this.communitiesReference = firebaseDatabase.getReference(Constants.FIREBASE_COMMUNITIES);
        this.firebaseObservableListeners = firebaseObservableListeners;
    }

    /**
     * Emits the user's communities now and after every change; the community id is the child key.
     */
    public Observable<List<UserCommunityModel>> observeUserCommunities(String uid) {
        // Each emission rebuilds the list from scratch using only the child keys, so any stored
        // child values are ignored. An absent or empty node yields an empty list.
        return firebaseObservableListeners.listenToValueEvents(
                usersReference.child(uid).child(Constants.FIREBASE_COMMUNITIES), snapshot -> {
                    List<UserCommunityModel> communities = new ArrayList<>();
                    for (DataSnapshot child : snapshot.getChildren()) {
                        communities.add(new UserCommunityModel(child.getKey()));
                    }
                    return communities;
                });
    }

    /**
     * Reads the community once; emits nothing when there is no such community.
     */
    public Observable<Community> readCommunity(String communityId) {
        // snapshot.getValue maps the node's fields onto Community, and returns null for an absent
        // node, which the filter below then drops.
        return firebaseObservableListeners.listenToSingleValueEvents(communitiesReference.child(communityId),
                snapshot -> snapshot.getValue(Community.class))
                .filter(community -> community != null);
    }

    public void removeMembership(String communityId, String uid) {
        // The two removals are independent writes whose completion is not awaited, so the method
        // returns before either one is confirmed.
        usersReference.child(uid).child(Constants.FIREBASE_COMMUNITIES).child(communityId).removeValue();
        communitiesReference.child(communityId).child(Constants.FIREBASE_USERS).child(uid).removeValue();
    }
}

/*
 * Reads and writes user data in the realtime database and turns snapshots into the user models
 * through the two mapper factories at the end. Reads go through the shared listener helper:
 * community members and single users as value-event streams, and all user records or their keys
 * from the users root. Writes set one child of a user record at a time, so the other fields of the
 * record stay as they are. Blocking writes a pair of entries, one on each side.
 */
package com.garvanex.user.database;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.garvanex.Constants;
import com.garvanex.common.data_model.CommunityUserModel;
import com.garvanex.common.data_model.KeyValueModel;
import com.garvanex.rx.FirebaseObservableListeners;
import com.garvanex.user.data_model.User;
import com.garvanex.user.data_model.Users;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * User records live under users/<uid>; community members under communities/<id>/users/<uid>.
 */
public class FirebaseUserDatabase implements UserDatabase {

    /**
     * Root of the per-user records; every user read and write below starts from here.
     */
    private final DatabaseReference usersReference;
    /**
     * Root of the communities; only member lists under it are read here.
     */
    private final DatabaseReference communitiesReference;
    private final FirebaseObservableListeners firebaseObservableListeners;

    public FirebaseUserDatabase(FirebaseDatabase firebaseDatabase, FirebaseObservableListeners firebaseObservableListeners) {
        this.usersReference = firebaseDatabase.getReference(Constants.FIREBASE_USERS);
        this.communitiesReference = firebaseDatabase.getReference(Constants.FIREBASE_COMMUNITIES);
        this.firebaseObservableListeners = firebaseObservableListeners;
    }

    @Override
    public Observable<List<CommunityUserModel>> observeUsers(String communityId) {
        // A value event carries the whole member node of the community, so each emission is the
        // full current member list, not a single change.
        return firebaseObservableListeners.listenToValueEvents(
                communitiesReference.child(communityId).child(Constants.FIREBASE_USERS), toCommunityUsers());
    }

    @Override
    public Observable<User> observeUser(String userId) {
        return firebaseObservableListeners.listenToValueEvents(usersReference.child(userId), toUser());
    }

    @Override
    public Observable<Users> singleObserveUsers() {
        // Reads the whole users root once and maps each child with the same mapper as observeUser,
        // so a record stored without a uid also gets its key here.
        return firebaseObservableListeners.listenToSingleValueEvents(usersReference, snapshot -> {
            List<User> users = new ArrayList<>();
            for (DataSnapshot child : snapshot.getChildren()) {
                users.add(toUser().call(child));
            }
            return new Users(users);
        });
    }

    /**
     * Each side records the other, so the block hides the blocked user from the blocker's lists
     * and the blocker from the blocked user's.
     */
    @Override
    public void blockUser(String blockedUid, String selfUid) {
        // Example: blockUser("u2", "me") writes users/u2/blocked/me and users/me/blocked/u2, each
        // holding the other side's uid. Calling it again overwrites the same two entries instead
        // of adding more.
        usersReference.child(blockedUid).child(Constants.FIREBASE_DATABASE_USER_BLOCKED).child(selfUid)
                .setValue(new KeyValueModel(selfUid));
        usersReference.child(selfUid).child(Constants.FIREBASE_DATABASE_USER_BLOCKED).child(blockedUid)
                .setValue(new KeyValueModel(blockedUid));
    }

    @Override
    public void setUserName(String userId, String name) {
        // Writes only the name child and leaves the rest of the record untouched; the setters
        // below work the same way.
        usersReference.child(userId).child(Constants.FIREBASE_USERS_NAME).setValue(name);
    }

    @Override
    public void setUserGender(String userId, String gender) {
        usersReference.child(userId).child(Constants.FIREBASE_USERS_GENDER).setValue(gender);
    }

    @Override
    public void setMessage(String userId, String message) {
        // The message is stored as the record's status field, not under a message key.
        usersReference.child(userId).child(Constants.FIREBASE_USERS_STATUS).setValue(message);
    }

    @Override
    public void setUserImage(String userId, String url) {
        usersReference.child(userId).child(Constants.FIREBASE_USERS_IMAGE).setValue(url);
    }

    @Override
    public void setUserLastSeen(String userId, long lastSeen) {
        usersReference.child(userId).child(Constants.FIREBASE_USERS_LASTSEEN).setValue(lastSeen);
    }

    @Override
    public Observable<List<String>> observeUserTopics() {
        // Each child of the users root is keyed by uid, so ordering by key gives the uids of all
        // users in key order.
        return firebaseObservableListeners.listenToValueEvents(usersReference.orderByKey(), snapshot -> {
            List<String> keys = new ArrayList<>();
            for (DataSnapshot child : snapshot.getChildren()) {
                keys.add(child.getKey());
            }
            return keys;
        });
    }

    /**
     * The member's uid is the child key, not part of the stored value.
     */
    private static Func1<DataSnapshot, List<CommunityUserModel>> toCommunityUsers() {
        return snapshot -> {
            List<CommunityUserModel> members = new ArrayList<>();
            for (DataSnapshot child : snapshot.getChildren()) {
                // Example: a child with key u1 whose stored identity is librarian becomes a member
                // with userId u1 and that identity.
                CommunityUserModel member = child.getValue(CommunityUserModel.class);
                member.userId = child.getKey();
                members.add(member);
            }
            return members;
        };
    }

    /**
     * Gives null for a user without a record; a record without a uid gets its key.
     */
    private static Func1<DataSnapshot, User> toUser() {
        return snapshot -> {
            User user = snapshot.getValue(User.class);
            // A uid already stored in the record is kept; only a missing one is filled from the
            // key.
            if (user != null && user.getUid() == null) {
                user.setUid(snapshot.getKey());
            }
            return user;
        };
    }
}

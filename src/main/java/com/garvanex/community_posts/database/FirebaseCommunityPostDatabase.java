/*
 * Reads community posts, hashtag entries and topic keys from the Firebase Realtime Database
 * "communities" node. Each snapshot is mapped into app models by a Func1 mapper handed to
 * FirebaseObservableListeners, either once or on every change. Post lists come in pages of
 * Constants.DEFAULT_LIMIT of the highest keys. observeCommunityPosts records the community id, and
 * each mapped page records a lastKey cursor. observeMoreData builds its query from both, so it
 * depends on an earlier observeCommunityPosts read.
 */
package com.garvanex.community_posts.database;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.garvanex.Constants;
import com.garvanex.common.data_model.CommunityPost;
import com.garvanex.common.data_model.CommunityPostsList;
import com.garvanex.common.data_model.KeyValueModel;
import com.garvanex.rx.FirebaseObservableListeners;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class FirebaseCommunityPostDatabase implements CommunityPostDatabase{

    private final DatabaseReference trueDatabase;

    private final FirebaseObservableListeners firebaseObservableListeners;

    private final DatabaseReference topicsReference;

    /**
     * Shared paging cursor: toGetData writes it and observeMoreData reads it as the endAt bound.
     * It stays null until a post page has been mapped.
     */
    String lastKey;

    /**
     * The community whose posts observeMoreData pages through; set by observeCommunityPosts.
     */
    String communityId;

    public FirebaseCommunityPostDatabase(FirebaseDatabase firebaseDatabase,
                                         FirebaseObservableListeners firebaseObservableListeners) {
        this.trueDatabase = firebaseDatabase.getReference("communities");
        // Both references point at the same "communities" node. hashTags and observeTopics
        // therefore read the same data as trueDatabase.
        this.topicsReference = firebaseDatabase.getReference("communities");
        this.firebaseObservableListeners = firebaseObservableListeners;
    }

    private DatabaseReference communityPostsReference(String communityId) {
        // Path communities/<communityId>/posts.
        return this.trueDatabase.child(communityId).child("posts");
    }

    private DatabaseReference hashTags() {
        return this.topicsReference;
    }

    @Override
    public Observable<CommunityPost> observePost(KeyValueModel keyValueModel) {
        // Reads communities/<key> once, a direct child of communities rather than of a posts list,
        // and maps it with toPost.
        return firebaseObservableListeners.listenToSingleValueEvents(trueDatabase.
                child(keyValueModel.getKey()),toPost());
    }

    @Override
    public Observable<CommunityPost> getPost(String key) {
        return firebaseObservableListeners.listenToSingleValueEvents(trueDatabase.
                child(key),toPost());
    }

    @Override
    public Observable<List<KeyValueModel>> observeAddPost(String hashTag) {
        // Listens to communities/<hashTag> continuously; each change emits the full list of its
        // children as KeyValueModel objects.
        return firebaseObservableListeners.listenToValueEvents(
                hashTags().child(hashTag), hashTagData());
    }

    @Override
    public Observable<CommunityPost> observeLastPost() {
        // Reads the last child of communities by key once. toLastPost then returns its first
        // active child, or null if there is none.
        return firebaseObservableListeners.listenToSingleValueEvents(trueDatabase.limitToLast(1),
                toLastPost());
    }

    @Override
    public Observable<CommunityPostsList> observeCommunityPosts(String communityId) {
        // Stored before the query is built, so observeMoreData later pages the same community.
        this.communityId = communityId;
        // orderByKey plus limitToLast takes the DEFAULT_LIMIT highest keys. keepSynced keeps this
        // query's data synced to the local cache even without an active listener.
        Query query = communityPostsReference(communityId).orderByKey().limitToLast(Constants.DEFAULT_LIMIT);
        query.keepSynced(true);
        return firebaseObservableListeners.listenToValueEvents(query, toGetData());
    }

    @Override
    public Observable<CommunityPostsList> observeMoreData() {
        // Older posts of the community observeCommunityPosts read, from lastKey set by an earlier
        // toGetData pass. endAt is inclusive, so the child at lastKey is returned again.
        Query query = communityPostsReference(communityId).orderByKey().endAt(lastKey).limitToLast(Constants.DEFAULT_LIMIT);
        query.keepSynced(true);
        return firebaseObservableListeners.listenToValueEvents(query, toGetData());
    }

    @Override
    public Observable<List<String>> observeTopics() {
        // Ordered by key, so the topic names are emitted in key order.
        return firebaseObservableListeners.listenToValueEvents(topicsReference.orderByKey(), getSuggestions());
    }

    private Func1<DataSnapshot, CommunityPostsList> toGetData() {
        return new Func1<DataSnapshot, CommunityPostsList>() {
            @Override
            public CommunityPostsList call(DataSnapshot dataSnapshot) {
                Iterable<DataSnapshot> dataSnapshots = dataSnapshot.getChildren();
                Iterator<DataSnapshot> iter = dataSnapshots.iterator();
                // lastKey follows each child's key up to and including the first active post.
                // Example: children k1 (inactive), k2 (active) and k3 (active) give lastKey k2 and
                // posts [k2, k3]. If no child is active, lastKey ends at the last child's key and
                // the list is empty. An empty snapshot leaves lastKey as it was.
                boolean foundActivePost = false;
                List<CommunityPost> communityPostList = new ArrayList<>();
                while (iter.hasNext()) {
                    DataSnapshot data = iter.next();
                    // Remember the key of each child until the first active post is found, for paging
                    if (!foundActivePost) {
                        lastKey = data.getKey();
                    }
                    CommunityPost communityPost = data.getValue(CommunityPost.class);

                    if (communityPost.isActive) {
                        // The node name is not part of the mapped value, so it is copied into key.
                        communityPost.key = data.getKey();
                        communityPostList.add(communityPost);
                        foundActivePost = true;
                    }
                }
                // Posts keep the snapshot's ascending key order, with inactive ones dropped.
                return new CommunityPostsList(communityPostList);
            }
        };

    }

    private Func1<DataSnapshot, CommunityPost> toLastPost() {
        return new Func1<DataSnapshot, CommunityPost>() {
            @Override
            public CommunityPost call(DataSnapshot dataSnapshot) {
                Iterable<DataSnapshot> dataSnapshots = dataSnapshot.getChildren();
                Iterator<DataSnapshot> iter = dataSnapshots.iterator();
                List<CommunityPost> communityPostList = new ArrayList<>();
                // observeLastPost's query returns at most one child, so this loop maps at most one
                // post.
                while (iter.hasNext()) {
                    DataSnapshot data = iter.next();
                    CommunityPost communityPost = data.getValue(CommunityPost.class);
                    if (communityPost.isActive) {
                        communityPost.key = data.getKey();
                        communityPostList.add(communityPost);
                    }
                }
                // null when no child is active or the snapshot is empty.
                return communityPostList.isEmpty() ? null : communityPostList.get(0);
            }
        };
    }

    private Func1<DataSnapshot, CommunityPost> toPost() {
        return new Func1<DataSnapshot, CommunityPost>() {
            @Override
            public CommunityPost call(DataSnapshot dataSnapshot) {
                // Maps a single node, whose name becomes the post key.
                CommunityPost communityPost = dataSnapshot.getValue(CommunityPost.class);
                communityPost.key = dataSnapshot.getKey();
                return communityPost;
            }
        };

    }

    private Func1<DataSnapshot, List<KeyValueModel>> hashTagData() {
        return new Func1<DataSnapshot, List<KeyValueModel>>() {
            @Override
            public List<KeyValueModel> call(DataSnapshot dataSnapshot) {
                // a fresh list per value event, so each holds only the snapshot's entries
                final List<KeyValueModel> keyValueModels = new ArrayList<>();
                Iterable<DataSnapshot> postSnapshots = dataSnapshot.getChildren();
                Iterator<DataSnapshot> iter = postSnapshots.iterator();
                KeyValueModel keyValueModel;
                DataSnapshot child;
                // Every child is kept, with no active filter, in the order the snapshot gives.
                while (iter.hasNext()) {
                    child = iter.next();
                    keyValueModel = child.getValue(KeyValueModel.class);
                    keyValueModels.add(keyValueModel);
                }
                return keyValueModels;
            }
        };
    }

    private Func1<DataSnapshot, List<String>> getSuggestions() {
        return new Func1<DataSnapshot, List<String>>() {
            @Override
            public List<String> call(DataSnapshot dataSnapshot) {
                // Like hashTagData, a fresh list per value event, so keys are not repeated.
                final List<String> suggestions = new ArrayList<>();
                Iterable<DataSnapshot> postSnapshots = dataSnapshot.getChildren();
                Iterator<DataSnapshot> iter = postSnapshots.iterator();
                while (iter.hasNext()) {
                    DataSnapshot child = iter.next();
                    // Only child names are collected; their values are ignored.
                    suggestions.add(child.getKey());
                }
                return suggestions;
            }
        };
    }
}

/*
 * Writes community posts into a Firebase Realtime Database and streams the list of community keys.
 * A post is stored under communities/<communityID>/posts at a freshly generated push key. That
 * same key is then pushed, wrapped in a KeyValueModel, under users/<uid>/posts for the post's uid,
 * so the user's node refers to the post without copying it. observeTopics passes a key-ordered
 * query on communities to FirebaseObservableListeners, together with a mapping function that turns
 * each snapshot into a list of child keys.
 */
package com.garvanex.upload_post.database;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.garvanex.common.data_model.CommunityPost;
import com.garvanex.common.data_model.KeyValueModel;
import com.garvanex.rx.FirebaseObservableListeners;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class FirebaseUploadPostDatabase implements UploadPostDatabase {

    private final FirebaseObservableListeners firebaseObservableListeners;
    private final FirebaseDatabase beingTrueDatabase;

    public FirebaseUploadPostDatabase(FirebaseDatabase beingTrueDatabase, FirebaseObservableListeners firebaseObservableListeners) {
        this.beingTrueDatabase = beingTrueDatabase;
        this.firebaseObservableListeners = firebaseObservableListeners;
    }

    private DatabaseReference communityPostsReference(String communityID) {
        return beingTrueDatabase.getReference("communities").child(communityID).child("posts");
    }

    private DatabaseReference userPostsReference(String userID) {
        return beingTrueDatabase.getReference("users").child(userID).child("posts");
    }

    @Override
    public boolean sendMessage(CommunityPost communityPost, String communityID) {

        // push() generates a unique key on the client without writing anything, and the key is
        // reused for the user-side entry.
        String key = communityPostsReference(communityID).push().getKey();
        // A second communityPostsReference call rebuilds a reference to the same posts node.
        communityPostsReference(communityID).child(key).setValue(communityPost) ;

        // Only the key is stored here, so the post body exists solely under the community node.
        userPostsReference(communityPost.uid).push().setValue(new KeyValueModel(key));
        return true;
    }

    @Override
    public Observable<List<String>> observeTopics() {
        // The topics are the communities, so every value event yields the community keys.
        return firebaseObservableListeners.listenToValueEvents(beingTrueDatabase.getReference("communities").orderByKey(), getSuggestions());
    }

    /**
     * Called on every value event from the communities query.
     */
    private Func1<DataSnapshot, List<String>> getSuggestions() {
        return new Func1<DataSnapshot, List<String>>() {
            @Override
            public List<String> call(DataSnapshot dataSnapshot) {
                // a fresh list per event, so repeated value events don't accumulate duplicates
                List<String> suggestions = new ArrayList<>();
                // Children come in the query's key order, and only their keys are kept, not their
                // values.
                for (DataSnapshot suggestionValue : dataSnapshot.getChildren()) {
                    suggestions.add(suggestionValue.getKey());
                }
                return suggestions;
            }
        };
    }

}

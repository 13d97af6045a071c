/*
 * Lists the signed-in user's communities. onCreateView sets up the list, the add button and the
 * navigator. Each onStart subscribes to the user's memberships: every emitted membership list is
 * resolved, in order, into Community objects that replace the shown list. onStop cancels the
 * subscription. Tapping an item passes its id and name to the navigator.
 */
package com.garvanex.communities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.garvanex.Dependencies;
import com.garvanex.R;
import com.garvanex.common.data_model.Community;
import com.garvanex.communities.service.CommunityService;
import com.garvanex.navigation.AndroidCommunityNavigator;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

/**
 * The signed-in user's communities, each with its name and address; tapping one opens it.
 */
public class CommunitiesFragment extends Fragment {

    /**
     * The adapter reads this list directly; show replaces its contents in place.
     */
    private final List<Community> communities = new ArrayList<>();
    private final CommunitiesAdapter adapter = new CommunitiesAdapter();
    private AndroidCommunityNavigator navigator;
    private TextView emptyTextView;
    private Subscription subscription;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.communities_fragment, container, false);
        // The host activity must be an AppCompatActivity.
        navigator = new AndroidCommunityNavigator((AppCompatActivity) getActivity());
        RecyclerView list = view.findViewById(R.id.communities_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        emptyTextView = view.findViewById(R.id.communities_empty);
        view.findViewById(R.id.communities_add).setOnClickListener(v -> navigator.onAddCommunity());
        return view;
    }

    /**
     * Loads again on every call; AndroidMainNavigator also calls it after a community was left.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Cancels any earlier load, so repeated onStart calls never leave two subscriptions
        // writing to the list.
        unsubscribe();
        CommunityService service = Dependencies.INSTANCE.getCommunityService();
        // switchMap drops lookups still running for an older membership list, so stale results
        // cannot overwrite newer ones. concatMap keeps membership order, and toList emits only
        // after every getCommunity completes. Errors are ignored: the shown list stays as it was
        // and the subscription ends.
        subscription = service.syncCommunities(FirebaseAuth.getInstance().getUid())
                .switchMap(models -> Observable.from(models)
                        .concatMap(model -> service.getCommunity(model.communityId)).toList())
                .subscribe(this::show, throwable -> {});
    }

    @Override
    public void onStop() {
        super.onStop();
        unsubscribe();
    }

    private void unsubscribe() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Example: loading two communities into an empty list shows two rows and hides the empty text;
     * loading zero shows it.
     */
    private void show(List<Community> loaded) {
        communities.clear();
        communities.addAll(loaded);
        adapter.notifyDataSetChanged();
        emptyTextView.setVisibility(communities.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void open(Community community) {
        Bundle extras = new Bundle();
        // The receiving screen reads these two keys.
        extras.putString("communityId", community.getCommunityId());
        extras.putString("communityName", community.getCommunityName());
        navigator.toSelectedCommunity(extras);
    }

    private class CommunitiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.communities_item, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed.
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Community community = communities.get(position);
            ((TextView) holder.itemView.findViewById(R.id.communities_item_name)).setText(community.getCommunityName());
            ((TextView) holder.itemView.findViewById(R.id.communities_item_address)).setText(community.getCommunityAddress());
            // The listener is set on every bind, so a recycled row opens the community it now
            // shows.
            holder.itemView.setOnClickListener(v -> open(community));
        }

        @Override
        public int getItemCount() {
            return communities.size();
        }
    }
}

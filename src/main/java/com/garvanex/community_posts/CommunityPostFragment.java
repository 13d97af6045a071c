/*
 * Shows the posts of the community whose id the host activity's intent carries, through a
 * presenter that fills a CommunityPostView and controls a media player. The presenter is built in
 * onCreateView, started with the community id in onStart and stopped in onStop. The player is
 * paused or released in onPause or onStop depending on the API level.
 */
package com.garvanex.community_posts;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.util.Util;
import com.garvanex.Dependencies;
import com.garvanex.R;
import com.garvanex.common.interfaces.ListDisplay;
import com.garvanex.community_posts.presenter.CommunityPostPresenter;
import com.garvanex.community_posts.view.CommunityPostView;
import com.garvanex.navigation.AndroidNavigator;
import com.garvanex.navigation.ResponseNavigator;

public class CommunityPostFragment  extends Fragment {

    private static final String COMMUNITY="communityId";

    private static final String COMMUNITYNAME="communityName";

    AndroidNavigator navigator;

    ListDisplay trueListDisplay;

    private String communityId;

    private String communityName;

    private CommunityPostPresenter presenter;

    public static CommunityPostFragment createInstance() {
        return new CommunityPostFragment();
    }

    public CommunityPostFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community_post, container, false);
        // The groupView view must be a CommunityPostView; it is the list display the presenter
        // fills.
        trueListDisplay = (CommunityPostView) view.findViewById(R.id.groupView);
       ResponseNavigator responseNavigator = new ResponseNavigator((AppCompatActivity) getActivity());
        // Uses the same "communityId" extra key as CommunityDetailsActivity, read from the hosting
        // activity's intent.
        communityId=getActivity().getIntent().getStringExtra(COMMUNITY);
        communityName=getActivity().getIntent().getStringExtra(COMMUNITYNAME);
        this.navigator = new AndroidNavigator(getActivity());
        this.presenter = new CommunityPostPresenter(Dependencies.INSTANCE.getCommunityPostService(),
                Dependencies.INSTANCE.getUserService(),trueListDisplay,this.navigator,responseNavigator);
        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        presenter.startPresenting(communityId);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        presenter.stopPresenting();
        // On API levels above M (24 and up), the player is released only here, so it stays ready
        // while paused but still visible; on M and below it is released in onPause instead.
        if(Util.SDK_INT > Build.VERSION_CODES.M)
        {
            presenter.releasePlayer();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if(Util.SDK_INT<= Build.VERSION_CODES.M)
        {
            presenter.pausePlayer();
            presenter.releasePlayer();
        }
        else
        {
            presenter.pausePlayer();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // ViewPager can call this before onCreateView, while presenter is still null. Any change
        // of visibility, shown or hidden, pauses playback.
        if (presenter != null) presenter.pausePlayer();
    }

}

/*
 * Starts the response screen, another user's profile and the current user's own profile from one
 * host activity, forwarding the caller's bundle as intent extras. It also closes the host by
 * sliding a view off the bottom of the screen. The activity given to the constructor is used for
 * every intent and for finishing.
 */
package com.garvanex.navigation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.garvanex.Dependencies;
import com.garvanex.Utils;
import com.garvanex.community_posts.service.CommunityPostService;
import com.garvanex.profile.ProfileActivity;
import com.garvanex.response.ResponseActivity;
import com.garvanex.user.ProfileView;

public class ResponseNavigator {
	private CommunityPostService communityPostService;
	private final AppCompatActivity activity;

	public ResponseNavigator(AppCompatActivity activity) {
		communityPostService = Dependencies.INSTANCE.getCommunityPostService();
		this.activity = activity;
	}

	public void toResponses(Bundle bundle) {
		Intent intent = new Intent(activity.getApplicationContext(), ResponseActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	public void toUser(Bundle bundle) {
		Intent intent = new Intent(activity, ProfileView.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	public void toMyProfile() {
		activity.startActivity(new Intent(activity, ProfileActivity.class));
	}

	/**
	 * Slides the view down by the full screen height over 200 ms. The activity finishes only when
	 * the animation ends, and with no transition, so the slide is the only visible exit motion.
	 */
	public void toParent(View v) {
		v.animate()
		 .translationY(Utils.getScreenHeight(activity))
		 .setDuration(200)
		 .setListener(new AnimatorListenerAdapter() {
		 	@Override
		 	public void onAnimationEnd(Animator animation) {
		 		activity.finish();
		 		activity.overridePendingTransition(0,0);

		 	}
		 })
		 .start();
	}
}

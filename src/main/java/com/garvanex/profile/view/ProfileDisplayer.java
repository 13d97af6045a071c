/*
 * Describes a profile screen that shows a user and a profile image. It reports name, image,
 * password, remove and up presses to listeners added through attach and removed through detach.
 */
package com.garvanex.profile.view;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.garvanex.user.data_model.User;

public interface ProfileDisplayer {
	void attach(ProfileActionListener listener);

	void detach(ProfileActionListener listener);

	void updateProfileImage(Bitmap profileImage);

	void display(User user);

	interface ProfileActionListener {
		void onNamePressed(String name, TextView textView);

		void onImagePressed();

		void onPasswordPressed(String label);

		void onRemovePressed();

		void onUpPressed();
	}
}

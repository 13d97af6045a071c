/*
 * Declares an image upload that emits a string, and a lookup of profile image storage references
 * by name.
 */
package com.garvanex.storage;

import android.graphics.Bitmap;

import com.google.firebase.storage.StorageReference;

import rx.Observable;

public interface StorageService {
    Observable<String> uploadImage(Bitmap bitmap);

    StorageReference getProfileImageReference(String imageName);
}

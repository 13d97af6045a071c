/*
 * Uploads a bitmap to Firebase Storage and reports its download URL through an Observable of one
 * String. uploadImage compresses the bitmap and picks the file name at call time. On subscription
 * it chains the upload and the URL lookup, then either emits the URL and completes, or errors with
 * the task's exception.
 */
package com.garvanex.storage;

import android.graphics.Bitmap;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.garvanex.Constants;
import com.garvanex.rx.FirebaseObservableListeners;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

import rx.Observable;

/**
 * Profile images are stored as JPEG under profilepics/ with a new name each, and reported by their
 * download URL.
 */
public class FirebaseStorageService implements StorageService {

    private final FirebaseStorage firebaseStorage;

    public FirebaseStorageService(FirebaseStorage firebaseStorage, FirebaseObservableListeners firebaseObservableListeners) {
        this.firebaseStorage = firebaseStorage;
    }

    @Override
    public Observable<String> uploadImage(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // JPEG quality 90 on the 0 to 100 scale. Compression happens when uploadImage is called,
        // not when the result is subscribed.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        // A random UUID names each file, so successive uploads get distinct names.
        StorageReference reference = getProfileImageReference(UUID.randomUUID() + ".jpg");
        // The reference and the bytes are fixed above, so every subscription uploads the same
        // bytes under the same name.
        return Observable.create(subscriber -> reference.putBytes(bytes.toByteArray())
                .continueWithTask(upload -> reference.getDownloadUrl())
                .addOnCompleteListener(task -> {
                    // Success here means the URL lookup chained by continueWithTask finished; its
                    // result is a Uri, which is sent on as text.
                    if (task.isSuccessful()) {
                        subscriber.onNext(task.getResult().toString());
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(task.getException());
                    }
                }));
    }

    @Override
    public StorageReference getProfileImageReference(String imageName) {
        return firebaseStorage.getReference().child(Constants.FIREBASE_PROFILE_IMAGES).child(imageName);
    }
}

/*
 * Static helpers used across screens. Image loads go through Glide with account-circle drawables
 * as fallbacks. Timestamps come from one synchronized method that keeps the last value in a static
 * field, so results keep rising across threads. A permission request adds a headless fragment to
 * the activity; the fragment receives the system's answer and passes it back through an
 * AsyncSubject, then removes itself.
 */
package com.garvanex;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.cloudinary.Cloudinary;
import com.google.firebase.auth.FirebaseAuth;
import com.garvanex.common.data_model.CommunityPost;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import rx.Observable;
import rx.subjects.AsyncSubject;

/**
 * Helpers shared by every screen: image loading, times, sizes, connectivity and permissions.
 */
public class Utils {

    /**
     * Setting that points uploads at a Cloudinary account (a cloudinary:// URL).
     */
    public static final String CLOUDINARY_URL_SETTING = "garvanex.cloudinary.url";

    /**
     * Fixed-width fields from year down to milliseconds, with the largest unit first, so string
     * order matches time order while years have four digits.
     */
    private static final String TIMESTAMP_FORMAT = "yyyy/MM/dd/HH/mm/ss/SSS";
    /**
     * Last value handed out by getCurrentTimestamp; only read or written inside that synchronized
     * method. It starts at 0, so the first call uses the clock.
     */
    private static long lastTimestamp;

    /**
     * The same drawable serves as placeholder, error and null-URL image.
     */
    public static void loadImageElseBlack(String url, ImageView imageView, Context context) {
        loadImage(url, imageView, context, R.drawable.ic_account_circle_black);
    }

    public static void loadImageElseWhite(String url, ImageView imageView, Context context) {
        loadImage(url, imageView, context, R.drawable.ic_account_circle_white);
    }

    /**
     * Uses the same white fallback as loadImageElseWhite.
     */
    public static void loadThirdPartyImageElseWhite(String url, ImageView imageView, Context context) {
        loadImage(url, imageView, context, R.drawable.ic_account_circle_white);
    }

    /**
     * Loads the post's file; the progress bar shows until the load ends either way.
     */
    public static void loadThirdPartyImageElseWhite(CommunityPost post, ImageView imageView, Context context, ProgressBar progressBar) {
        // Shown before the request starts; either listener callback hides it again.
        progressBar.setVisibility(View.VISIBLE);
        // Only an error drawable is set, so the view keeps its old content while loading.
        Glide.with(context).load(post.file)
                .apply(new RequestOptions().error(R.drawable.ic_account_circle_white))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide go on to show the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide put the loaded image into the view.
                        return false;
                    }
                })
                .into(imageView);
    }

    private static void loadImage(String url, ImageView imageView, Context context, int fallback) {
        // Glide shows placeholder while loading, error on failure, and fallback when url is null.
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(fallback).error(fallback).fallback(fallback))
                .into(imageView);
    }

    /**
     * How long ago the given epoch milliseconds were, such as "5 minutes ago".
     */
    public static String getPrettyTime(long time) {
        // The resolution is one minute, so differences are not reported in seconds.
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Now as '/'-separated fixed-width fields, largest unit first down to milliseconds. Each call
     * gives a later value than the one before, so two messages never share a timestamp.
     */
    public static synchronized String getCurrentTimestamp() {
        // Example: clock at 5000 and last at 5000 gives 5001, so a second call in the same
        // millisecond still gets a later value; if the clock goes back, values keep rising from
        // the last one.
        lastTimestamp = Math.max(System.currentTimeMillis(), lastTimestamp + 1);
        // Locale.US keeps the digits ASCII for getDate's split; the fields use the device's
        // default time zone.
        return new SimpleDateFormat(TIMESTAMP_FORMAT, Locale.US).format(new Date(lastTimestamp));
    }

    /**
     * The day of a timestamp from getCurrentTimestamp: its first three fields.
     */
    public static String getDate(String timestamp) {
        // Input with fewer than three '/'-separated fields throws ArrayIndexOutOfBoundsException.
        String[] fields = timestamp.split("/");
        return fields[0] + "/" + fields[1] + "/" + fields[2];
    }

    public static int dpToPx(int dp, Context context) {
        // Example: 16 dp at density 2.0 gives 32 px; 3 dp at density 1.5 gives 4.5, rounded to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(int dp) {
        // Uses the system display metrics, for callers without a context.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int pxToDp(int px, Context context) {
        // Example: 5 px at density 1.5 gives 3.33, rounded to 3.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static int calcMaxImageSide(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: a 1080 by 1920 display gives 1920, whatever the orientation.
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or active network counts as not connected.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static boolean isAuthenticated() {
        // Only checks that a Firebase user is signed in.
        return FirebaseAuth.getInstance().getCurrentUser() != null;
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focused = activity.getCurrentFocus();
        // With no focused view there is no window token, so nothing is hidden.
        if (focused != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    public static Cloudinary getCloudinary() {
        String url = System.getProperty(CLOUDINARY_URL_SETTING);
        // Reads the setting on every call and returns a new client each time; without the setting
        // the no-argument constructor is used.
        return url == null ? new Cloudinary() : new Cloudinary(url);
    }

    /**
     * Asks the system for the permissions not yet granted and emits one result: granted only when
     * all of them are. The activity must be a FragmentActivity.
     */
    public static Observable<PermissionResult> requestPermissions(Activity activity, String... permissions) {
        // &= keeps checking every permission; an empty list leaves granted true and returns at
        // once.
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            return Observable.just(new PermissionResult(true));
        }
        PermissionRequestFragment fragment = new PermissionRequestFragment();
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, PermissionRequestFragment.TAG).commitNow();
        // Asks for every permission passed, including ones already granted.
        fragment.requestPermissions(permissions, PermissionRequestFragment.REQUEST_CODE);
        // AsyncSubject emits nothing until the answer arrives, then replays that single result to
        // subscribers that arrive later.
        return fragment.result;
    }

    public static class PermissionResult {
        private final boolean granted;

        PermissionResult(boolean granted) {
            this.granted = granted;
        }

        public boolean isGranted() {
            return granted;
        }
    }

    /**
     * Receives the answer to one permission request, then removes itself.
     */
    public static class PermissionRequestFragment extends Fragment {
        static final String TAG = "permissions";
        static final int REQUEST_CODE = 42;
        final AsyncSubject<PermissionResult> result = AsyncSubject.create();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // An empty result array, which comes from an interrupted request, counts as denied.
            boolean granted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                granted &= grantResult == PackageManager.PERMISSION_GRANTED;
            }
            // onNext followed by onCompleted is what makes the AsyncSubject release its value.
            result.onNext(new PermissionResult(granted));
            result.onCompleted();
            // commit is asynchronous, so the fragment leaves after this callback returns.
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}

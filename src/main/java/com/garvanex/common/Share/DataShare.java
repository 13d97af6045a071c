/*
 * Builds a short Firebase Dynamic Link for the item named by key, then either copies it to the
 * clipboard or sends it with a JPEG snapshot through a share chooser. shareData starts an
 * asynchronous chain. The link callback stores the short link, and takeScreenshot opens a JPEG
 * file in the cache directory that other apps reach through a FileProvider. loadBitmapFromView
 * then draws the given card or image, or a picture Glide loads from url, and stacks a footer
 * layout beneath it. handleLoadedBitmap writes the file and opens the chooser. getDynamicLink
 * reads only key, context and layout, and results and errors appear in a top snackbar anchored on
 * layout.
 */
package com.garvanex.common.Share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.ldoublem.loadingviewlib.view.LVEatBeans;
import com.garvanex.R;
import com.garvanex.GarvaNexApp;
import com.garvanex.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class DataShare {

    private Context context;
    private RelativeLayout share;
    private View layout;
    private String description;
    private String key;
    /**
     * Progress animation shown while sharing runs; the link failure branch, the screenshot catch
     * block and share() stop it and make share visible again.
     */
    private LVEatBeans lv_ringProgress;
    /**
     * Image address that Glide loads when neither view is passed to shareData.
     */
    private String url = null;

    /**
     * Short link from the latest successful request; share() appends it to the message text, and
     * the snapshot only starts after it is stored.
     */
    private Uri dynamicLinkUri;

    public DataShare(Context context, String description, String key, LVEatBeans lv_ringProgress, RelativeLayout share, View layout) {
        this.context = context;
        this.description = description;
        this.key = key;
        this.lv_ringProgress = lv_ringProgress;
        this.share = share;
        this.layout = layout;
    }

    /**
     * Sets only key, context and layout, which is all the getDynamicLink path reads;
     * lv_ringProgress and share stay null, so shareData needs the other constructor.
     */
    public DataShare(String key, Context context, View layout) {
        this.key = key;
        this.context = context;
        this.layout = layout;
    }

    /**
     * Returns at once; the snapshot and chooser follow in the link callback. Passing null for both
     * views makes the snapshot come from url instead.
     */
    public void shareData(final ImageView imgProfilePic, final CardView evCardView,String url) {
        this.url = url;
        getDynamicLinkAndShare(imgProfilePic, evCardView);
    }

    public void getDynamicLink(){
        getShareDynamicLink();
    }

    //getting short uri -- > Dynamic uri to share with others.
    private void getShareDynamicLink() {
        // The long link is the base address followed by key; the short form arrives asynchronously
        // in onComplete.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://app.example/" + key))
                .setDynamicLinkDomain("YOUR_DYNAMIC_LINK_DOMAIN")
                .buildShortDynamicLink().addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
            @Override
            public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                if (task.isSuccessful()) {
                    dynamicLinkUri = task.getResult().getShortLink();
                    // Copies through the application-wide clipboard service, while colours and the
                    // snackbar still use the stored context and layout.
                    ClipboardManager clipboard = (ClipboardManager) GarvaNexApp.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText(
                            "Share Link", dynamicLinkUri.toString()));
                    showSnackbar("Link copied to clipboard", ContextCompat.getColor(context, R.color.colorPrimary));

                } else {
                    showSnackbar("Error Occurred. Please check with you internet connection", ContextCompat.getColor(context, R.color.colorAccent));
                }
            }
        });

    }

    //getting short uri -- > Dynamic uri to share with others.
    private void getDynamicLinkAndShare(final ImageView imgProfilePic, final CardView evCardView) {
        // Only a successful request goes on to the snapshot, so dynamicLinkUri is set before
        // share() builds the text from it.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://app.example/" + key))
                .setDynamicLinkDomain("YOUR_DYNAMIC_LINK_DOMAIN")
                .buildShortDynamicLink().addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
            @Override
            public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                if (task.isSuccessful()) {
                    dynamicLinkUri = task.getResult().getShortLink();
                    takeScreenshot(imgProfilePic, evCardView);
                } else {
                    // Hides the progress animation and shows the share control again so the user
                    // can try once more.
                    lv_ringProgress.stopAnim();
                    lv_ringProgress.setVisibility(View.GONE);
                    share.setVisibility(View.VISIBLE);
                    showSnackbar("Error Occurred. Please check with you internet connection", ContextCompat.getColor(context, R.color.colorAccent));
                }
            }
        });

    }

    private void takeScreenshot(final ImageView imgProfilePic, CardView evCardView) {
        Date now = new Date();
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
        try {
            // The folder is created on first use; a failed mkdirs is only logged, and opening the
            // stream below would then throw into the catch block.
            File mainDir = new File(
                    context.getCacheDir(), "Pictures/BeingTrue/Screenshot");
            if (!mainDir.exists()) {
                boolean mkdirs = mainDir.mkdirs();
                if (!mkdirs) {
                    Log.d("Being True", "failed to create directory");
                }
            }
            String path = mainDir.toString() + "/" + now + ".jpg";
            File imageFile = new File(path);
            // Other apps read the file through the app's file provider (share_paths).
            final Uri outputFileUri = FileProvider.getUriForFile(context, "com.garvanex.fileprovider", imageFile);
            // The stream stays open across the Glide load, which may finish later, and is closed
            // in handleLoadedBitmap.
            final FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 90;
            // Enables the drawing cache on whichever view was given, checking the image first.
            if (imgProfilePic != null) {
                imgProfilePic.setDrawingCacheEnabled(true);
                imgProfilePic.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
            } else if (evCardView != null) {
                evCardView.setDrawingCacheEnabled(true);
                evCardView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
            }
            loadBitmapFromView(imgProfilePic, evCardView, quality, outputStream, outputFileUri);
        } catch (Throwable e) {
            e.printStackTrace();
            lv_ringProgress.stopAnim();
            lv_ringProgress.setVisibility(View.GONE);
            share.setVisibility(View.VISIBLE);
            showSnackbar("Error Occurred. Please try later", ContextCompat.getColor(context, R.color.colorAccent));
        }
    }

    /**
     * Picks the snapshot source: the card first, then the image, otherwise a picture loaded from
     * url. Each view branch draws the view, appends the footer and passes the result on to be
     * written and shared.
     */
    private void loadBitmapFromView(final ImageView imgProfilePic, CardView evCardView, int quality, FileOutputStream outputStream, Uri outputFileUri) {
        if (evCardView != null) {
            // Trims 6 dp off the bottom of the view; at density 2.0 an 800 px tall card gives a
            // 788 px bitmap. ARGB_4444 uses two bytes per pixel.
            Bitmap b = Bitmap.createBitmap(evCardView.getWidth(), (int) (evCardView.getHeight() - pxFromDp(context, 6)), Bitmap.Config.ARGB_4444);
            Canvas c = new Canvas(b);
            evCardView.draw(c);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // The footer is the share_data layout measured at the view's width and no taller than
            // the screen.
            Bitmap footer = drawToBitmap(context, R.layout.share_data, evCardView.getWidth(), dm.heightPixels);
            Bitmap combinedBitmap = combineImages(b, footer);
            handleLoadedBitmap(combinedBitmap, quality, outputStream, outputFileUri);
        } else if (imgProfilePic != null) {
            Bitmap b = Bitmap.createBitmap(imgProfilePic.getWidth(), (int) (imgProfilePic.getHeight() - pxFromDp(context, 6)), Bitmap.Config.ARGB_4444);
            Canvas c = new Canvas(b);
            imgProfilePic.draw(c);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            Bitmap footer = drawToBitmap(context, R.layout.share_data, imgProfilePic.getWidth(), dm.heightPixels);
            Bitmap combinedBitmap = combineImages(b, footer);
            handleLoadedBitmap(combinedBitmap, quality, outputStream, outputFileUri);
        } else {
            // Glide decodes into a square bound of imageSide, shows placeholder drawables while
            // loading or after an error, and caches on disk.
            int imageSide = Utils.calcMaxImageSide(context);
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.ic_account_circle_black)
                    .error(R.drawable.ic_account_circle_white)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH);
            Glide.with(context).load(url).apply(requestOptions).into(new SimpleTarget<Drawable>(imageSide,imageSide) {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // No view was given, so the loaded picture is captured from a view of its own.
                    ImageView picture = new ImageView(context);
                    picture.setImageDrawable(resource);
                    picture.layout(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                    // Recursing with the new view and a null card takes the image branch above.
                    loadBitmapFromView(picture, null, quality, outputStream, outputFileUri);
                }
            });
        }
    }

    /**
     * Compression or close errors are only printed; the chooser still opens with whatever reached
     * the file.
     */
    private void handleLoadedBitmap(Bitmap combinedBitmap, int quality, FileOutputStream outputStream, Uri outputFileUri) {
        try {
            combinedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        share(context, outputFileUri);
    }


    private Bitmap drawToBitmap(Context context, int resId, int width, int height) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(resId, null);
        view.setDrawingCacheEnabled(true);
        // Width is forced to the given value, and height is whatever the layout needs up to the
        // limit; layout must follow measure before the drawing cache can be built.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bmp = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // Copies the view's cached drawing into a bitmap of the measured size, which is returned.
        c.drawBitmap(view.getDrawingCache(), 0, 0, paint);
        return bmp;
    }

    /**
     * Stacks s under c at c's width, then crops 4 dp from every edge. At density 2.0, a 1080x788
     * top and a 200 px footer give 1080x988, cropped from (8, 8) to 1064x972. RGB_565 drops
     * transparency.
     */
    private Bitmap combineImages(Bitmap c, Bitmap s) {
        int width = c.getWidth();
        int height = c.getHeight() + s.getHeight();
        Bitmap cs = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas comboImage = new Canvas(cs);
        comboImage.drawBitmap(c, 0, 0, null);
        comboImage.drawBitmap(s, 0, c.getHeight(), null);
        return Bitmap.createBitmap(cs, (int) pxFromDp(context, 4), (int) pxFromDp(context, 4), (int) (width - pxFromDp(context, 4) * 2), (int) (height - pxFromDp(context, 4) * 2));
    }

    /**
     * Converts dp to pixels by the screen density; 6 dp at density 3.0 is 18 px.
     */
    private float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Sends the image and text in an ACTION_SEND intent, then hides the progress animation and
     * shows the share control once the chooser has been started.
     */
    private void share(Context context, Uri outputFileUri) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, description + "\n click to see " + dynamicLinkUri);
        shareIntent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
        // Lets the receiving app read the content URI from the file provider without a storage
        // permission.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("image/*");
        if (!TextUtils.isEmpty("" + outputFileUri)) {
            context.startActivity(Intent.createChooser(shareIntent, "Share using"));
        }
        lv_ringProgress.stopAnim();
        lv_ringProgress.setVisibility(View.GONE);
        share.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a short snackbar anchored on layout, with the given background colour and white text.
     */
    private void showSnackbar(String text, int color) {
        TSnackbar snackbar = TSnackbar.make(layout, text, TSnackbar.LENGTH_SHORT);
        snackbar.setActionTextColor(Color.WHITE);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(color);
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

}

/*
 * Lets a user compose a community post from a text description plus one optional image or video,
 * uploads the media to Cloudinary and hands the resulting CommunityPost to the attached listener.
 * attach wires the buttons; a camera or gallery button requests permissions and launches a picker,
 * the host activity feeds the result back through onActivityResult, and the picker callbacks call
 * showSelectedImage to preview the file and set the shared hasImage, hasVideo and filePathString
 * fields. Posting validates the description, measures the preview and runs UploadToCloudinary,
 * whose onPostExecute builds the post from those fields and from the user given to
 * setupUserDetails. A global layout listener hides the media bar and toolbar while the soft
 * keyboard is open.
 */
package com.garvanex.upload_post.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidadvance.topsnackbar.TSnackbar;
import com.cloudinary.Cloudinary;
import com.cloudinary.utils.ObjectUtils;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.kbeanie.multipicker.api.CacheLocation;
import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.CameraVideoPicker;
import com.kbeanie.multipicker.api.MediaPicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.callbacks.MediaPickerCallback;
import com.kbeanie.multipicker.api.callbacks.VideoPickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.kbeanie.multipicker.api.entity.ChosenVideo;
import com.ldoublem.loadingviewlib.view.LVCircularRing;
import com.ldoublem.loadingviewlib.view.LVCircularSmile;
import com.garvanex.R;
import com.garvanex.UserSessionManager;
import com.garvanex.Utils;
import com.garvanex.common.data_model.CommunityPost;
import com.garvanex.common.holder.BeingViewHolder;
import com.garvanex.common.holder.ExoPlayerVideoHandler;
import com.garvanex.user.data_model.User;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Acts as the picker callback for all three picker kinds, so any picker can report straight back
 * into the same preview path.
 */
public class UploadPostView extends LinearLayout implements UploadPostDisplayer, ImagePickerCallback, VideoPickerCallback, MediaPickerCallback {

    Toolbar toolbar;
    private CoordinatorLayout uploadLayout;

    private UploadPostDisplayer.AddMessageActionListener actionListener;

    private Activity activity;

    CircleImageView profileImageView;
    TextView userName;
    private LinearLayout mediaLayout;
    ImageView captureImage;
    ImageView captureVideo;
    ImageView pickGallery;
    ImageView postButton;
    ImageView imageSelected;

    /**
     * Kept as fields so that onActivityResult can hand the returned intent to the same picker
     * instance that launched the request.
     */
    private MediaPicker mediaPicker;
    private CameraImagePicker cameraImagePicker;
    private CameraVideoPicker cameraVideoPicker;

    private LVCircularSmile mLVCircularSmile;
    private RelativeLayout loadingLayout;
    private LVCircularRing mLVRingProgress;

    private RelativeLayout showImage;
    private RelativeLayout showVideo;
    private EditText imageDescription;
    SimpleExoPlayerView videoSelected;

    /**
     * At most one of these flags is true after showSelectedImage; both are cleared by
     * onRemoveClicked, and they decide which upload branch and which size measurement run.
     */
    boolean hasImage;
    boolean hasVideo = false;
    String imageDescriptionText;
    /**
     * Type recorded when a camera picker launches; used together with pickerPath when the activity
     * result arrives without an intent.
     */
    int mediaType;

    Cloudinary cloudinary;

    /**
     * Output path returned by the camera picker at launch time, used as a fallback when no result
     * intent comes back.
     */
    String pickerPath;

    /**
     * Local path of the currently previewed media; it is set only when showSelectedImage receives
     * a non-null path.
     */
    private String filePathString;
    /**
     * Cloudinary folder that every upload is placed in.
     */
    private String ref = "communities";

    /**
     * Pixel size of the shown media, measured in uploadFile and converted to dp when the post is
     * built.
     */
    private int width, height;

    private RelativeLayout notificationLayout;
    private UserSessionManager session;

    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    User user;

    /**
     * Written on the upload thread and read in onPostExecute after the background work finishes.
     */
    String fileUrl;

    public UploadPostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The merge layout must be inflated before any findViewById below, since this view is its
        // parent.
        View.inflate(getContext(), R.layout.merge_upload_post_view, this);
        cloudinary = Utils.getCloudinary();

        uploadLayout = (CoordinatorLayout) findViewById(R.id.uploadLayout);

        mediaLayout = (LinearLayout) findViewById(R.id.media);

        captureImage = (ImageView) findViewById(R.id.captureImage);
        captureVideo = (ImageView) findViewById(R.id.captureVideo);
        pickGallery = (ImageView) findViewById(R.id.pickGallery);

        postButton = (ImageView) findViewById(R.id.postButton);

        loadingLayout = (RelativeLayout) findViewById(R.id.layout_load);
        mLVCircularSmile = (LVCircularSmile) loadingLayout.findViewById(R.id.lv_circularSmile);

        mLVRingProgress = (LVCircularRing) findViewById(R.id.lv_ringProgress);

        showImage = (RelativeLayout) findViewById(R.id.showImage);
        showVideo = (RelativeLayout) findViewById(R.id.showVideo);

        imageDescription = (EditText) findViewById(R.id.imageDescription);
        profileImageView = (CircleImageView) findViewById(R.id.profilePicture);
        userName = (TextView) findViewById(R.id.userName);
        // The toolbar sits inside an included layout, so it is looked up through that container.
        toolbar = (Toolbar) findViewById(R.id.toolbarUpload).findViewById(R.id.toolbarResponse);
        profileImageView = (CircleImageView) findViewById(R.id.profilePicture);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        notificationLayout = (RelativeLayout) findViewById(R.id.promptUserLayout);
    }

    @Override
    public void setupUserDetails(User user) {
        this.user = user;
        String userNameString = user.getName();
        String profileImage = user.getImage();

        Utils.loadImageElseBlack(profileImage, profileImageView, getContext());

        // Falls back to a fixed display name when the user has no name.
        userName.setText(userNameString != null ? userNameString : "True Conn");
        session = new UserSessionManager(getContext());
        showNotification();
    }

    @Override
    public void attach(UploadPostDisplayer.AddMessageActionListener actionListener, Activity activity) {
        this.activity = activity;
        this.actionListener = actionListener;

        imageDescription.addTextChangedListener(textWatcher);
        captureImage.setOnClickListener(captureImageListener);
        captureVideo.setOnClickListener(captureVideoListener);
        pickGallery.setOnClickListener(pickFileListener);

        toolbar.setNavigationOnClickListener(navigationClickListener);

        postButton.setOnClickListener(postClickListener);

        loadUI();
    }

    private void loadUI() {
        // Re-registers the keyboard listener; keyboardListener removes the previous one first, so
        // repeated calls leave a single listener.
        keyboardListener();
    }

    @Override
    public void detach(UploadPostDisplayer.AddMessageActionListener actionListener) {
        toolbar.setOnMenuItemClickListener(null);
        // Unregisters the keyboard listener added through loadUI, so it no longer fires on layout
        // passes after detach.
        uploadLayout.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        imageDescription.removeTextChangedListener(textWatcher);
        toolbar.setNavigationOnClickListener(null);
        postButton.setOnClickListener(null);

    }

    @Override
    public void enableInteraction() {
        // Only the activated state of the button changes; the click listener stays in place either
        // way.
        postButton.setActivated(true);
    }

    @Override
    public void disableInteraction() {
        postButton.setActivated(false);
    }

    @Override
    public void onActivityResult(Intent data, int requestCode) {
        onRemoveClicked();

        mLVRingProgress.setVisibility(VISIBLE);
        mLVRingProgress.setBarColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        mLVRingProgress.startAnim(1000);
        // onRemoveClicked has already set hasVideo to false, so this check does not pass here.
        if (hasVideo) {
            ExoPlayerVideoHandler.getInstance().releaseVideoPlayer();
        }
        if (data != null) {
            // request codes as delivered by the picker library
            switch (requestCode) {
                case Picker.PICK_MEDIA:
                    // The gallery picker is recreated when missing so the returned intent can
                    // still be processed; the camera pickers are skipped when null.
                    if (mediaPicker == null) {
                        mediaPicker = new MediaPicker(activity);
                        mediaPicker.setMediaPickerCallback(this);
                    }
                    mediaPicker.submit(data);
                    break;
                case Picker.PICK_IMAGE_CAMERA:
                    if (cameraImagePicker != null) {
                        cameraImagePicker.submit(data);
                    }
                    break;
                case Picker.PICK_VIDEO_CAMERA:
                    if (cameraVideoPicker != null) {
                        cameraVideoPicker.submit(data);
                    }
                    break;

            }
        } else {
            // Without an intent the file is taken from pickerPath and mediaType recorded when the
            // camera launched; if both are unset, showSelectedImage gets a null path and shows its
            // unsupported-file snackbar.
            mLVRingProgress.stopAnim();
            mLVRingProgress.setVisibility(GONE);
            showSelectedImage(pickerPath, mediaType);
        }
        loadUI();
    }

    @Override
    public void onRemoveClicked() {
        showImage.setVisibility(GONE);
        showVideo.setVisibility(GONE);
        if (hasVideo) {
            ExoPlayerVideoHandler.getInstance().releaseVideoPlayer();
        }

        filePathString = null;
        hasVideo = false;
        hasImage = false;
        loadUI();
    }

    /**
     * Reads the description text before uploadFile, because validate and the post builder use the
     * stored copy rather than the live field.
     */
    private void setSubmitClickListener() {
        Utils.hideSoftKeyboard(activity);
        imageDescriptionText = imageDescription.getText().toString();

        uploadFile();
    }

    private final View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            activity.finish();
        }
    };

    private final View.OnClickListener pickFileListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getMedia(Picker.PICK_MEDIA);
        }
    };

    private final View.OnClickListener captureImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getMedia(Picker.PICK_IMAGE_CAMERA);
        }
    };

    private final View.OnClickListener captureVideoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getMedia(Picker.PICK_VIDEO_CAMERA);
        }
    };

    private final View.OnClickListener postClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setSubmitClickListener();
        }
    };

    private void getMedia(final int requestCode) {

        Utils.requestPermissions(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permissionResult -> {
                    // When the emitted result reports the permission granted, the request code
                    // selects which picker to launch; errors and completion are ignored.
                    if (permissionResult.isGranted()) {
                        switch (requestCode) {
                            case Picker.PICK_IMAGE_CAMERA:
                                takePicture();
                                break;
                            case Picker.PICK_VIDEO_CAMERA:
                                takeVideo();
                                break;
                            case Picker.PICK_MEDIA:
                                pickFromGallery();
                                break;
                        }
                    } else {
                        showSnackbar("Please accept permission to continue True Conn");
                    }

                }, throwable -> {

                }, () -> {
                }
        );
    }

    public void takePicture() {
        // A new picker is created per capture so the callback and cache location apply to this
        // request.
        cameraImagePicker = new CameraImagePicker(activity);
        cameraImagePicker.setImagePickerCallback(this);
        cameraImagePicker.setCacheLocation(CacheLocation.EXTERNAL_CACHE_DIR);
        // The returned path is kept for the null-intent branch of onActivityResult.
        pickerPath = cameraImagePicker.pickImage();
        mediaType = BeingViewHolder.TYPE_IMAGE;
    }

    private void takeVideo() {
        cameraVideoPicker = new CameraVideoPicker(activity);
        cameraVideoPicker.setCacheLocation(CacheLocation.EXTERNAL_CACHE_DIR);
        Bundle bundle = new Bundle();
        // MediaStore defines quality 1 as high quality, as opposed to 0 for low quality.
        bundle.putInt(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        cameraVideoPicker.setExtras(bundle);

        cameraVideoPicker.setVideoPickerCallback(this);
        pickerPath = cameraVideoPicker.pickVideo();
        mediaType = BeingViewHolder.TYPE_VIDEO;
    }

    private void pickFromGallery() {
        // Stored in the field so onActivityResult can submit the gallery result to this instance.
        mediaPicker = new MediaPicker(activity);
        mediaPicker.setMediaPickerCallback(this);
        mediaPicker.pickMedia();
    }

    /**
     * Called with a null path when a picker gives no usable file. A video type shows the player
     * preview; any other type is treated as an image.
     */
    private void showSelectedImage(String filePathString, int type) {
        Uri uri;
        if (filePathString != null) {
            this.filePathString = filePathString;
            uri = Uri.fromFile(new File(filePathString));
            if (type == BeingViewHolder.TYPE_VIDEO) {
                hasImage = false;
                hasVideo = true;
                showVideo.setVisibility(VISIBLE);

                videoSelected = (SimpleExoPlayerView) findViewById(R.id.videoSelected);

                final ImageButton isMutedImageView = (ImageButton) findViewById(R.id.volumeStatusImageView);
                // Held in a one-element array so the click listener below can change it; it starts
                // true, so the first tap sets volume 1 and shows the volume-up icon.
                final boolean[] isMute = {true};

                // Player setup failures are only printed, so the video preview may stay blank
                // while hasVideo remains true and the file can still be uploaded.
                try {
                    ExoPlayerVideoHandler.getInstance().prepareExoPlayerForUri(getContext(), uri, videoSelected);
                    ExoPlayerVideoHandler.getInstance().goToForeground();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                isMutedImageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        isMute[0] = !isMute[0];

                        if (isMute[0]) {
                            ExoPlayerVideoHandler.getInstance().getPlayer().setVolume(0f);
                            isMutedImageView.setImageResource(R.drawable.ic_volume_off_white_24dp);
                        } else {
                            ExoPlayerVideoHandler.getInstance().getPlayer().setVolume(1f);
                            isMutedImageView.setImageResource(R.drawable.ic_volume_up_white_24dp);
                        }
                    }

                });
            } else {
                hasVideo = false;
                showImage.setVisibility(VISIBLE);
                imageSelected = (ImageView) findViewById(R.id.imageSelected);

                imageSelected.setImageURI(uri);
                hasImage = true;
            }
        } else {
            showSnackbar("Selected file does not support or not available to Upload");
        }
    }

    private void uploadFile() {
        // Checks connectivity first and then the description length; only when both pass is the
        // form locked and the upload started.
        if (Utils.isConnectedToInternet(getContext())) {
            if (validate()) {
                postButton.setVisibility(GONE);
                loadingLayout.setVisibility(VISIBLE);
                mLVCircularSmile.setViewColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                mLVCircularSmile.startAnim(1000);
                // Disables the inputs; setUi(true) after a failed upload restores them and swaps
                // the loading view back to the post button.
                setUi(false);
                if (hasVideo) {
                    height = videoSelected.getMeasuredHeight();
                    width = videoSelected.getMeasuredWidth();
                } else if (hasImage) {
                    // size of the image as actually displayed, keeping its aspect ratio
                    int imageDisplayHeight = imageSelected.getHeight();
                    int imageDisplayWidth = imageSelected.getWidth();
                    int imageOriginalHeight = imageSelected.getDrawable().getIntrinsicHeight();
                    int imageOriginalWidth = imageSelected.getDrawable().getIntrinsicWidth();
                    // Cross-multiplied to compare aspect ratios without division. Example: a
                    // 1080x600 view (width x height) showing a 2000x1000 image gives X=1,200,000
                    // and Y=1,080,000, so the else branch sets height=540 and width=1080; a
                    // 1080x1200 view showing a 1000x2000 image gives X=1,200,000 and Y=2,160,000,
                    // so width=600 and height=1200.
                    int Xcomparison = imageDisplayHeight * imageOriginalWidth;
                    int Ycomparison = imageDisplayWidth * imageOriginalHeight;
                    if (Xcomparison <= Ycomparison) {
                        width = Xcomparison / imageOriginalHeight;
                        height = imageDisplayHeight;
                    } else {
                        height = Ycomparison / imageOriginalWidth;
                        width = imageDisplayWidth;
                    }
                }
                // With neither flag set no size is measured and the upload task posts text only.
                new UploadToCloudinary().execute();
            }
        } else {
            showSnackbar("No internet connection!");
        }
    }

    private void setUi(boolean enabled) {
        // Only toggles enabled state; the false case relies on uploadFile having already hidden
        // the post button and shown the loading view.
        uploadLayout.setEnabled(enabled);
        captureImage.setEnabled(enabled);
        captureVideo.setEnabled(enabled);
        pickGallery.setEnabled(enabled);
        imageDescription.setEnabled(enabled);
        if (enabled) {
            postButton.setVisibility(VISIBLE);
            loadingLayout.setVisibility(GONE);
        }
    }

    /**
     * Validation
     */

    private boolean validate() {
        // The length is measured on the untrimmed text, so spaces count: 19 characters fail and 20
        // pass, with a shake animation on the post button when they fail.
        if (imageDescriptionText.equals("") || !(imageDescriptionText.length() >= 20)) {
            showSnackbar("Please enter minimum 20 characters in description");
            postButton.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_error));
            return false;
        }
        return true;
    }

    /**
     * View & Animations
     */

    private void showSnackbar(String msg) {
        TSnackbar snackbar = TSnackbar
                .make(uploadLayout, msg, TSnackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.WHITE);
        View sbView = snackbar.getView();
        // Uses the activity for the colour, so this needs attach to have run.
        sbView.setBackgroundColor(ContextCompat.getColor(activity, R.color.errorColor));
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reports the trimmed length on every edit, so text made only of spaces reports 0.
            int messageLength = s.toString().trim().length();
            actionListener.onMessageLengthChanged(messageLength);
        }
    };

    @Override
    public void onImagesChosen(List<ChosenImage> list) {
        mLVRingProgress.stopAnim();
        mLVRingProgress.setVisibility(GONE);
        // Only the first chosen image is used.
        showSelectedImage(list.get(0).getOriginalPath(), BeingViewHolder.TYPE_IMAGE);
    }

    @Override
    public void onError(String s) {
        mLVRingProgress.stopAnim();
        mLVRingProgress.setVisibility(GONE);
    }

    @Override
    public void onVideosChosen(List<ChosenVideo> list) {
        mLVRingProgress.stopAnim();
        mLVRingProgress.setVisibility(GONE);
        showSelectedImage(list.get(0).getOriginalPath(), BeingViewHolder.TYPE_VIDEO);
    }

    /**
     * Uploads the selected file on a background thread and builds the post on the UI thread. It
     * reads the outer view's flags, path and sizes, so they must not change while it runs.
     */
    private class UploadToCloudinary extends AsyncTask<String, Integer, String> {
        Map uploadResult;
        String videoThumbnailLocation;
        /**
         * Set when the upload throws; onPostExecute uses it to choose between submitting and
         * showing the retry snackbar.
         */
        private Exception exception;

        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                if (hasImage) {
                    uploadResult = cloudinary.uploader().upload(new File(filePathString), ObjectUtils.asMap("folder", ref));
                    fileUrl = uploadResult.get("secure_url").toString();
                } else if (hasVideo) {
                    // Videos need resource_type video; the image branch uses the upload's default
                    // type.
                    uploadResult = cloudinary.uploader().upload(new File(filePathString), ObjectUtils.asMap("resource_type", "video", "folder", ref));
                    String url = uploadResult.get("secure_url").toString();
                    // Swaps the returned file extension for .mp4 and .jpg. Example: a url ending
                    // in folder/clip.mov yields folder/clip.mp4 for playback and folder/clip.jpg
                    // as the thumbnail.
                    String extension = url.substring(url.lastIndexOf("."));
                    fileUrl = url.replace(extension, ".mp4");
                    videoThumbnailLocation = url.replace(extension, ".jpg");
                }
            } catch (Exception e) {

                exception = e;
                Log.e("error", e.getMessage());
            }
            // An empty string means nothing was uploaded, either because no media was selected or
            // because the upload failed.
            return uploadResult == null ? "" : uploadResult.toString();
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        protected void onPostExecute(String result) {
            // A text-only post also takes this branch: with no exception and an empty result it
            // gets a null url, zero sizes and type "normal".
            if (exception == null) {
                Toast.makeText(getContext(), "Done!", Toast.LENGTH_SHORT).show();
                CommunityPost post;
                post = new CommunityPost(user.getUid(), user.getImage(), user.getName()
                        , (result.equals(""))? null : fileUrl
                        , (result.equals("")) ? 0 : Utils.pxToDp(height, getContext())
                        , (!result.equals("")) ? Utils.pxToDp(width, getContext()) : 0
                        , imageDescriptionText
                        , (result.equals("")) ? "normal" : uploadResult.get("resource_type").toString()
                        , videoThumbnailLocation
                        , true);

                actionListener.onSubmitMessage(post);
                // On success the form stays locked with the loading view shown; only the error
                // branch calls setUi(true).
                if (hasVideo) ExoPlayerVideoHandler.getInstance().releaseVideoPlayer();
            } else {
                showSnackbar("Unexpected Error occurred while Uploading. Please try again!");
                setUi(true);
            }
        }
    }

    @Override
    public void onMediaChosen(List<ChosenImage> images, List<ChosenVideo> videos) {
        mLVRingProgress.stopAnim();
        mLVRingProgress.setVisibility(GONE);
        // Images take priority; the first element of the non-null list is previewed.
        if (images != null) {
            showSelectedImage(images.get(0).getOriginalPath(), BeingViewHolder.TYPE_IMAGE);
        } else if (videos != null) {
            showSelectedImage(videos.get(0).getOriginalPath(), BeingViewHolder.TYPE_VIDEO);
        }

    }

    /**
     * Attach media tip, shown until the user first touches it
     */

    private void showNotification() {
        // Returns early until setupUserDetails has created the session, since the keyboard
        // listener can call this earlier.
        if (session == null) return;
        boolean firstLoadAttachMedia = session.getFirstLoadAttachMedia();
        // The tip shows only while the session has not recorded that it was dismissed.
        if (!firstLoadAttachMedia) {
            notificationLayout.setVisibility(VISIBLE);
            // Moves the tip down by 3% of the parent height and back, 400 ms each way, repeating
            // until touched.
            TranslateAnimation anim = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE, 0f,
                    TranslateAnimation.ABSOLUTE, 0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0.03f);
            anim.setDuration(400);
            anim.setRepeatCount(TranslateAnimation.INFINITE);
            anim.setRepeatMode(TranslateAnimation.REVERSE);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            notificationLayout.setAnimation(anim);
            // The first touch stops the animation, hides the tip and records the flag, so it is
            // not shown again.
            notificationLayout.setOnTouchListener((v, event) -> {
                notificationLayout.setAnimation(null);
                notificationLayout.setVisibility(GONE);
                notificationLayout.setOnTouchListener(null);
                session.setFirstLoadAttachMedia();
                return true;
            });
        }
    }

    private void keyboardListener() {
        // The listener added before is replaced, so one listener runs on each layout pass.
        uploadLayout.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        uploadLayout.getWindowVisibleDisplayFrame(r);
                        int screenHeight = uploadLayout.getRootView().getHeight();

                        // The height missing from the visible frame is taken to be the keyboard.
                        // Example: a 1920 px root with a 1000 px visible frame gives 920, which
                        // exceeds 150 dp (450 px at density 3), so the media bar and toolbar are
                        // hidden.
                        int keypadHeight = screenHeight - (r.bottom - r.top);
                        if (keypadHeight > Utils.dpToPx(150)) {

                            mediaLayout.setVisibility(GONE);
                            toolbar.setVisibility(GONE);
                            // The tip is hidden without saving the flag, so it can come back when
                            // the keyboard closes.
                            if (notificationLayout.getVisibility() == VISIBLE) {
                                notificationLayout.setAnimation(null);
                                notificationLayout.setVisibility(GONE);
                                notificationLayout.setOnTouchListener(null);
                            }
                        } else {
                            // Showing the media bar 100 ms later gives the keyboard time to finish
                            // closing; the null check covers a layout pass before the view has
                            // been inflated.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mediaLayout != null)
                                        mediaLayout.setVisibility(VISIBLE);
                                }
                            }, 100);
                            // Runs on every layout pass without a keyboard; it re-applies the tip
                            // only while the session flag is still unset.
                            showNotification();
                            toolbar.setVisibility(VISIBLE);
                        }
                    }
                };
        uploadLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

}

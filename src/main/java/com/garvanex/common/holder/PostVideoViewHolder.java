/*
 * Shows a CommunityPost as a list row with an autoplaying video and lets the Toro container drive
 * playback through the ToroPlayer callbacks. onBind() fills the text, thumbnail and sizes and
 * wires up the tap handlers. The container later calls initialize() to build a
 * SimpleExoPlayerViewHelper on the post's proxied file URL, and then calls play(), pause() and
 * release(). A player event listener swaps the thumbnail, spinner, error and state overlays as
 * playback changes, and the isMute flag is shared between the tap handler and that listener.
 * onBind() must run before initialize(), since initialize() reads the bound post.
 */
package com.garvanex.common.holder;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.garvanex.R;
import com.garvanex.GarvaNexApp;
import com.garvanex.Utils;
import com.garvanex.common.data_model.CommunityPost;
import com.garvanex.common.interfaces.OnItemClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import im.ene.toro.ToroPlayer;
import im.ene.toro.ToroUtil;
import im.ene.toro.exoplayer.SimpleExoPlayerViewHelper;
import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

/**
 * Implements Viewholder  for post item with video
 */
public class PostVideoViewHolder extends RecyclerView.ViewHolder implements ToroPlayer {

    public static final int LAYOUT_RES = R.layout.video_recycler_item;

    private final TextView userName, location, descriptionTextView;
    private final ImageButton responses, isMutedImageView, errorShow, playerState;
    private final ExpandableTextView description;

    private CommunityPost data;
    private RelativeLayout layout;
    private CircleImageView profileImageView;
    /**
     * Null until initialize() creates it and again after release(); play(), pause(), isPlaying()
     * and getCurrentPlaybackInfo() each check for null, so they can be called in between.
     */
    SimpleExoPlayerViewHelper helper;
    private SimpleExoPlayerView playerView;
    private OnItemClickListener listener;
    private ImageView videoThumbnail;
    private ProgressBar loading_progress_bar;
    private final Context context;


    /**
     * Starts true, so a newly played video is silent; it reaches the player only through
     * controlVolume(), which the tap handler and the READY state both call.
     */
    private boolean isMute = true;

    /**
     * Set by the first player error, so a stream that fails again is not rebuilt once more.
     */
    private boolean retried;


    public PostVideoViewHolder(View itemView, Context context, OnItemClickListener listener) {
        super(itemView);
        layout = itemView.findViewById(R.id.layout);
        playerView = itemView.findViewById(R.id.video);
        profileImageView = itemView.findViewById(R.id.profilePicture);
        description = itemView.findViewById(R.id.expand_text_view);
        descriptionTextView = itemView.findViewById(R.id.expandable_text);
        userName = itemView.findViewById(R.id.userName);
        location = itemView.findViewById(R.id.location);
        responses = itemView.findViewById(R.id.responses);
        videoThumbnail = itemView.findViewById(R.id.videoThumbnail);
        isMutedImageView = itemView.findViewById(R.id.volumeStatusImageView);
        loading_progress_bar = itemView.findViewById(R.id.loading_progress_bar);
        errorShow = itemView.findViewById(R.id.errorShow);
        playerState = itemView.findViewById(R.id.playerState);

        this.context = context;
        this.listener = listener;


    }

    /**
     * A null or non-CommunityPost object is rejected with IllegalArgumentException, because
     * instanceof is false for null.
     */
    public void onBind(RecyclerView.Adapter adapter, @Nullable Object object) {
        if (object instanceof CommunityPost) {
            data = (CommunityPost) object;
        } else {
            throw new IllegalArgumentException("Invalid Object: " + object);
        }

        // The thumbnail stays visible until the player listener hides it, once loading stops or
        // the player is ready.
        Utils.loadThirdPartyImageElseWhite(data.thumbnailLocation, videoThumbnail, context);

        // Player and thumbnail get the same height, so the thumbnail fills the space the video
        // will take. A height of 0 uses the min_image_height resource instead, and both values are
        // treated as dp and converted to pixels.
        playerView.getLayoutParams().height = data.height == 0 ? Utils.dpToPx(context.getResources().getInteger(R.integer.min_image_height), context)
                : Utils.dpToPx(data.height, context);

        videoThumbnail.getLayoutParams().height = data.height == 0 ? Utils.dpToPx(context.getResources().getInteger(R.integer.min_image_height), context)
                : Utils.dpToPx(data.height, context);

        description.setText(data.description);
        descriptionTextView.setText(data.description);
        // LinkMovementMethod lets links inside the description receive taps.
        descriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
        Utils.loadImageElseBlack(data.imageUrl, profileImageView, context);
        userName.setText(data.name);
        String timeLocation = Utils.getPrettyTime(data.date);
        SpannableString spannableString = new SpannableString(timeLocation);
        spannableString.setSpan(new UnderlineSpan(), timeLocation.length(), spannableString.length(), 0);
        location.setText(spannableString);
        // The spinner starts hidden; initialize() shows it once a player is being prepared.
        loading_progress_bar.setVisibility(View.GONE);
        // Tapping the item toggles mute
        layout.setOnClickListener(view -> {
            // The flag is flipped before controlVolume() applies it. With no player yet, only the
            // flag changes, and the icon catches up when the READY state calls controlVolume().
            isMute = !isMute;
            controlVolume();
        });


        responses.setOnClickListener(responsesClickListener);
        profileImageView.setOnClickListener(profileClickListener);
        userName.setOnClickListener(profileClickListener);
    }

    /**
     * Without an attached player nothing changes. Otherwise, isMute true sets volume 0 and the
     * volume-off icon, and false sets volume 1 and the volume-up icon.
     */
    private void controlVolume() {
        if (playerView.getPlayer() != null) {
            final int resourceId;
            if (isMute) {
                playerView.getPlayer().setVolume(0);
                resourceId = R.drawable.ic_volume_off_white_24dp;
            } else {
                playerView.getPlayer().setVolume(1);
                resourceId = R.drawable.ic_volume_up_white_24dp;
            }
            isMutedImageView.setImageResource(resourceId);
        }
    }

    private View.OnClickListener responsesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            listener.onResponseClick(data, layout);
        }
    };
    private View.OnClickListener profileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            listener.onGetUserClick(data);
        }
    };


    @NonNull
    @Override
    public View getPlayerView() {
        return playerView;
    }

    @NonNull
    @Override
    public PlaybackInfo getCurrentPlaybackInfo() {
        // Returns a fresh PlaybackInfo when no helper exists, which keeps the NonNull contract.
        return helper != null ? helper.getLatestPlaybackInfo() : new PlaybackInfo();
    }

    @Override
    public void initialize(@NonNull Container container, @Nullable PlaybackInfo playbackInfo) {
        // The helper is built only when none exists, so the URL comes from data.file as bound at
        // that moment; a helper that survives a rebind keeps its earlier stream.
        if (helper == null) {
            // The file location is routed through the app's proxy, and the returned URL string is
            // what the player opens.
            String proxyUrl = GarvaNexApp.getProxy().getProxyUrl(data.file);
            helper = new SimpleExoPlayerViewHelper(container, this, Uri.parse(proxyUrl));
        }
        helper.initialize(playbackInfo);
        // The spinner stays up until loading stops or the player becomes ready.
        loading_progress_bar.setVisibility(View.VISIBLE);
        // The listener is set after every initialize() call, replacing any earlier listener on the
        // same helper.
        helper.setEventListener(new Player.EventListener() {


            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                // Once loading stops, the thumbnail and spinner are hidden so the player surface
                // shows.
                if (!isLoading) {
                    videoThumbnail.setVisibility(View.GONE);
                    loading_progress_bar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // BUFFERING shows only the spinner, and READY leaves only the video. IDLE hides
                // the spinner and thumbnail and reveals the playerState button, while ENDED leaves
                // the overlays as they are.
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        if (errorShow.isShown()) {
                            errorShow.setVisibility(View.GONE);
                        }
                        if (loading_progress_bar.getVisibility() == View.GONE) {
                            loading_progress_bar.setVisibility(View.VISIBLE);
                        }
                        if (playerState.isShown()) {
                            playerState.setVisibility(View.GONE);
                        }
                        break;
                    case Player.STATE_READY:
                        // play() is called here as well as by the container, and controlVolume()
                        // applies the current isMute value to this player.
                        play();
                        controlVolume();

                        if (errorShow.isShown()) {
                            errorShow.setVisibility(View.GONE);
                        }
                        if (loading_progress_bar.getVisibility() == View.VISIBLE) {
                            loading_progress_bar.setVisibility(View.GONE);
                        }
                        if (videoThumbnail.getVisibility() == View.VISIBLE) {
                            videoThumbnail.setVisibility(View.GONE);
                        }
                        if (playerState.isShown()) {
                            playerState.setVisibility(View.GONE);
                        }
                        break;
                    case Player.STATE_IDLE:
                        if (errorShow.isShown()) {
                            errorShow.setVisibility(View.GONE);
                        }
                        if (loading_progress_bar.getVisibility() == View.VISIBLE) {
                            loading_progress_bar.setVisibility(View.GONE);
                        }
                        if (videoThumbnail.getVisibility() == View.VISIBLE) {
                            videoThumbnail.setVisibility(View.GONE);
                        }
                        if (!playerState.isShown()) {
                            playerState.setVisibility(View.VISIBLE);
                        }
                        break;
                    case Player.STATE_ENDED:

                        break;

                }

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // The error button is shown before the retry, and a later BUFFERING or READY state
                // hides it again.
                if (!errorShow.isShown()) {
                    errorShow.setVisibility(View.VISIBLE);
                }
                // release() detaches this listener and clears the helper. After the first error
                // initialize() builds a fresh helper once, with the playbackInfo given to the
                // original initialize() call; a later error leaves the player released.
                release();
                if (!retried) {
                    retried = true;
                    initialize(container, playbackInfo);
                }
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });


    }

    @Override
    public void play() {
        if (helper != null) {
            helper.play();
        }
    }

    @Override
    public void pause() {
        if (helper != null) {
            helper.pause();
        }
    }

    @Override
    public boolean isPlaying() {
        return helper != null && helper.isPlaying();
    }

    @Override
    public void release() {
        if (helper != null) {
            // The listener is detached first, so shutting down the player cannot call back into
            // this holder's views.
            helper.setEventListener(null);
            helper.release();
            helper = null;
        }
    }

    @Override
    public boolean wantsToPlay() {
        // Asks to play only when the visible share of the player, as ToroUtil computes it against
        // the parent, is at least 0.85.
        return ToroUtil.visibleAreaOffset(this, itemView.getParent()) >= 0.85;
    }

    @Override
    public int getPlayerOrder() {
        // Uses the row's adapter position as the player order; this is RecyclerView.NO_POSITION
        // (-1) while the holder has no position.
        return getAdapterPosition();
    }

    @Override
    public void onSettled(Container container) {

    }

    @NonNull
    @Override
    public String toString() {
        // Identifies the holder by its hashCode and adapter position, for example ExoPlayer{12345
        // 3}.
        return "ExoPlayer{" + hashCode() + " " + getAdapterPosition() + "}";
    }
}

/*
 * A player control component that covers the video until it starts. While idle it shows a
 * thumbnail with a play label, while preparing it shows a spinner, and for any other state it
 * hides. The VideoView passes its ControlWrapper to attach, and the play label calls start on it.
 * Each later state arrives through onPlayStateChanged, which swaps the children.
 */
package com.welsalor.cpchatpro.java.ui.VideoView;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.welsalor.cpchatpro.R;

/**
 * Cover of a chat video before it plays: the thumbnail (R.id.thumb, loaded by the adapter) with a
 * play button; a tap on the button starts the player, and a spinner shows while it prepares.
 * {@code playUrl} is the video's address; the adapter gives it to the VideoView itself.
 */
public class ChatPicPreVideoPrepareControl extends FrameLayout implements IControlComponent {
    private final FrameLayout video_view_container;
    private final TextView startPlay;
    private final ProgressBar loading;
    private ControlWrapper mControlWrapper;

    public ChatPicPreVideoPrepareControl(Context context, String playUrl) {
        super(context);
        video_view_container = new FrameLayout(context);
        addView(video_view_container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageView thumb = new ImageView(context);
        // The fixed id lets code outside this class find the thumbnail with findViewById and load
        // the cover into it.
        thumb.setId(R.id.thumb);
        thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Added before the label and the spinner, so both draw on top of it.
        video_view_container.addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startPlay = new TextView(context);
        startPlay.setText("▶");
        startPlay.setTextSize(40);
        startPlay.setTextColor(Color.WHITE);
        // The label is a glyph, so this description gives screen readers a word to announce.
        startPlay.setContentDescription("播放");
        startPlay.setOnClickListener(v -> {
            // A tap before attach does nothing, because mControlWrapper is still null then.
            if (mControlWrapper != null) mControlWrapper.start();
        });
        video_view_container.addView(startPlay, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loading = new ProgressBar(context);
        // Stays hidden until the player reports that it is preparing.
        loading.setVisibility(GONE);
        video_view_container.addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public View getVideo_view_container() {
        return video_view_container;
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_IDLE:
                // Idle sets the container and both children, so the cover comes back complete even
                // after the default branch hid it.
                setVisibility(VISIBLE);
                startPlay.setVisibility(VISIBLE);
                loading.setVisibility(GONE);
                break;
            case VideoView.STATE_PREPARING:
                setVisibility(VISIBLE);
                // The label is hidden while the spinner shows, so a second tap cannot reach it.
                startPlay.setVisibility(GONE);
                loading.setVisibility(VISIBLE);
                break;
            default:
                // Every other state hides the whole cover but leaves the children's visibility as
                // it was; the two cases above reset it.
                setVisibility(GONE);
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}

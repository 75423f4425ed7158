/*
 * Builds a player control overlay for the dueeeke player in code. The outer frame holds one
 * full-size container, and the bottom bar sits at the bottom of that container. The player drives
 * the component through IControlComponent: attach hands over the ControlWrapper,
 * onVisibilityChanged shows or hides the bar, onPlayStateChanged hides the whole control and swaps
 * the play/pause glyph, and setProgress updates the bar and the time text. The play/pause tap does
 * nothing until attach has run.
 */
package com.welsalor.cpchatpro.java.ui.VideoView;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

import java.util.Locale;

/**
 * Playback controls of a chat video: a full-size tap area (the caller toggles the controls with
 * it) and a bottom bar with play/pause, the elapsed and total time and a progress bar.
 */
public class ChatPicPreVideoVodControl extends FrameLayout implements IControlComponent {
    /**
     * Fills the whole control and parents the bottom bar; it is handed out by
     * getVideo_view_container so callers can hang their tap handling on it.
     */
    private final FrameLayout video_view_container;
    private final LinearLayout bottomBar;
    private final TextView playPause;
    private final TextView time;
    private final SeekBar progress;
    /**
     * Set only by attach; every use of it checks for null first.
     */
    private ControlWrapper mControlWrapper;

    public ChatPicPreVideoVodControl(Context context) {
        super(context);
        video_view_container = new FrameLayout(context);
        addView(video_view_container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bottomBar = new LinearLayout(context);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        // Half-transparent black (ARGB) so the video shows through behind the bar.
        bottomBar.setBackgroundColor(0x88000000);
        // Hidden at start; only onVisibilityChanged makes it visible.
        bottomBar.setVisibility(GONE);
        playPause = new TextView(context);
        playPause.setTextColor(Color.WHITE);
        playPause.setPadding(24, 16, 24, 16);
        playPause.setText("▶");
        playPause.setOnClickListener(v -> {
            // A tap before attach is ignored rather than throwing.
            if (mControlWrapper != null) mControlWrapper.togglePlay();
        });
        bottomBar.addView(playPause);
        progress = new SeekBar(context);
        // Display only: the user cannot drag it to seek, and setProgress is its only source of
        // values.
        progress.setEnabled(false);
        // Zero width with weight 1 gives the progress bar all the width left over between the two
        // text views.
        bottomBar.addView(progress, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        time = new TextView(context);
        time.setTextColor(Color.WHITE);
        time.setPadding(16, 0, 24, 0);
        time.setText("00:00/00:00");
        bottomBar.addView(time);
        video_view_container.addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public View getVideo_view_container() {
        return video_view_container;
    }

    /** Null until the component is added to a controller that is set on a player. */
    public ControlWrapper getmControlWrapper() {
        return mControlWrapper;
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
        bottomBar.setVisibility(isVisible ? VISIBLE : GONE);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // The whole component, tap area included, is hidden while idle, preparing or in error, and
        // is shown in every other state.
        setVisibility(playState == VideoView.STATE_IDLE || playState == VideoView.STATE_ERROR
                || playState == VideoView.STATE_PREPARING ? GONE : VISIBLE);
        // Only the playing state shows the pause glyph; paused, completed and buffering states all
        // show the play glyph.
        playPause.setText(playState == VideoView.STATE_PLAYING ? "❚❚" : "▶");
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
        // Clamped to at least 1 so that a duration of 0 before the media is known still gives the
        // SeekBar a usable maximum.
        progress.setMax(Math.max(1, duration));
        progress.setProgress(position);
        time.setText(format(position) + "/" + format(duration));
    }

    private static String format(int ms) {
        // Negative times show as 00:00. Minutes are not wrapped into hours: 75,500 ms gives 75 s,
        // "01:15", and 3,725,000 ms gives "62:05". Locale.ROOT keeps the digits ASCII whatever the
        // device language.
        int s = Math.max(0, ms) / 1000;
        return String.format(Locale.ROOT, "%02d:%02d", s / 60, s % 60);
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}

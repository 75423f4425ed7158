/*
 * A player control component that stays hidden until the VideoView reports that playback
 * completed, then shows a dimmed overlay with a replay label. The player hands over its
 * ControlWrapper through attach, and the label's click calls start on it. Any later play state
 * hides the overlay again. Only onPlayStateChanged reacts, and the other callbacks do nothing.
 */
package com.welsalor.cpchatpro.java.ui.VideoView;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

/** Shown when a chat video has played to its end: a replay button over a dimmed frame. */
public class ChatPicPreVideoCompleteControl extends FrameLayout implements IControlComponent {
    private final FrameLayout video_view_container;
    private ControlWrapper mControlWrapper;

    public ChatPicPreVideoCompleteControl(Context context) {
        super(context);
        // Starts hidden so the overlay never covers the video before the first state callback.
        setVisibility(GONE);
        video_view_container = new FrameLayout(context);
        // Black at alpha 0x66, about 40% opacity, so the last frame stays visible underneath.
        video_view_container.setBackgroundColor(0x66000000);
        addView(video_view_container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView replay = new TextView(context);
        replay.setText("重新播放");
        replay.setTextColor(Color.WHITE);
        replay.setTextSize(16);
        // A tap before attach does nothing, because mControlWrapper is still null then.
        replay.setOnClickListener(v -> {
            if (mControlWrapper != null) mControlWrapper.start();
        });
        video_view_container.addView(replay, new LayoutParams(LayoutParams.WRAP_CONTENT,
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
        // Any state other than completed, including playing after a replay, hides the overlay.
        setVisibility(playState == VideoView.STATE_PLAYBACK_COMPLETED ? VISIBLE : GONE);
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

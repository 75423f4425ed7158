// Stand-in for DKPlayer's VideoView (not served; video playback is a host): keeps the URL and the controller, and reports on start that the video cannot be played here.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;

public class VideoView extends FrameLayout {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    private String url;
    private BaseVideoController controller;
    private int playState = STATE_IDLE;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoController(BaseVideoController controller) {
        if (this.controller != null) removeView(this.controller);
        this.controller = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            controller.setPlayState(playState);
        }
    }

    private void setPlayState(int state) {
        playState = state;
        if (controller != null) controller.setPlayState(state);
    }

    /** No player here: a start goes through preparing to the error state. */
    public void start() {
        setPlayState(STATE_PREPARING);
        setPlayState(STATE_ERROR);
    }

    public void pause() {
        if (playState == STATE_PLAYING) setPlayState(STATE_PAUSED);
    }

    public void release() {
        if (playState != STATE_IDLE) setPlayState(STATE_IDLE);
    }

    /**
     * Always false in this stub, because start() never reaches STATE_PLAYING, so pause() never
     * changes anything either; in DKPlayer it reports whether the video is actually playing.
     */
    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }
}

// Stand-in for DKPlayer's ErrorView (not served): a notice with a retry button, shown while the player is in its error state.
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

public class ErrorView extends LinearLayout implements IControlComponent {
    private ControlWrapper controlWrapper;

    public ErrorView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        setVisibility(GONE);
        TextView message = new TextView(context);
        message.setText("视频播放失败");
        message.setTextColor(Color.WHITE);
        addView(message);
        TextView retry = new TextView(context);
        retry.setText("点此重试");
        retry.setTextColor(Color.WHITE);
        retry.setPadding(24, 24, 24, 24);
        retry.setOnClickListener(v -> {
            setVisibility(GONE);
            if (controlWrapper != null) controlWrapper.start();
        });
        addView(retry);
        setClickable(true);
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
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
        // Any state other than error hides it here; DKPlayer's ErrorView hides only on STATE_IDLE
        // and also brings itself to the front on error.
        setVisibility(playState == VideoView.STATE_ERROR ? VISIBLE : GONE);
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

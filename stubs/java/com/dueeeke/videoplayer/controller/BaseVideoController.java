// Stand-in for DKPlayer's BaseVideoController (not served): holds the control components over a VideoView and tells them of play states and show/hide.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseVideoController extends FrameLayout {
    private final List<IControlComponent> components = new ArrayList<>();
    private ControlWrapper controlWrapper;
    private boolean showing;

    public BaseVideoController(Context context) {
        super(context);
    }

    public void addControlComponent(IControlComponent... added) {
        for (IControlComponent component : added) {
            components.add(component);
            if (controlWrapper != null) component.attach(controlWrapper);
            addView(component.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Called by the VideoView the controller is set on. */
    public void setMediaPlayer(VideoView player) {
        controlWrapper = new ControlWrapper(player, this);
        for (IControlComponent component : components) component.attach(controlWrapper);
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Passes no animation and never hides on its own; DKPlayer's controller fades components in
     * and out and hides them after a timeout.
     */
    public void show() {
        showing = true;
        for (IControlComponent component : components) component.onVisibilityChanged(true, null);
    }

    public void hide() {
        showing = false;
        for (IControlComponent component : components) component.onVisibilityChanged(false, null);
    }

    /** Called by the VideoView when its play state changes. */
    public void setPlayState(int playState) {
        for (IControlComponent component : components) component.onPlayStateChanged(playState);
        if (playState == VideoView.STATE_IDLE || playState == VideoView.STATE_ERROR) hide();
    }
}

// Stand-in for DKPlayer's ControlWrapper (not served): what a control component may ask of the player and of its controller.
package com.dueeeke.videoplayer.controller;

import com.dueeeke.videoplayer.player.VideoView;

public class ControlWrapper {
    private final VideoView player;
    private final BaseVideoController controller;

    public ControlWrapper(VideoView player, BaseVideoController controller) {
        this.player = player;
        this.controller = controller;
    }

    public void start() {
        player.start();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void togglePlay() {
        if (player.isPlaying()) player.pause();
        else player.start();
    }

    /** Shows the controls when hidden, hides them when shown. */
    public void toggleShowState() {
        if (controller.isShowing()) controller.hide();
        else controller.show();
    }
}

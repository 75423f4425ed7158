// Stand-in for MediaPlayLib's playback callback (not served): the player's state changes.
package com.minlukj.mediaplaylib;

public interface MediaPlayFunctionListener {
    void prepared();

    void start();

    void pause();

    void stop();

    void reset();
}

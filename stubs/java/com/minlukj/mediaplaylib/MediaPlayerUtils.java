// Stand-in for MediaPlayLib's MediaPlayerUtils (not served): plays one audio source (URL or file path) with android.media.MediaPlayer and reports its states.
package com.minlukj.mediaplaylib;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

public class MediaPlayerUtils {
    private MediaPlayer player;
    private String netPath;
    private boolean looping;
    private boolean screenOnWhilePlaying;
    private Context wakeContext;
    private int wakeMode;
    private MediaPlayFunctionListener listener;

    public String getNetPath() {
        return netPath;
    }

    public void setNetPath(String netPath) {
        this.netPath = netPath;
    }

    public void setWakeMode(Context context, int mode) {
        this.wakeContext = context.getApplicationContext();
        this.wakeMode = mode;
    }

    public boolean isScreenOnWhilePlaying() {
        return screenOnWhilePlaying;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        this.screenOnWhilePlaying = screenOn;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) player.setLooping(looping);
    }

    public void setMediaPlayFunctionListener(MediaPlayFunctionListener listener) {
        this.listener = listener;
    }

    public boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** Prepares {@link #getNetPath()} and plays it once prepared; a source that cannot be played resets the player. */
    public void start() {
        if (player != null && !isPlaying()) {
            release();
        }
        if (player != null) return;
        if (netPath == null || netPath.isEmpty()) {
            if (listener != null) listener.reset();
            return;
        }
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        try {
            mp.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .setUsage(AudioAttributes.USAGE_MEDIA).build());
            if (wakeContext != null) mp.setWakeMode(wakeContext, wakeMode);
            mp.setScreenOnWhilePlaying(screenOnWhilePlaying);
            mp.setLooping(looping);
            mp.setOnPreparedListener(p -> {
                if (player != p) return;
                if (listener != null) listener.prepared();
                p.start();
                if (listener != null) listener.start();
            });
            mp.setOnCompletionListener(p -> {
                if (player != p || looping) return;
                release();
                if (listener != null) listener.stop();
            });
            mp.setOnErrorListener((p, what, extra) -> {
                if (player == p) {
                    release();
                    if (listener != null) listener.reset();
                }
                return true;
            });
            mp.setDataSource(netPath);
            mp.prepareAsync();
        } catch (Exception e) {
            release();
            if (listener != null) listener.reset();
        }
    }

    /** Stops and frees the player; tells the listener only when something was playing or preparing. */
    public void stop() {
        if (player == null) return;
        release();
        if (listener != null) listener.stop();
    }

    private void release() {
        MediaPlayer mp = player;
        player = null;
        if (mp == null) return;
        try {
            mp.stop();
        } catch (IllegalStateException ignored) {
            // Not started yet.
        }
        mp.release();
    }
}

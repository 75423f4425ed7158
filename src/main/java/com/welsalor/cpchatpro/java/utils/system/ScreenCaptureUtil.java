/*
 * Registers ContentObservers on the external image and video collections. On each change
 * notification it queries the newest media row and reports it only when that row was added after
 * watching began, lies within MAX_AGE_MS, and has a path that names a screenshot or screen
 * recording. Change handling, and so the listener calls it makes, runs on the main thread, because
 * the observers post through a main-looper handler. lastPath keeps the same file from being
 * reported twice.
 */
package com.welsalor.cpchatpro.java.utils.system;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Watches the media store for new screenshots and screen recordings made while a screen is open.
 * register() starts watching for the listener set; setting a null listener stops watching.
 */
public class ScreenCaptureUtil {

    public interface ScreenShotListener {
        void onScreenShotComplete(String data, long dateTaken);

        void onScreenShotCompleteVideo(String data, long dateTaken);

        void onFaild(Exception e);
    }

    /**
     * Matched against the lower-cased file path, so these keywords are written in lower case; case
     * does not affect the Chinese entries.
     */
    private static final String[] SHOT_KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture", "截屏", "截图"};
    private static final String[] RECORD_KEYWORDS = {"screenrecord", "screen_record", "screen-record",
            "screen record", "screenrecorder", "录屏"};
    // Only media added after watching started, and no older than this, counts.
    private static final long MAX_AGE_MS = 10_000;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScreenShotListener listener;
    private ContentObserver imageObserver;
    private ContentObserver videoObserver;
    /**
     * Wall-clock time of the last register() call, and the lower bound for which captures count.
     */
    private long startTime;
    /**
     * Path last reported, so repeated change notifications for one file give only one callback.
     */
    private String lastPath;

    public ScreenCaptureUtil(Activity activity) {
        this.activity = activity;
    }

    public void setScreenShotListener(ScreenShotListener listener) {
        this.listener = listener;
        // Setting a non-null listener does not start watching; register() must still be called.
        if (listener == null) {
            stop();
        }
    }

    /** Starts watching (again); captures made from now on are reported to the listener. */
    public void register() {
        // Unregistering first means repeated register() calls never leave two observers on one
        // collection.
        stop();
        startTime = System.currentTimeMillis();
        ContentResolver resolver = activity.getContentResolver();
        imageObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
        videoObserver = new MediaObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
        try {
            // notifyForDescendants is true, so changes to single item URIs under the collection
            // also arrive.
            resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, imageObserver);
            resolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, videoObserver);
        } catch (RuntimeException e) {
            // Without a listener, a registration failure goes unreported.
            if (listener != null) {
                listener.onFaild(e);
            }
        }
    }

    private void stop() {
        ContentResolver resolver = activity.getContentResolver();
        if (imageObserver != null) {
            resolver.unregisterContentObserver(imageObserver);
            imageObserver = null;
        }
        if (videoObserver != null) {
            resolver.unregisterContentObserver(videoObserver);
            videoObserver = null;
        }
    }

    private class MediaObserver extends ContentObserver {
        private final Uri contentUri;
        private final boolean video;

        MediaObserver(Uri contentUri, boolean video) {
            super(handler);
            this.contentUri = contentUri;
            this.video = video;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            checkNewest(contentUri, video);
        }
    }

    private void checkNewest(Uri contentUri, boolean video) {
        // Read once into a local, so a listener cleared in the meantime cannot become null halfway
        // through.
        ScreenShotListener l = listener;
        if (l == null) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(contentUri,
                    new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED},
                    null, null, MediaStore.MediaColumns.DATE_ADDED + " desc");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            // DATE_ADDED is in seconds.
            long dateTaken = cursor.getLong(1) * 1000L;
            if (path == null || path.equals(lastPath)) {
                return;
            }
            long now = System.currentTimeMillis();
            // The one-second slack covers DATE_ADDED being stored in whole seconds. With startTime
            // at 10,500 ms, a capture at 10,700 ms is stored as 10 s, which is 10,000 ms, and it
            // passes only because of the slack. A change to a file added more than 10 s ago is
            // ignored.
            if (dateTaken < startTime - 1000 || now - dateTaken > MAX_AGE_MS) {
                return;
            }
            String lower = path.toLowerCase(Locale.ROOT);
            if (!video && matches(lower, SHOT_KEYWORDS)) {
                // lastPath is set only on a match, so a newest file that matched nothing is
                // examined again on the next change.
                lastPath = path;
                l.onScreenShotComplete(path, dateTaken);
            } else if (video && matches(lower, RECORD_KEYWORDS)) {
                lastPath = path;
                l.onScreenShotCompleteVideo(path, dateTaken);
            }
        } catch (Exception e) {
            // Reading the media store needs the storage permission (a SecurityException without it).
            l.onFaild(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Plain substring test: ".../screenshots/screenshot_1.png" matches "screenshot".
     */
    private static boolean matches(String path, String[] keywords) {
        for (String k : keywords) {
            if (path.contains(k)) {
                return true;
            }
        }
        return false;
    }
}

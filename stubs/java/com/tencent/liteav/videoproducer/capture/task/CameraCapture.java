// Stand-in for the TRTC SDK's camera capture (not served; calls are a host service): there is no camera to open.
package com.tencent.liteav.videoproducer.capture.task;

/**
 * The capture session the SDK's posted camera tasks act on. This host has no camera, so running a
 * task finds none and the session stays closed; the size order used to pick a preview size is kept.
 */
public class CameraCapture {
    private boolean cameraOpened;
    private int failedOpenAttempts;

    /** A posted camera task: tries to (re)open the camera, which this host does not have. */
    static void access$8500(CameraCapture camera) {
        camera.cameraOpened = false;
        camera.failedOpenAttempts++;
    }

    /** Orders preview sizes given as {width, height} by pixel count, then by width. */
    static int access$8600(int[] first, int[] second) {
        long a = (long) first[0] * first[1];
        long b = (long) second[0] * second[1];
        if (a != b) {
            return a < b ? -1 : 1;
        }
        return Integer.compare(first[0], second[0]);
    }
}

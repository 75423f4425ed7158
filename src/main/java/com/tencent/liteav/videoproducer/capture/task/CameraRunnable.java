/*
 * Wraps one CameraCapture so that running this Runnable, on whatever thread executes it, calls
 * CameraCapture.access$8500 with that camera.
 */
package com.tencent.liteav.videoproducer.capture.task;

final class CameraRunnable implements Runnable {

    private final CameraCapture camera;

    private CameraRunnable(CameraCapture camera) {
        this.camera = camera;
    }

    public static Runnable create(CameraCapture camera) {
        return new CameraRunnable(camera);
    }

    @Override
    public final void run() {
        CameraCapture.access$8500(camera);
    }
}

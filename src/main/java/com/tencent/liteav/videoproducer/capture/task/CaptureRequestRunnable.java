/*
 * Binds a CameraCaptureCallback to one camera2 CaptureRequest and, when run, passes both to
 * CameraCaptureCallback.access$7400, so that call happens on whichever thread or handler executes
 * the Runnable.
 */
package com.tencent.liteav.videoproducer.capture.task;

import android.hardware.camera2.CaptureRequest;

final class CaptureRequestRunnable implements Runnable {

    private final CameraCaptureCallback owner;
    private final CaptureRequest        request;

    private CaptureRequestRunnable(CameraCaptureCallback owner, CaptureRequest request) {
        this.owner = owner;
        this.request = request;
    }

    public static Runnable create(CameraCaptureCallback owner, CaptureRequest request) {
        return new CaptureRequestRunnable(owner, request);
    }

    @Override
    public final void run() {
        CameraCaptureCallback.access$7400(owner, request);
    }
}

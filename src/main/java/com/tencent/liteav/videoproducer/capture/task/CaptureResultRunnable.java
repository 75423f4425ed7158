/*
 * Binds a CameraCaptureCallback to one TotalCaptureResult and one CaptureRequest, and when run
 * passes all three to CameraCaptureCallback.access$7500 on whichever thread executes it.
 */
package com.tencent.liteav.videoproducer.capture.task;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

final class CaptureResultRunnable implements Runnable {

    private final CameraCaptureCallback            owner;
    private final TotalCaptureResult               result;
    private final CaptureRequest                   request;

    private CaptureResultRunnable(CameraCaptureCallback owner, TotalCaptureResult result, CaptureRequest request) {
        this.owner = owner;
        this.result = result;
        this.request = request;
    }

    /**
     * The constructor is private, so this factory is the only way to build one; each call returns
     * a new instance holding the given references.
     */
    public static Runnable create(CameraCaptureCallback owner, TotalCaptureResult result, CaptureRequest request) {
        return new CaptureResultRunnable(owner, result, request);
    }

    @Override
    public final void run() {
        CameraCaptureCallback.access$7500(owner, result, request);
    }
}

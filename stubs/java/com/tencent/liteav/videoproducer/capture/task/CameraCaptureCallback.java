// Stand-in for the TRTC SDK's camera capture callback (not served; calls are a host service): counts the frames a camera reports.
package com.tencent.liteav.videoproducer.capture.task;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

/**
 * Receives the capture events the SDK posts: a request that started and the full result of one
 * frame. No camera runs on this host, so these only count what arrives.
 */
public class CameraCaptureCallback {
    private CaptureRequest lastRequest;
    private int startedFrames;
    private int completedFrames;

    /** A capture request started. */
    static void access$7400(CameraCaptureCallback owner, CaptureRequest request) {
        owner.lastRequest = request;
        owner.startedFrames++;
    }

    /** A frame's full result arrived for request. */
    static void access$7500(CameraCaptureCallback owner, TotalCaptureResult result, CaptureRequest request) {
        owner.lastRequest = request;
        owner.completedFrames++;
    }
}

// Stand-in for the TRTC calling engine (not served; calls are a host service): no room is ever entered.
package com.tencent.liteav.trtccalling.model;

import android.content.Context;

import com.tencent.liteav.trtccalling.ui.base.Status;

public class TRTCCalling {
    private static TRTCCalling sInstance;

    // Never set: no room can be entered without the audio/video service.
    private boolean mInRoom;

    private TRTCCalling() {
    }

    public static synchronized TRTCCalling sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCalling();
        }
        return sInstance;
    }

    public void hangup() {
        // Only clears flags; the real engine also ends the call and leaves the room.
        mInRoom = false;
        Status.mIsShowFloatWindow = false;
    }

    public void exitRoom() {
        mInRoom = false;
    }

    public void stopCall() {
        mInRoom = false;
        Status.mIsShowFloatWindow = false;
    }
}

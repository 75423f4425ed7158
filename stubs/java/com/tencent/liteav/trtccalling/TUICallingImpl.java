// Stand-in for the TRTC calling kit (not served; calls are a host service): every call rings unanswered.
package com.tencent.liteav.trtccalling;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.trtccalling.ui.audiocall.TUICallAudioView;

public class TUICallingImpl implements TUICalling {
    /** The message passed to onCallEvent when nobody answers. */
    public static final String MSG_NO_RESP = "NoResp";
    private static final long RING_MILLIS = 30_000;

    private static TUICallingImpl sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TUICallingListener mListener;
    // A call page exists only while a call is up; this stand-in never gets one up.
    private TUICallAudioView mCallView;

    private TUICallingImpl(Context context) {
    }

    public static synchronized TUICallingImpl sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TUICallingImpl(context);
        }
        return sInstance;
    }

    /** The instance if one was created, else null (no calling state to act on). */
    public static synchronized TUICallingImpl sharedInstanceSelf(Context context) {
        return sInstance;
    }

    public TUICallAudioView getmCallView() {
        return mCallView;
    }

    @Override
    public void call(final String[] userIDs, final Type type) {
        // No device here can ring or answer: the call starts, rings for the kit's 30 s and ends unanswered.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    // Passes a null call view, unlike the kit, which hands over its calling page
                    // here.
                    mListener.onCallStart(userIDs, type, Role.CALL, null);
                }
            }
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onCallEvent(Event.NO_RESP, type, Role.CALL, MSG_NO_RESP);
                }
            }
        }, RING_MILLIS);
    }

    @Override
    public void setCallingListener(TUICallingListener listener) {
        mListener = listener;
    }

    @Override
    public void enableFloatWindow(boolean enable) {
    }

    @Override
    public void setUserNickname(String nickname, TUICallingCallback callback) {
        if (callback != null) {
            // Reports success without setting anything, unlike the kit, which updates the user's
            // call profile.
            callback.onCallback(0, "success");
        }
    }

    @Override
    public void setUserAvatar(String avatar, TUICallingCallback callback) {
        if (callback != null) {
            callback.onCallback(0, "success");
        }
    }
}

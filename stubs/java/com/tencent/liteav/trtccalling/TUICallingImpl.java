// Stand-in for the TRTC calling kit (not served; calls are a host service): every call reports that it cannot connect.
package com.tencent.liteav.trtccalling;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.liteav.trtccalling.ui.audiocall.TUICallAudioView;

public class TUICallingImpl implements TUICalling {
    /** The message passed to onCallEvent when a call cannot be set up. */
    public static final String MSG_CALL_FAILED = "CallFailed";

    private static TUICallingImpl sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TUICallingListener mListener;
    private boolean mEnableFloatWindow;
    private String mNickname = "";
    private String mAvatar = "";
    // A call page exists only while a call is up; this stand-in never gets one up.
    private TUICallAudioView mCallView;

    private TUICallingImpl(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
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
        // No audio/video service is reachable: the call never starts; the listener hears CALL_FAILED.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, "通话服务不可用，无法接通", Toast.LENGTH_SHORT).show();
                if (mListener != null) {
                    mListener.onCallEvent(Event.CALL_FAILED, type, Role.CALL, MSG_CALL_FAILED);
                }
            }
        });
    }

    @Override
    public void setCallingListener(TUICallingListener listener) {
        mListener = listener;
    }

    @Override
    public void enableFloatWindow(boolean enable) {
        mEnableFloatWindow = enable;
    }

    @Override
    public void setUserNickname(String nickname, TUICallingCallback callback) {
        mNickname = nickname == null ? "" : nickname;
        if (callback != null) {
            callback.onCallback(0, "success");
        }
    }

    @Override
    public void setUserAvatar(String avatar, TUICallingCallback callback) {
        mAvatar = avatar == null ? "" : avatar;
        if (callback != null) {
            callback.onCallback(0, "success");
        }
    }
}

// Stand-in for the calling kit's audio call page (not served): an empty page and the kit's network check.
package com.tencent.liteav.trtccalling.ui.audiocall;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.FrameLayout;

import com.tencent.liteav.trtccalling.model.TRTCCalling;
import com.tencent.liteav.trtccalling.ui.base.Status;

public class TUICallAudioView extends FrameLayout {
    private final TRTCCalling mTRTCCalling;

    public TUICallAudioView(Context context) {
        super(context);
        mTRTCCalling = TRTCCalling.sharedInstance(context);
    }

    public TRTCCalling getmTRTCCalling() {
        return mTRTCCalling;
    }

    /** Closes the call page: detaches it and clears the float-window state. */
    public void finishCallingPage() {
        Status.mIsShowFloatWindow = false;
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
    }

    /** True when the device has a connected network. */
    public static boolean isNetworkAvailableAdd(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

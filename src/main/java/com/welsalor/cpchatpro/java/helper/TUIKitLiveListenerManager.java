/*
 * One eagerly created instance holds the listener for calls that arrive through offline push.
 * Within this class getBaseCallListener always returns the built-in listener, because nothing here
 * replaces it.
 */
package com.welsalor.cpchatpro.java.helper;

import android.widget.Toast;

import com.tencent.qcloud.tim.uikit.modules.chat.base.OfflineMessageBean;
import com.welsalor.cpchatpro.kotlin.common.AppContext;

/**
 * Holds the listener that answers audio/video calls arriving through an offline push. Until the
 * calling kit registers one, the default listener tells the user the call cannot be taken (the
 * calling service is not available on this host).
 */
public class TUIKitLiveListenerManager {

    public interface IBaseCallListener {
        void handleOfflinePushCall(OfflineMessageBean bean);
    }

    private static final TUIKitLiveListenerManager INSTANCE = new TUIKitLiveListenerManager();

    /**
     * A null bean is ignored. Any other bean shows a short toast on the application context, and
     * the call itself is not handled any further.
     */
    private IBaseCallListener baseCallListener = new IBaseCallListener() {
        @Override
        public void handleOfflinePushCall(OfflineMessageBean bean) {
            if (bean != null) {
                Toast.makeText(AppContext.mContext, "通话服务不可用，无法接听", Toast.LENGTH_SHORT).show();
            }
        }
    };

    public static TUIKitLiveListenerManager getInstance() {
        return INSTANCE;
    }

    public IBaseCallListener getBaseCallListener() {
        return baseCallListener;
    }
}

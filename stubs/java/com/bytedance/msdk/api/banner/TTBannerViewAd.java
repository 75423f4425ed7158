// Stand-in for the GroMore mediation ad SDK (not served; ads are a host service): a banner loader; there is no ad network, so every load answers "no ad".
package com.bytedance.msdk.api.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;

public class TTBannerViewAd {
    private final Activity activity;
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int refreshTime;
    private boolean allowShowCloseBtn;
    private TTAdBannerListener listener;
    private boolean destroyed;

    public TTBannerViewAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    /**
     * Stored but never read here, whereas the SDK rotates the banner at this interval; the
     * close-button flag and the listener below are likewise never used.
     */
    public void setRefreshTime(int seconds) {
        this.refreshTime = seconds;
    }

    public void setAllowShowCloseBtn(boolean allow) {
        this.allowShowCloseBtn = allow;
    }

    public void setTTAdBannerListener(TTAdBannerListener listener) {
        this.listener = listener;
    }

    /** Answers on the main thread through onAdFailedToLoad: no banner is ever available. */
    public void loadAd(AdSlot adSlot, final TTAdBannerLoadCallBack callBack) {
        if (callBack == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    callBack.onAdFailedToLoad(new AdError(AdError.ERROR_CODE_NO_AD, "no ad for " + adUnitId));
                }
            }
        });
    }

    /** No banner was loaded, so there is no view. */
    public View getBannerView() {
        return null;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}

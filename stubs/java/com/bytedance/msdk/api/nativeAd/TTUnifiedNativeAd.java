// Stand-in for the GroMore mediation ad SDK (not served; ads are a host service): a native ad loader; there is no ad network, so every load answers "no ad".
package com.bytedance.msdk.api.nativeAd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;

import java.util.ArrayList;
import java.util.List;

public class TTUnifiedNativeAd {
    private final Context context;
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    // One line per load attempt: which unit was asked and what came back.
    private final List<String> adLoadInfoList = new ArrayList<>();

    public TTUnifiedNativeAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    /** Answers on the main thread through onAdLoadedFial: no ad is ever available. */
    public void loadAd(AdSlot adSlot, final TTNativeAdLoadCallback callback) {
        final AdError error = new AdError(AdError.ERROR_CODE_NO_AD, "no ad for " + adUnitId);
        adLoadInfoList.add(adUnitId + ": " + error.message);
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onAdLoadedFial(error);
            }
        });
    }

    public List<String> getAdLoadInfoList() {
        return adLoadInfoList;
    }
}

// Stand-in for the GroMore mediation ad SDK (not served; ads are a host service): the mediation config; it "loads" at once (there is nothing to fetch) and tells the registered callbacks.
package com.bytedance.msdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TTMediationAdSdk {
    private static boolean sConfigLoaded;
    private static final List<TTSettingConfigCallback> sCallbacks = new ArrayList<>();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static boolean configLoadSuccess() {
        // In this stub this is false until a callback has been registered and its posted main-loop
        // turn has run, whereas GroMore sets it once its own config fetch succeeds, with or
        // without callbacks.
        return sConfigLoaded;
    }

    /** The config is ready on the next main-loop turn; each registered callback then hears configLoad() once. */
    public static void registerConfigCallback(final TTSettingConfigCallback callback) {
        if (callback == null) {
            return;
        }
        synchronized (sCallbacks) {
            sCallbacks.add(callback);
        }
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                sConfigLoaded = true;
                boolean registered;
                synchronized (sCallbacks) {
                    registered = sCallbacks.remove(callback);
                }
                if (registered) {
                    callback.configLoad();
                }
            }
        });
    }

    public static void unregisterConfigCallback(TTSettingConfigCallback callback) {
        synchronized (sCallbacks) {
            sCallbacks.remove(callback);
        }
    }
}

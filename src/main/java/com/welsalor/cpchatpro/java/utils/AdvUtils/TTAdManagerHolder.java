/*
 * Lazily creates one TTAdManager and hands it to every caller.
 */
package com.welsalor.cpchatpro.java.utils.AdvUtils;

import com.bytedance.sdk.openadsdk.TTAdManager;

/**
 * Holds the one ad manager of the app.
 */
public class TTAdManagerHolder {
    private static TTAdManager sManager;

    /**
     * Synchronized so that two threads calling get for the first time cannot each create a
     * manager.
     */
    public static synchronized TTAdManager get() {
        if (sManager == null) {
            sManager = new TTAdManager();
        }
        return sManager;
    }
}

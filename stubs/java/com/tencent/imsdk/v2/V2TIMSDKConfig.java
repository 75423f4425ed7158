// Stand-in for the IM SDK's V2TIMSDKConfig class, an in-process message store written from the app's calls.
package com.tencent.imsdk.v2;

/** Options for initSDK; the store keeps the log level only. */
public class V2TIMSDKConfig {

    private int logLevel;

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}

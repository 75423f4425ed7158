// Stand-in for the GroMore mediation ad SDK (not served; ads are a host service): why an ad request failed.
package com.bytedance.msdk.api;

public class AdError {
    /** No ad was available for the request. */
    public static final int ERROR_CODE_NO_AD = 20001;

    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message='" + message + "'}";
    }
}

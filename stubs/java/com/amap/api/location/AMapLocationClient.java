// Stand-in for AMap's location client (a host, not rebuilt: no AMap service here). It takes the place of the served
// jar's class of the same name; the jar's AMapLocation and option classes are used as they are.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Answers the device's own last known position (Android's LocationManager: GPS, then network) once for each
 * startLocation, on the main thread; error 12 (no permission or no position) when the device has none.
 */
public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) throws Exception {
        this.context = context.getApplicationContext();
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    /**
     * This stub ignores the option, so interval, once-only and accuracy settings change nothing,
     * unlike AMap's client, which follows them.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        handler.post(this::answer);
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void answer() {
        if (!started || listener == null) return;
        started = false;
        Location last = null;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last == null) last = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            // no location permission: answered as no position
        }
        AMapLocation loc = last == null ? new AMapLocation("") : new AMapLocation(last);
        loc.setErrorCode(last == null ? 12 : 0);
        listener.onLocationChanged(loc);
    }
}

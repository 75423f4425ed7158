// Stand-in for AMap's geofence client (a host, not rebuilt: no AMap place search here). It takes the place of the
// served jar's class of the same name; the jar's GeoFence and PoiItem are used as they are.
package com.amap.api.fence;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.DPoint;

import java.util.Collections;
import java.util.Locale;

/**
 * Places around a point: with no place search, the one place found is the point itself, named by its
 * coordinates, answered on the main thread.
 */
public class GeoFenceClient {
    public static final int GEOFENCE_IN = 1;
    public static final int GEOFENCE_OUT = 2;
    public static final int GEOFENCE_STAYED = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private GeoFenceListener listener;

    public GeoFenceClient(Context context) {
    }

    public PendingIntent createPendingIntent(String action) {
        // This stub returns null, whereas AMap's client returns a PendingIntent for its geofence
        // broadcasts.
        return null;
    }

    public void setActivateAction(int action) {
    }

    public void setGeoFenceListener(GeoFenceListener listener) {
        this.listener = listener;
    }

    public void addGeoFence(String keyword, String poiType, DPoint center, float radius, int size, final String customId) {
        PoiItem poi = new PoiItem();
        poi.setPoiName(String.format(Locale.US, "%.5f, %.5f", center.getLatitude(), center.getLongitude()));
        poi.setAddress("");
        poi.setLatitude(center.getLatitude());
        poi.setLongitude(center.getLongitude());
        final GeoFence fence = new GeoFence();
        fence.setType(GeoFence.TYPE_AMAPPOI);
        fence.setCustomId(customId);
        fence.setPoiItem(poi);
        fence.setCenter(center);
        fence.setRadius(radius);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeoFenceCreateFinished(Collections.singletonList(fence), GeoFence.ADDGEOFENCE_SUCCESS, customId);
                }
            }
        });
    }

    /**
     * This stub only drops the listener; AMap's client removes the fences it added.
     */
    public void removeGeoFence() {
        listener = null;
    }
}

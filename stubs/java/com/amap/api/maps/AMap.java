// Stand-in for AMap's map controller (a host, not rebuilt): camera, my-location layer, markers and screenshots
// of the placeholder MapView.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

/**
 * The map of one MapView. With my-location on, it activates the LocationSource and each position handed to it
 * becomes the camera's target; every camera move ends with onCameraChangeFinish.
 */
public class AMap {
    public static final int LOCATION_TYPE_LOCATE = 1;

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private OnMyLocationChangeListener myLocationChangeListener;
    private OnCameraChangeListener cameraChangeListener;
    private LatLng target;
    private float zoom = 10f;
    private boolean hasMarker;
    private boolean destroyed;

    AMap(MapView view) {
        this.view = view;
    }

    LatLng target() {
        return target;
    }

    boolean hasMarker() {
        return hasMarker;
    }

    void destroy() {
        destroyed = true;
        if (locationSource != null && myLocationEnabled) {
            locationSource.deactivate();
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * This stub ignores the style; AMap applies the custom style to its map.
     */
    public void setCustomMapStyle(CustomMapStyleOptions options) {
    }

    /**
     * This stub ignores the style, so its icon, circle and follow mode have no effect, unlike in
     * AMap.
     */
    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setMyLocationType(int type) {
    }

    /**
     * This stub ignores the point, whereas AMap moves the screen point that the map centres on.
     */
    public void setPointToCenter(int x, int y) {
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Turning it on activates the location source (once the map is up); positions it reports move the camera. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        final LocationSource source = locationSource;
        if (source == null) {
            return;
        }
        if (!enabled) {
            source.deactivate();
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || !myLocationEnabled) {
                    return;
                }
                source.activate(new LocationSource.OnLocationChangedListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        if (destroyed || location == null) {
                            return;
                        }
                        if (myLocationChangeListener != null) {
                            myLocationChangeListener.onMyLocationChange(location);
                        }
                        moveTo(new LatLng(location.getLatitude(), location.getLongitude()), zoom);
                    }
                });
            }
        });
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /** The placeholder has nothing to load: the listener hears at once (on the main thread). */
    public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onMapLoaded();
                }
            }
        });
    }

    public void moveCamera(CameraUpdate update) {
        moveTo(update.position != null ? update.position.target : target, update.position != null ? update.position.zoom : update.zoom);
    }

    private void moveTo(LatLng newTarget, float newZoom) {
        target = newTarget;
        zoom = newZoom;
        view.invalidate();
        if (cameraChangeListener != null && target != null) {
            CameraPosition position = new CameraPosition(target, zoom, 0f, 0f);
            cameraChangeListener.onCameraChange(position);
            cameraChangeListener.onCameraChangeFinish(position);
        }
    }

    /**
     * This stub ignores the options' position and icon and always draws the marker as a dot in the
     * view's middle, unlike AMap, which places it at its position.
     */
    public Marker addMarker(MarkerOptions options) {
        hasMarker = true;
        view.invalidate();
        return new Marker(options);
    }

    /** The map as it is drawn now, to both callbacks (status 1: complete). */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                listener.onMapScreenShot(bitmap);
                listener.onMapScreenShot(bitmap, 1);
            }
        });
    }
}

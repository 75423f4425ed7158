// Stand-in for AMap's map view (a host, not rebuilt: no map tiles or native renderer here). It takes the place of
// the served jar's class of the same name; the jar's model classes (LatLng, CameraPosition ...) are used as they are.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Locale;

/** A plain placeholder map: a light ground, the camera's target written in its middle, a dot for each marker. */
public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.parseColor("#E4EEDC"));
    }

    public AMap getMap() {
        return map;
    }

    /** The map is made with the view; creating it again changes nothing. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * onResume and onPause do nothing in this stub, whereas AMap's MapView resumes and pauses its
     * map rendering there.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (map.hasMarker()) {
            paint.setColor(Color.parseColor("#1E6FFF"));
            canvas.drawCircle(cx, cy, 12 * getResources().getDisplayMetrics().density, paint);
        }
        if (map.target() != null) {
            paint.setColor(Color.parseColor("#1F1F1F"));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
            canvas.drawText(String.format(Locale.US, "%.5f, %.5f", map.target().latitude, map.target().longitude),
                    cx, cy + 40 * getResources().getDisplayMetrics().density, paint);
        }
    }
}

// Stand-in for RoundCorners' shared clipping (the library is not served): clips a view to a rounded rectangle of radius rRadius (layout attribute, default 6dp).
package com.kproduce.roundcorners;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;

final class RoundHelper {
    private RoundHelper() {
    }

    static float readRadius(Context context, AttributeSet attrs) {
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                context.getResources().getDisplayMetrics());
        // Only rRadius is read; the per-corner radius and stroke attributes that RoundCorners also
        // accepts are ignored in this stub.
        int attr = context.getResources().getIdentifier("rRadius", "attr", context.getPackageName());
        if (attrs != null && attr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
            radius = a.getDimension(0, radius);
            a.recycle();
        }
        return radius;
    }

    static void apply(View view, final float radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(radius > 0);
        view.invalidateOutline();
    }
}

// Stand-in for RoundCorners' RoundRelativeLayout (the library is not served): a relative layout clipped to rounded corners.
package com.kproduce.roundcorners;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.RelativeLayout;

public class RoundRelativeLayout extends RelativeLayout {
    private float radius;

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = RoundHelper.readRadius(context, attrs);
        RoundHelper.apply(this, radius);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        RoundHelper.apply(this, radius);
    }

    public float getRadius() {
        return radius;
    }
}

// Stand-in for RoundCorners' RoundLinearLayout (the library is not served): a linear layout clipped to rounded corners.
package com.kproduce.roundcorners;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

public class RoundLinearLayout extends LinearLayout {
    private float radius;

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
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

// Stand-in for RoundCorners' RoundTextView (the library is not served): a text label clipped to rounded corners.
package com.kproduce.roundcorners;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class RoundTextView extends AppCompatTextView {
    private float radius;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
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

// Stand-in for RoundCorners' RoundImageView (the library is not served): a image clipped to rounded corners.
package com.kproduce.roundcorners;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundImageView extends AppCompatImageView {
    private float radius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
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

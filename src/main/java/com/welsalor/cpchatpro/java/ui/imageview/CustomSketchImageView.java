/*
 * Makes a SketchImageView that reports it does not use smaller thumbnails, and otherwise behaves
 * like the base view through the three standard view constructors.
 */
package com.welsalor.cpchatpro.java.ui.imageview;

import android.content.Context;
import android.util.AttributeSet;

import me.panpf.sketch.SketchImageView;

public class CustomSketchImageView extends SketchImageView {
    public CustomSketchImageView(Context context) {
        super(context);
    }

    public CustomSketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSketchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isUseSmallerThumbnails() {
        return false;
    }
}

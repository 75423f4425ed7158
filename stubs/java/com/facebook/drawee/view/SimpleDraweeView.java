// Stand-in for Fresco's SimpleDraweeView (Fresco needs native libraries): an ImageView that shows what its controller loads; setting an image directly drops the controller, as in Fresco.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.interfaces.DraweeController;

public class SimpleDraweeView extends AppCompatImageView {
    private DraweeController controller;
    private boolean fromController;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraweeController getController() {
        return controller;
    }

    /**
     * Starts loading at once, even before the view is on screen; Fresco starts a controller's
     * request only once the view is attached to a window.
     */
    public void setController(DraweeController controller) {
        this.controller = controller;
        if (controller instanceof PipelineDraweeController) {
            ((PipelineDraweeController) controller).attach(this);
        }
    }

    /** Shows a drawable the controller loaded, keeping the controller. */
    public void showFromController(Drawable drawable) {
        fromController = true;
        try {
            super.setImageDrawable(drawable);
        } finally {
            fromController = false;
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (!fromController) controller = null;
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        controller = null;
        super.setImageResource(resId);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        controller = null;
        super.setImageBitmap(bm);
    }
}

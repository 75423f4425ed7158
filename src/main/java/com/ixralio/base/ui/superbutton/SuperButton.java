/*
 * A compat button whose only addition is a chainable setter that replaces its background with a
 * flat rounded fill.
 */
package com.ixralio.base.ui.superbutton;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The title bar's right button.
 * Java, not Kotlin: the synthetic view accessors (btn_add in several layouts) only take the type of
 * a custom view from a Java class; for a Kotlin source class they fall back to View.
 */
public class SuperButton extends AppCompatButton {
    public SuperButton(Context context) {
        super(context);
    }

    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Fills the button with {@code color} in a rounded shape (the app greys it out while it cannot be used). */
    public SuperButton setColorNormal(int color) {
        GradientDrawable shape = new GradientDrawable();
        // The radius is 4dp converted to pixels: at density 3.0 that is 12px, at 1.5 it is 6px.
        shape.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        shape.setColor(color);
        // Replaces any background set in the layout.
        setBackground(shape);
        return this;
    }
}

// Stand-in for Fresco's DraweeController (Fresco needs native libraries): what a drawee view shows, and its animation if it has one.
package com.facebook.drawee.interfaces;

import android.graphics.drawable.Animatable;

public interface DraweeController {
    /** The running or stoppable animation of the loaded image, or null (not loaded yet, or still). */
    Animatable getAnimatable();
}

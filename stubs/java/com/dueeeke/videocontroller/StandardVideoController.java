// Stand-in for DKPlayer's StandardVideoController (not served): the ordinary controller, a stack of control components.
package com.dueeeke.videocontroller;

import android.content.Context;

import com.dueeeke.videoplayer.controller.BaseVideoController;

/**
 * Starts with no components here; DKPlayer's version brings its own lock button and loading
 * indicator.
 */
public class StandardVideoController extends BaseVideoController {
    public StandardVideoController(Context context) {
        super(context);
    }
}

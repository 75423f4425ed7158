// Stand-in for the UMeng share SDK (not served; sharing is a host service): an image to share, from a file, a bitmap or a resource.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {
    private final Context context;
    private File file;
    private Bitmap bitmap;
    private int resId;

    public UMImage(Context context, File file) {
        this.context = context;
        this.file = file;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.context = context;
        this.bitmap = bitmap;
    }

    public UMImage(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }
}

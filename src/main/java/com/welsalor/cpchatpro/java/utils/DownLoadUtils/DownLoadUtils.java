/*
 * Writes a Bitmap to a given File as JPEG. The method reports failure by returning false instead
 * of throwing, and it closes the stream on every path.
 */
package com.welsalor.cpchatpro.java.utils.DownLoadUtils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves bitmaps to local files.
 */
public class DownLoadUtils {

    /** Writes the bitmap as a JPEG (quality 100) to file; true when the file was written. */
    public static boolean saveBitmapToLocal(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return false;
        }
        File dir = file.getParentFile();
        // Missing parent folders are created first; failing to create them returns false before
        // any file is opened.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG keeps no transparency. A false result from compress is passed back even though
            // the stream is still flushed, so a partial file may stay on disk.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            return false;
        } finally {
            // Closing happens in finally so the file handle is released on success and on failure;
            // a close error is ignored and does not change the result.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

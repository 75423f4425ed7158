/*
 * Saves a bitmap to the shared DCIM/Camera folder as a new file, then asks the media scanner to
 * index it. Each outcome is shown to the user as a toast and returned as a boolean.
 */
package com.welsalor.cpchatpro.java.utils.file;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a bitmap into the phone's picture folder and tells the media scanner about it.
 */
public class DownLoadUtil {

    /**
     * Writes the bitmap to DCIM/Camera as "<time><suffix>" (PNG for ".png", else JPEG), asks the
     * media scanner to add it to the album, and toasts successTip; a failure toasts "保存失败".
     */
    public static boolean downloadBitmapToAlubm(Activity activity, Bitmap bitmap, String suffix, String successTip) {
        if (bitmap == null) {
            Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Built from the public external storage directory, so the write depends on the app having
        // access to shared storage.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!dir.exists() && !dir.mkdirs()) {
            Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The name is the current time in milliseconds followed by suffix; suffix is appended
        // exactly as given, so it should include the dot.
        File file = new File(dir, System.currentTimeMillis() + suffix);
        // Only ".png" in any letter case selects PNG; every other suffix, including ".jpg" and "",
        // is written as JPEG.
        Bitmap.CompressFormat format = ".png".equalsIgnoreCase(suffix)
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A failed compress is turned into an IOException so it shares the failure toast; the
            // partly written file is left in place.
            if (!bitmap.compress(format, 100, out)) {
                throw new IOException("compress failed");
            }
            out.flush();
        } catch (IOException e) {
            Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The scan broadcast is sent only after the stream is closed, so the scanner sees the
        // finished file.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        // successTip is shown as given.
        Toast.makeText(activity, successTip, Toast.LENGTH_SHORT).show();
        return true;
    }
}

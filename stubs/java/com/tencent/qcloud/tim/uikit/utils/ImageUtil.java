// Stand-in for the chat UI kit's picture helper (the kit is not served): download paths, upright copies of rotated
// photos and picture sizes.
package com.tencent.qcloud.tim.uikit.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    /** Where the picture with the uuid is downloaded to; imageType tells thumbnail (0), big (1) and original (2) apart. */
    public static String generateImagePath(String uuid, int imageType) {
        new File(TUIKitConstants.IMAGE_DOWNLOAD_DIR).mkdirs();
        return TUIKitConstants.IMAGE_DOWNLOAD_DIR + uuid + "_" + imageType;
    }

    /**
     * The path of the picture at uri, upright: a photo whose EXIF says it is rotated is saved again
     * turned (next to the download folder) and that copy's path is answered.
     */
    public static String getImagePathAfterRotate(Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = uri.getPath();
        if (path == null) {
            return null;
        }
        int degree = readDegree(path);
        if (degree == 0) {
            return path;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        File dir = new File(TUIKitConstants.IMAGE_DOWNLOAD_DIR);
        dir.mkdirs();
        File out = new File(dir, "rotate_" + System.currentTimeMillis() + "_" + new File(path).getName());
        try (FileOutputStream stream = new FileOutputStream(out)) {
            turned.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            return out.getPath();
        } catch (IOException e) {
            return path;
        }
    }

    /** {width, height} of the picture file; {0, 0} when it cannot be read. */
    public static int[] getImageSize(String path) {
        int[] size = new int[2];
        if (path == null) {
            return size;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        size[0] = Math.max(options.outWidth, 0);
        size[1] = Math.max(options.outHeight, 0);
        return size;
    }

    private static int readDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}

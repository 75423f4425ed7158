// Stand-in for YImagePicker's crop step (not served): cuts the centre of a picture to the asked ratio (optionally round) and saves it.
package com.ypx.imagepicker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCropper {
    private static final int MAX_SIDE = 1080;

    /**
     * Writes the crop of {@code item} to the app's cache and stores its path in {@code item.cropUrl}.
     * A GIF is not cropped (that would lose its animation): its cropUrl is its own path.
     * Returns false when the picture cannot be decoded or written.
     */
    public static boolean crop(Context context, ImageItem item, int ratioX, int ratioY, boolean circle) {
        if (item.isGif()) {
            item.cropUrl = item.path;
            return true;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(item.path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return false;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap source = BitmapFactory.decodeFile(item.path, options);
        if (source == null) return false;
        int w = source.getWidth();
        int h = source.getHeight();
        int cropW = w;
        int cropH = (int) ((long) w * ratioY / ratioX);
        if (cropH > h) {
            cropH = h;
            cropW = (int) ((long) h * ratioX / ratioY);
        }
        cropW = Math.max(1, cropW);
        cropH = Math.max(1, cropH);
        Rect src = new Rect((w - cropW) / 2, (h - cropH) / 2, (w - cropW) / 2 + cropW, (h - cropH) / 2 + cropH);
        Bitmap out = Bitmap.createBitmap(cropW, cropH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (circle) {
            Bitmap square = Bitmap.createBitmap(source, src.left, src.top, cropW, cropH);
            paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawOval(0, 0, cropW, cropH, paint);
        } else {
            canvas.drawBitmap(source, src, new Rect(0, 0, cropW, cropH), paint);
        }
        File dir = new File(context.getCacheDir(), "imagepicker_crop");
        if (!dir.isDirectory() && !dir.mkdirs()) return false;
        // PNG stays PNG (and a round crop needs transparency); everything else becomes JPEG. The item's
        // mimeType is set to the written format, since callers upload cropUrl with it.
        boolean png = circle || MimeType.PNG.toString().equals(item.mimeType);
        File file = new File(dir, "crop_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
        try (FileOutputStream fos = new FileOutputStream(file)) {
            out.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (IOException e) {
            return false;
        }
        item.cropUrl = file.getAbsolutePath();
        item.mimeType = (png ? MimeType.PNG : MimeType.JPEG).toString();
        return true;
    }
}

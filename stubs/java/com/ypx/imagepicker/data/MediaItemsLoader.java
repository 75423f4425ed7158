// Stand-in for YImagePicker's media loader (not served): lists the pictures in MediaStore and in the app's own picture folders.
package com.ypx.imagepicker.data;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This stub runs synchronously and returns a list, unlike the library's cursor-loader based
 * loading. Besides the MediaStore image query, it also walks the app's own files folders and the
 * public Pictures and DCIM folders, skipping hidden directories. This lists files that MediaStore
 * has not indexed.
 */
public class MediaItemsLoader {
    private static final int MAX_DEPTH = 3;

    /** Every picture of the given types, newest first, without duplicates. */
    public static List<ImageItem> load(Context context, Set<MimeType> types) {
        Map<String, ImageItem> found = new LinkedHashMap<>();
        queryMediaStore(context, types, found);
        List<File> roots = new ArrayList<>();
        roots.add(context.getFilesDir());
        roots.add(context.getExternalFilesDir(null));
        roots.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        roots.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        for (File root : roots) {
            scanDir(root, types, found, 0);
        }
        List<ImageItem> items = new ArrayList<>(found.values());
        Collections.sort(items, (a, b) -> Long.compare(b.time, a.time));
        return items;
    }

    /** Folder name (the file's parent directory) to the items in it, in list order. */
    public static Map<String, List<ImageItem>> groupByFolder(List<ImageItem> items) {
        Map<String, List<ImageItem>> folders = new LinkedHashMap<>();
        for (ImageItem item : items) {
            File parent = new File(item.path).getParentFile();
            String name = parent == null ? "/" : parent.getName();
            List<ImageItem> list = folders.get(name);
            if (list == null) {
                list = new ArrayList<>();
                folders.put(name, list);
            }
            list.add(item);
        }
        return folders;
    }

    private static void queryMediaStore(Context context, Set<MimeType> types, Map<String, ImageItem> found) {
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.DATE_MODIFIED};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                    null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (path == null || found.containsKey(path) || !new File(path).isFile()) continue;
                MimeType type = MimeType.ofName(cursor.getString(2));
                if (type == null) type = MimeType.ofPath(path);
                if (type == null || !types.contains(type)) continue;
                ImageItem item = new ImageItem();
                item.id = cursor.getLong(0);
                item.path = path;
                item.mimeType = type.toString();
                item.width = cursor.getInt(3);
                item.height = cursor.getInt(4);
                item.time = cursor.getLong(5) * 1000L;
                if (item.width <= 0 || item.height <= 0) readSize(item);
                found.put(path, item);
            }
        } catch (RuntimeException e) {
            // No media provider (or no permission): the folders below are still listed.
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    private static void scanDir(File dir, Set<MimeType> types, Map<String, ImageItem> found, int depth) {
        if (dir == null || depth > MAX_DEPTH) return;
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                if (!file.getName().startsWith(".")) scanDir(file, types, found, depth + 1);
                continue;
            }
            String path = file.getAbsolutePath();
            MimeType type = MimeType.ofPath(path);
            if (type == null || !types.contains(type) || found.containsKey(path) || file.length() == 0) continue;
            ImageItem item = new ImageItem();
            item.id = path.hashCode();
            item.path = path;
            item.mimeType = type.toString();
            item.time = file.lastModified();
            readSize(item);
            found.put(path, item);
        }
    }

    private static void readSize(ImageItem item) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(item.path, options);
        item.width = Math.max(0, options.outWidth);
        item.height = Math.max(0, options.outHeight);
    }
}

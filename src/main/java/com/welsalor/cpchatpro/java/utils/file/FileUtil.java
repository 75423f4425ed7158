/*
 * Offers blocking file helpers. copyFile opens the source and hands the stream to readAsFile,
 * which creates parent folders and copies in 8 KB chunks. deleteSingleFile removes one plain file.
 */
package com.welsalor.cpchatpro.java.utils.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copy, stream-to-file and delete helpers.
 */
public class FileUtil {

    /** Copies the file at srcPath to dstPath (parent folders are made); true on success. */
    public static boolean copyFile(String srcPath, String dstPath) {
        File src = new File(srcPath);
        // A missing path and a directory both return false without opening anything.
        if (!src.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(src)) {
            // readAsFile closes this stream itself; the outer try closing it again does no harm.
            readAsFile(in, new File(dstPath));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes everything from the stream into file, replacing it; the stream is closed. */
    public static void readAsFile(InputStream in, File file) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // The result of mkdirs is not checked; if the folders cannot be made, the
            // FileOutputStream below throws instead.
            dir.mkdirs();
        }
        // Taking in into the try means the caller's stream is closed even when the copy fails part
        // way.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            // Copies up to 8192 bytes per read until the stream ends, writing only the n bytes
            // each read returned.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
        }
    }

    /** Deletes the file at path; true if it existed and was deleted. */
    public static boolean deleteSingleFile(String path) {
        File file = new File(path);
        // A directory or a missing path returns false without trying a delete.
        return file.isFile() && file.delete();
    }
}

// Stand-in for the IM SDK's V2TIMElem class, an in-process message store written from the app's calls.
package com.tencent.imsdk.v2;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Base of the message elements; "downloading" a file copies it from where the sender had it. */
public class V2TIMElem {

    V2TIMElem() {
    }

    /** Copies source to target and reports through the callback. */
    static void copyFile(String source, String target, V2TIMDownloadCallback callback) {
        File from = source == null ? null : new File(source);
        if (from == null || !from.isFile() || target == null || target.isEmpty()) {
            if (callback != null) {
                callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "no file to download from " + source + " to " + target);
            }
            return;
        }
        File to = new File(target);
        try {
            if (to.getParentFile() != null) {
                to.getParentFile().mkdirs();
            }
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            if (callback != null) {
                callback.onError(V2TIMManager.ERR_IO, "download failed: " + e.getMessage());
            }
            return;
        }
        if (callback != null) {
            // Progress is reported once, at full size, after the copy; the SDK reports progress
            // repeatedly while it downloads.
            callback.onProgress(new V2ProgressInfo(to.length(), to.length()));
            callback.onSuccess();
        }
    }

    /** Bytes done out of the total for a download. */
    public static class V2ProgressInfo {

        /**
         * These sizes have no getters here, whereas the SDK's class exposes getCurrentSize and
         * getTotalSize.
         */
        private final long currentSize;
        private final long totalSize;

        V2ProgressInfo(long currentSize, long totalSize) {
            this.currentSize = currentSize;
            this.totalSize = totalSize;
        }
    }
}

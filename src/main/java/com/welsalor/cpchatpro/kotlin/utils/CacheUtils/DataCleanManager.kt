/*
 * Measures and empties the app's internal and external cache folders. getTotalCacheSize adds up
 * the bytes of every file under both with folderSize and turns the sum into text with formatSize.
 * clearAllCache deletes each child of both folders recursively.
 */
package com.welsalor.cpchatpro.kotlin.utils.CacheUtils

import android.content.Context
import java.io.File
import java.math.BigDecimal

/**
 * Size and clearing of the app's cache folders (internal and external cache).
 */
object DataCleanManager {

    /**
     * Total size of both cache folders as text, e.g. "0K", "12.5KB", "3.27MB"; "" when they hold nothing.
     */
    @JvmStatic
    fun getTotalCacheSize(context: Context): String {
        var size = folderSize(context.cacheDir)
        size += folderSize(context.externalCacheDir)
        // A total of zero gives "" rather than "0K", while a total from 1 to 1023 bytes gives
        // "0K".
        return if (size == 0L) "" else formatSize(size.toDouble())
    }

    /**
     * Deletes everything inside both cache folders; the folders themselves stay.
     */
    @JvmStatic
    fun clearAllCache(context: Context) {
        deleteContents(context.cacheDir)
        deleteContents(context.externalCacheDir)
    }

    private fun folderSize(file: File?): Long {
        // The external cache folder can be null when external storage is unavailable; it then
        // counts as 0.
        if (file == null || !file.exists()) return 0
        if (file.isFile) return file.length()
        // Recurses into subfolders; a folder whose listing returns null counts as 0.
        return file.listFiles()?.sumOf { folderSize(it) } ?: 0
    }

    private fun deleteContents(dir: File?) {
        // A null folder, or one whose listing returns null, is skipped.
        dir?.listFiles()?.forEach { it.deleteRecursively() }
    }

    private fun formatSize(size: Double): String {
        val kb = size / 1024
        // Example: 5000000 bytes is 4882.81 KB, not under 1024, so it is divided again and rounded
        // half-up to two places, giving "4.77MB".
        if (kb < 1) return "0K"
        val mb = kb / 1024
        if (mb < 1) return BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB"
        val gb = mb / 1024
        if (gb < 1) return BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB"
        val tb = gb / 1024
        if (tb < 1) return BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB"
        return BigDecimal(tb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB"
    }
}

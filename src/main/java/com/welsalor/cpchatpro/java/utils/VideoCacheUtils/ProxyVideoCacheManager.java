package com.welsalor.cpchatpro.java.utils.VideoCacheUtils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Video cache lookup: a remote video already kept in the app's video cache folder plays from the
 * local copy; any other URL plays from the network.
 */
public class ProxyVideoCacheManager {
    /**
     * Created once and shared by every caller for the life of the process.
     */
    private static Proxy sProxy;

    public static synchronized Proxy getProxy(Context context) {
        if (sProxy == null) {
            // Uses the application context so the shared instance keeps no reference to an
            // activity.
            sProxy = new Proxy(new File(context.getApplicationContext().getCacheDir(), "video-cache"));
        }
        return sProxy;
    }

    public static class Proxy {
        private final File cacheDir;

        Proxy(File cacheDir) {
            this.cacheDir = cacheDir;
        }

        /** The file:// URI of the cached copy of url if there is one, else url itself. */
        public String getProxyUrl(String url) {
            if (url == null) {
                return null;
            }
            // The same URL string always maps to the same file name; URLs that differ in any
            // character map to different names.
            File cached = new File(cacheDir, md5(url));
            // An empty file counts as not cached, so playback falls back to the network.
            return cached.isFile() && cached.length() > 0 ? Uri.fromFile(cached).toString() : url;
        }

        private static String md5(String s) {
            try {
                byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
                // Zero-padded to 32 hex characters; BigInteger alone would drop leading zero
                // digits and shorten the name.
                return String.format("%032x", new BigInteger(1, d));
            } catch (NoSuchAlgorithmException e) {
                // If MD5 is missing, the decimal hashCode is used as the file name instead, which
                // gives different names than the MD5 path.
                return String.valueOf(s.hashCode());
            }
        }
    }
}

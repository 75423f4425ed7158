// Stand-in for YImagePicker's MimeType (not served): the media types a picker may list, by file suffix.
package com.ypx.imagepicker.bean;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg", "jpg", "jpeg"),
    PNG("image/png", "png"),
    GIF("image/gif", "gif"),
    BMP("image/x-ms-bmp", "bmp"),
    WEBP("image/webp", "webp"),
    HEIC("image/heic", "heic"),
    MP4("video/mp4", "mp4");

    private final String mimeTypeName;
    private final String[] suffixes;

    MimeType(String mimeTypeName, String... suffixes) {
        this.mimeTypeName = mimeTypeName;
        this.suffixes = suffixes;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP, HEIC);
    }

    /** The type whose suffix the path ends with, or null. */
    public static MimeType ofPath(String path) {
        if (path == null) return null;
        int dot = path.lastIndexOf('.');
        if (dot < 0) return null;
        String ext = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        for (MimeType type : values()) {
            for (String s : type.suffixes) {
                if (s.equals(ext)) return type;
            }
        }
        return null;
    }

    /** The type with this MIME name, or null. */
    public static MimeType ofName(String name) {
        for (MimeType type : values()) {
            if (type.mimeTypeName.equalsIgnoreCase(name)) return type;
        }
        return null;
    }

    @Override
    public String toString() {
        return mimeTypeName;
    }
}

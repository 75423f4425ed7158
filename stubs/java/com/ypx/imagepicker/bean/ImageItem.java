// Stand-in for the image picker's picked-media bean (YImagePicker is not served): one picked file.
package com.ypx.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public long id;
    public String path;
    public String mimeType;
    public int width;
    public int height;
    /** File written by the crop step; empty until the item has been cropped. */
    public String cropUrl = "";
    /** Last-modified time in ms, used to order the picker grid (newest first). */
    public long time;

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getCropUrl() {
        return cropUrl;
    }

    public boolean isGif() {
        return MimeType.GIF.toString().equals(mimeType);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageItem)) return false;
        String p = ((ImageItem) o).path;
        return path != null && path.equals(p);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}

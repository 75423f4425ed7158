// Stand-in for the image picker's picked-media bean (YImagePicker is not served).
package com.ypx.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public long id;
    public String path;
    public String mimeType;
    public int width;
    public int height;
}

// Stand-in for the IM SDK's V2TIMImageElem class, an in-process message store written from the app's calls.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Image element: one original image whose URL is the sender's local path. */
public class V2TIMImageElem extends V2TIMElem {

    public static final int V2TIM_IMAGE_TYPE_ORIGIN = 0;

    private final String path;
    private final List<V2TIMImage> imageList = new ArrayList<>();

    V2TIMImageElem(String path) {
        this.path = path;
        // The SDK lists original, thumbnail and large images with server URLs; this element lists
        // only the original.
        imageList.add(new V2TIMImage(UUID.randomUUID().toString(), path));
    }

    public String getPath() {
        return path;
    }

    public List<V2TIMImage> getImageList() {
        return imageList;
    }

    /** One stored image; the app builds one with imageElem.V2TIMImage() to read the element's image. */
    public class V2TIMImage {

        private String uuid;
        private String url;

        /** A new image on an element stands for that element's original image. */
        public V2TIMImage() {
            if (!imageList.isEmpty()) {
                uuid = imageList.get(0).uuid;
                url = imageList.get(0).url;
            }
        }

        V2TIMImage(String uuid, String url) {
            this.uuid = uuid;
            this.url = url;
        }

        public String getUUID() {
            return uuid;
        }

        public String getUrl() {
            return url;
        }

        /** The element holds only its original image. */
        public int getType() {
            return V2TIM_IMAGE_TYPE_ORIGIN;
        }

        public void downloadImage(String path, V2TIMDownloadCallback callback) {
            copyFile(url, path, callback);
        }
    }
}

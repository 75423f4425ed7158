// Stand-in for the IM SDK's V2TIMCustomElem class, an in-process message store written from the app's calls.
package com.tencent.imsdk.v2;

/** Payload of a custom message (the app stores Gson JSON in data). */
public class V2TIMCustomElem extends V2TIMElem {

    private final byte[] data;
    private final String description;
    /**
     * extension is stored but has no getter here, unlike the SDK's getExtension.
     */
    private final String extension;

    V2TIMCustomElem(byte[] data, String description, String extension) {
        this.data = data;
        this.description = description;
        this.extension = extension;
    }

    public byte[] getData() {
        return data;
    }

    public String getDescription() {
        return description;
    }
}

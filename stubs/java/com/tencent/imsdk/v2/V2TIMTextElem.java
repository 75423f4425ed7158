// Stand-in for the IM SDK's V2TIMTextElem class, an in-process message store written from the app's calls.
package com.tencent.imsdk.v2;

/** Text of a text message. */
public class V2TIMTextElem extends V2TIMElem {

    private final String text;

    V2TIMTextElem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}

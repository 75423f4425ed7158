// Stand-in for the IM SDK's V2TIMSoundElem class, an in-process message store written from the app's calls.
package com.tencent.imsdk.v2;

/** Voice element; the app reads its duration in seconds. */
public class V2TIMSoundElem extends V2TIMElem {

    private final int duration;

    V2TIMSoundElem(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }
}

// Stand-in for the calling kit's event (not served): the caller cancelled; type 0 = voice, 1 = video.
package com.tencent.liteav.event;

public class SendCallCancelMsg {
    private int type;

    public SendCallCancelMsg() {
    }

    public SendCallCancelMsg(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

// Stand-in for the calling kit's event (not served): 对方拒绝通话：type 0 为语音，1 为视频.
package com.tencent.liteav.trtccalling.event;

public class RefuseCall {
    private int type;

    public RefuseCall() {
    }

    public RefuseCall(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

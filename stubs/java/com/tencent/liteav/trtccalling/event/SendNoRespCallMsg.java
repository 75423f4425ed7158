// Stand-in for the calling kit's event (not served): 对方无应答：type 0 为语音，1 为视频.
package com.tencent.liteav.trtccalling.event;

public class SendNoRespCallMsg {
    private int type;

    public SendNoRespCallMsg() {
    }

    public SendNoRespCallMsg(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

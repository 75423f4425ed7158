// Stand-in for the calling kit's event (not served): a call ended; type 0 = voice, 1 = video; timeStr = "mm:ss".
package com.tencent.liteav.trtccalling.event;

public class SendCallEndMsg {
    private int type;
    private String timeStr = "00:00";

    public SendCallEndMsg() {
    }

    public SendCallEndMsg(int type, String timeStr) {
        this.type = type;
        this.timeStr = timeStr;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }
}

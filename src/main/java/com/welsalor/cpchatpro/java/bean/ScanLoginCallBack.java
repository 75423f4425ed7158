/*
 * Models a short reply holding an int code, a msg string and a time string, with no data payload.
 */
package com.welsalor.cpchatpro.java.bean;

/**
 * Response of postScanLogin: whether the scanned QR login was confirmed, msg on failure.
 */
public class ScanLoginCallBack {

    private int code;
    /**
     * Named msg, not message as in the other envelopes, so it is read through getMsg.
     */
    private String msg;
    private String time;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}

/*
 * Carries a createGroup reply as plain fields with no logic; the group id arrives as text in data,
 * not as a number.
 */
package com.welsalor.cpchatpro.java.bean;

/**
 * Response of createGroup: the new group's id as data, msg on failure.
 */
public class CreateGroupSuccess {

    /**
     * A primitive int, so a missing code reads as 0 rather than null.
     */
    private int code;
    private String msg;
    private String time;
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

/*
 * Carries a getFriUnreadNum reply as plain fields with no logic, next to the shared code, message
 * and time fields.
 */
package com.welsalor.cpchatpro.java.bean;

/**
 * Response of getFriUnreadNum: unread friend requests as data and unread greetings.
 */
public class FriReqUnread {

    private int code;
    private String message;
    private String time;
    /**
     * A primitive int like data, so a missing count reads as 0 rather than null. The two counts
     * stay separate: 3 requests and 2 greetings are held as 3 and 2.
     */
    private int sayHelloCount;
    private int data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getSayHelloCount() {
        return sayHelloCount;
    }

    public void setSayHelloCount(int sayHelloCount) {
        this.sayHelloCount = sayHelloCount;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}

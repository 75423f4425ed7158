/*
 * Holds the auto-reply settings reply: the usual code, message and time, the openHellowMsg switch,
 * and the list of reply rows. Each row pairs an id with a type and the content whose meaning that
 * type decides.
 */
package com.welsalor.cpchatpro.java.bean;

import java.util.List;

/**
 * Response of getAutoReplyContent: the auto-reply switch and the configured replies.
 */
public class AutoReply {

    private int code;
    private String message;
    private String time;
    /**
     * A primitive int, so a reply without it reads as 0.
     */
    private int openHellowMsg;
    /**
     * Null when not set; the List keeps the rows in the order given.
     */
    private List<DataBean> data;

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

    public int getOpenHellowMsg() {
        return openHellowMsg;
    }

    public void setOpenHellowMsg(int openHellowMsg) {
        this.openHellowMsg = openHellowMsg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One auto reply: type 2 is a picture whose content is its URL, any other type is text.
     */
    public static class DataBean {

        /**
         * A primitive, so 0 when not set.
         */
        private int id;
        private int type;
        private String content;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}

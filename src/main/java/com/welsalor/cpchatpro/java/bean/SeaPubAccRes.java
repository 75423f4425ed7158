/*
 * Models a search reply: an envelope of code, message and time around a List of DataBean entries.
 * The list stays null until setData is called, which differs from an empty list of matches.
 */
package com.welsalor.cpchatpro.java.bean;

import java.util.List;

/**
 * Response of seaPubAcc: the public accounts matching a search.
 */
public class SeaPubAccRes {

    private int code;
    private String message;
    private String time;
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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One account: id, name and avatar.
     */
    public static class DataBean {

        /**
         * A double, so an id of 12 reads back as 12.0; convert it to an integer type before
         * passing it on, and values past 2^53 lose precision.
         */
        private double id;
        private String name;
        private String avatar;

        public double getId() {
            return id;
        }

        public void setId(double id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}

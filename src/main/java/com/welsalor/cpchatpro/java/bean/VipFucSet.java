/*
 * Holds the parsed getVipFucSet response: a status code, message, time string and a list of
 * switches, each carrying only an int openStatus. No field is validated and a missing list stays
 * null. A DataBean has no id of its own, so which switch an entry stands for is fixed only by its
 * position in the list.
 */
package com.welsalor.cpchatpro.java.bean;

import java.util.List;

/**
 * Response of getVipFucSet: the VIP function switches (1 name colour, 2 to 4 hide flags).
 */
public class VipFucSet {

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
     * One VIP function switch.
     */
    public static class DataBean {

        /**
         * Numeric switch state; it reads 0 until set.
         */
        private int openStatus;

        public int getOpenStatus() {
            return openStatus;
        }

        public void setOpenStatus(int openStatus) {
            this.openStatus = openStatus;
        }
    }
}

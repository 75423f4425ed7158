/*
 * Holds the reply that lists all of the user's channels: the code, message and time, and a list of
 * rows. A row repeats the channel's name, numbers and QR text and adds the count of users, but it
 * has no remark or creation time; those come from ChannelDetail.
 */
package com.welsalor.cpchatpro.java.bean;

import java.util.List;

/**
 * Response of getChannelList: all promotion channels of the current user.
 */
public class ChannelList {

    private Integer code;
    private String message;
    private String time;
    /**
     * Null when not set.
     */
    private List<DataBean> data;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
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
     * One channel row with its user count.
     */
    public static class DataBean {

        /**
         * A boxed Double, null when not set; id.intValue() turns 12.0 into the int 12 that
         * ChannelDetail uses.
         */
        private Double id;
        private String channelName;
        private String channelNo;
        private String channelNoStr;
        private String qrCode;
        /**
         * A primitive double, 0.0 when not set; String.valueOf(3.0) is "3.0", while (int) 3.0 is
         * 3.
         */
        private double count;

        public Double getId() {
            return id;
        }

        public void setId(Double id) {
            this.id = id;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public String getChannelNo() {
            return channelNo;
        }

        public void setChannelNo(String channelNo) {
            this.channelNo = channelNo;
        }

        public String getChannelNoStr() {
            return channelNoStr;
        }

        public void setChannelNoStr(String channelNoStr) {
            this.channelNoStr = channelNoStr;
        }

        public String getQrCode() {
            return qrCode;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }

        public double getCount() {
            return count;
        }

        public void setCount(double count) {
            this.count = count;
        }
    }
}

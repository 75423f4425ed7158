/*
 * Holds one channel's detail reply: the code, message and time around a data object with the
 * channel's fields. The same channel appears in ChannelList rows, but here id is an int and there
 * is a remark and creation time, while the list row has a user count instead.
 */
package com.welsalor.cpchatpro.java.bean;

/**
 * Response of getChannelDetail: one promotion channel of the current user.
 */
public class ChannelDetail {

    /**
     * Boxed, so null when not set.
     */
    private Integer code;
    private String message;
    private String time;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The channel: id, name, number, pass phrase, remark, creation time and QR code text.
     */
    public static class DataBean {

        /**
         * An int here but a Double in ChannelList, so an id from a list row has to be converted,
         * e.g. 5.0 to 5, before comparing.
         */
        private int id;
        private String channelName;
        private String channelNo;
        private String channelNoStr;
        private String remark;
        /**
         * A string, unlike the numeric createdAt of ArticleList rows.
         */
        private String createdAt;
        /**
         * Only text; nothing here turns it into an image.
         */
        private String qrCode;

        public int getId() {
            return id;
        }

        public void setId(int id) {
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

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public String getQrCode() {
            return qrCode;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }
    }
}

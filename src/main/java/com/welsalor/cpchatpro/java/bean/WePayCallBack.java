/*
 * Carries the WeChat pay response: the usual code, message and time, and a DataBean whose seven
 * strings are the fields copied into a WeChat PayReq before it is handed to the WeChat app.
 * Nothing here is validated or transformed. Every field is a String that stays null until set, so
 * a call that returns no data leaves getData() null.
 */
package com.welsalor.cpchatpro.java.bean;

/**
 * Response of the WeChat pay calls: the signed order fields for a WeChat PayReq.
 */
public class WePayCallBack {

    private int code;
    private String message;
    private String time;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The PayReq fields; packageX is the WeChat package value.
     */
    public static class DataBean {

        private String appId;
        private String partnerid;
        private String prepayid;
        /**
         * The X suffix is needed because package is a reserved word in Java and cannot name a
         * field.
         */
        private String packageX;
        private String nonceStr;
        /**
         * Kept as a String rather than a number, so its digits pass through exactly as received.
         */
        private String timeStamp;
        /**
         * Signature covering the other order fields; if any of them is changed, it no longer
         * matches.
         */
        private String sign;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getPackageX() {
            return packageX;
        }

        public void setPackageX(String packageX) {
            this.packageX = packageX;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public void setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}

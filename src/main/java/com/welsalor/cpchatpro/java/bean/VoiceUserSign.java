/*
 * Carries the parsed getVoiceCallSign response: code, message and time, plus a nested DataBean
 * with the signature string and the numeric app id. Every accessor is a plain get/set pair with no
 * checks, so a response without data leaves getData() null, and callers must test it before
 * reading the signature.
 */
package com.welsalor.cpchatpro.java.bean;

/**
 * Response of getVoiceCallSign: the IM user signature and SDK app id.
 */
public class VoiceUserSign {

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
     * The user signature and SDK app id.
     */
    public static class DataBean {

        private String userSig;
        /**
         * Held as an int, so an unset value reads 0, never null.
         */
        private int sdkAppID;

        public String getUserSig() {
            return userSig;
        }

        public void setUserSig(String userSig) {
            this.userSig = userSig;
        }

        public int getSdkAppID() {
            return sdkAppID;
        }

        public void setSdkAppID(int sdkAppID) {
            this.sdkAppID = sdkAppID;
        }
    }
}

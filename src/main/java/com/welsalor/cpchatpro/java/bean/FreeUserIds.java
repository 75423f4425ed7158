/*
 * Holds a getFreeUserId reply: a status code, message and time around a list of DataBean entries,
 * each naming one muted conversation by object id and type. Fields start null or zero and are
 * never checked.
 */
package com.welsalor.cpchatpro.java.bean;

import java.util.List;

/**
 * Response of getFreeUserId: the conversations the current user has muted.
 */
public class FreeUserIds {

    private int code;
    private String message;
    private String time;
    /**
     * Null when the reply carries no data, so check for null before iterating; an empty list means
     * nothing is muted.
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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One muted conversation: objId and objType as sent to addFreeDisturb.
     */
    public static class DataBean {

        private String objId;
        /**
         * A primitive int, so an absent type reads as 0.
         */
        private int objType;

        public String getObjId() {
            return objId;
        }

        public void setObjId(String objId) {
            this.objId = objId;
        }

        public int getObjType() {
            return objType;
        }

        public void setObjType(int objType) {
            this.objType = objType;
        }
    }
}

/*
 * Holds a decoded getConsultList reply: a status code, message and time around a list of DataBean
 * rows, each one staff member. It is plain state with getters and setters and no checks, so every
 * field stays null or zero until a setter or a decoder fills it.
 */
package com.welsalor.cpchatpro.java.bean;

import java.util.List;

/**
 * Response of getConsultList: the customer-service staff of the current user.
 */
public class ConsultList {

    /**
     * Integer rather than int, so an absent code stays null instead of reading as 0; unboxing it
     * to compare with an int throws when it is null.
     */
    private Integer code;
    private String message;
    private String time;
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
     * One staff member: row id, user id, nickname and staff (customer) id.
     */
    public static class DataBean {

        private String id;
        private int userId;
        private String nickname;
        /**
         * Held as a double, so a whole id such as 7 reads back as 7.0, and a caller wanting an int
         * must cast it.
         */
        private double customerId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public double getCustomerId() {
            return customerId;
        }

        public void setCustomerId(double customerId) {
            this.customerId = customerId;
        }
    }
}

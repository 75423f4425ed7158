/*
 * Models a list of time slots: the envelope (a boxed Integer code, message and time) carries the
 * entries directly as a List, with no page count. Each entry keeps its times and staff ids as
 * unparsed strings, so splitting the ids and comparing the times are left to the caller.
 */
package com.welsalor.cpchatpro.java.bean;

import java.util.List;

/**
 * Response of getRoundList: the customer-service shifts of the current user.
 */
public class RoundList {

    /**
     * Boxed Integer, unlike most envelopes here, so a missing code is null and unboxing it without
     * a check throws.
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
     * One shift: id (0 when new), HH:mm start and end, comma-separated staff ids, edit status.
     */
    public static class DataBean {

        /**
         * Boxed, so it can be null as well as the 0 the class comment mentions; check for both
         * before treating an entry as stored.
         */
        private Integer id;
        private String startDuration;
        private String endDuration;
        private String customerIds;
        private int status;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getStartDuration() {
            return startDuration;
        }

        public void setStartDuration(String startDuration) {
            this.startDuration = startDuration;
        }

        public String getEndDuration() {
            return endDuration;
        }

        public void setEndDuration(String endDuration) {
            this.endDuration = endDuration;
        }

        public String getCustomerIds() {
            return customerIds;
        }

        public void setCustomerIds(String customerIds) {
            this.customerIds = customerIds;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}

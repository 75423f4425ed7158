package com.welsalor.cpchatpro.java.bean;

/**
 * Response of getChatDetail, getFriShip and getTransUserInfo: a user and the relationship.
 */
public class ChatDetail {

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
     * The user id and relationShip (1 friend, 0 none, 2 refused, 3 blocked by me).
     */
    public static class DataBean {

        private int userId;
        private int relationShip;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getRelationShip() {
            return relationShip;
        }

        public void setRelationShip(int relationShip) {
            this.relationShip = relationShip;
        }
    }
}

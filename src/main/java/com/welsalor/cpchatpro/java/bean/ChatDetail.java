/*
 * Holds the reply of three user endpoints in one shape: the code, message and time, and a data
 * object with the user id and relationShip, plus the face, name and chat settings that the details
 * screen reads. Fields that are not set keep Java defaults: 0 for the ints, null for the strings
 * and the boxed flags.
 */
package com.welsalor.cpchatpro.java.bean;

/**
 * Response of getChatDetail, getFriShip and getTransUserInfo: a user and the relationship.
 */
public class ChatDetail {

    /**
     * A primitive, so 0 when not set.
     */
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
        /**
         * A primitive, so a reply without it reads as 0, the same as no relationship.
         */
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

        // The chat details screen (ChatDetailActivity) also reads the user's face and name and
        // the chat's settings: isTop (pinned) and freeDisturb (muted), 1 on, other or null off.
        private String avatar;
        private String nickname;
        private Integer isTop;
        private Integer freeDisturb;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        /**
         * Returns the boxed value, null included, so a caller testing for 1 has to handle null.
         */
        public Integer getIsTop() {
            return isTop;
        }

        public void setIsTop(Integer isTop) {
            this.isTop = isTop;
        }

        public Integer getFreeDisturb() {
            return freeDisturb;
        }

        public void setFreeDisturb(Integer freeDisturb) {
            this.freeDisturb = freeDisturb;
        }
    }
}

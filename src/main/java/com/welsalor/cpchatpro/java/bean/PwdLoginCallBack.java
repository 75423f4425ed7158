/*
 * Models a login reply as three nested layers: the envelope (code, message, time), a DataBean, and
 * the UsersViewBean that holds the account itself. Reaching any account value needs
 * getData().getUsersView() first, and either step may return null if that layer was never set. The
 * account holds identifiers, profile, phone, session values and enterprise-space markers, all as
 * plain mutable fields with no validation.
 */
package com.welsalor.cpchatpro.java.bean;

/**
 * Response of postPwdLogin and switchAppVersion: the logged-in account.
 */
public class PwdLoginCallBack {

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
     * Holds the account as usersView.
     */
    public static class DataBean {

        /**
         * Null until setUsersView is called, so the account layer may be absent even when data is
         * present.
         */
        private UsersViewBean usersView;

        public UsersViewBean getUsersView() {
            return usersView;
        }

        public void setUsersView(UsersViewBean usersView) {
            this.usersView = usersView;
        }

        /**
         * The account: ids, profile, phone, tokens, QR code and enterprise-space flags.
         */
        public static class UsersViewBean {

            /**
             * Two identifiers coexist here: userId is a numeric int and id is a separate String,
             * and neither is derived from the other.
             */
            private int userId;
            private String id;
            private String nickname;
            private String avatar;
            private String cellphone;
            /**
             * A double, so a whole number such as 8 reads back as 8.0; callers that need an int
             * must convert it.
             */
            private double zone;
            private String token;
            private String userSig;
            private String qrCodePath;
            /**
             * Integer rather than int, so a missing value stays null; unboxing it into an int
             * without a null check throws NullPointerException.
             */
            private Integer enterpriseSpaceId;
            /**
             * Primitive int, unlike its neighbours: an absent flag reads 0 rather than null, so
             * absence and an explicit 0 look the same.
             */
            private int isEnterpriseOwner;
            /**
             * Integer, so null means the value was never set; compare with equals or unbox after a
             * null check, because == on two Integer objects compares references.
             */
            private Integer isHaveEnterpriseSpace;

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getCellphone() {
                return cellphone;
            }

            public void setCellphone(String cellphone) {
                this.cellphone = cellphone;
            }

            public double getZone() {
                return zone;
            }

            public void setZone(double zone) {
                this.zone = zone;
            }

            public String getToken() {
                return token;
            }

            public void setToken(String token) {
                this.token = token;
            }

            public String getUserSig() {
                return userSig;
            }

            public void setUserSig(String userSig) {
                this.userSig = userSig;
            }

            public String getQrCodePath() {
                return qrCodePath;
            }

            public void setQrCodePath(String qrCodePath) {
                this.qrCodePath = qrCodePath;
            }

            public Integer getEnterpriseSpaceId() {
                return enterpriseSpaceId;
            }

            public void setEnterpriseSpaceId(Integer enterpriseSpaceId) {
                this.enterpriseSpaceId = enterpriseSpaceId;
            }

            public int getIsEnterpriseOwner() {
                return isEnterpriseOwner;
            }

            public void setIsEnterpriseOwner(int isEnterpriseOwner) {
                this.isEnterpriseOwner = isEnterpriseOwner;
            }

            public Integer getIsHaveEnterpriseSpace() {
                return isHaveEnterpriseSpace;
            }

            public void setIsHaveEnterpriseSpace(Integer isHaveEnterpriseSpace) {
                this.isHaveEnterpriseSpace = isHaveEnterpriseSpace;
            }
        }
    }
}

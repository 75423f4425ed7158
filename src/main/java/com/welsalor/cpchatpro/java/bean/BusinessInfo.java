/*
 * Holds a response envelope: an int code, a message, a time string and one DataDTO payload. The
 * payload mixes primitive ints, which read 0 when unset, with boxed Integers that start at 0 and
 * Strings of which only two start as empty rather than null. Its price list holds
 * EnterpriseSpacePriceViewListDTO entries, each pairing a register count and a day span with a
 * price and text descriptions. Members only get and set fields, with no checks or conversion.
 */
package com.welsalor.cpchatpro.java.bean;

import java.util.List;

public class BusinessInfo {

    /**
     * A primitive int, so a never-set code reads 0 rather than null.
     */
    private int code;
    private String message;
    private String time;
    /**
     * Null until set, so check it before reading any payload field.
     */
    private DataDTO data;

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

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public static class DataDTO {

        /**
         * The int fields in this block read 0 until set and can never hold null.
         */
        private int userId;
        private String id;
        private String nickname;
        private int zone;
        private String cellphone;
        private String avatar;
        private String expireDate;
        private int buyRegisterCount;
        private int registerCount;
        /**
         * These boxed fields start at 0, so their getters give 0 until a setter stores another
         * value, which may include null.
         */
        private Integer enterpriseSpaceId = 0;
        private String spaceNo;
        private Integer isEnterpriseOwner = 0;
        private Integer isActiveEnterpriseUser = 0;
        private Integer isFreeTrial = 0 ;
        private Integer isSpaceExpired = 0;
        private Integer spaceAuditStatus = 0;
        /**
         * The empty defaults keep these two Strings non-null until set; the other String fields
         * here start as null.
         */
        private String spaceRegisterUrl = "";
        private String enterpriseSpacePrivileges = "";
        /**
         * No default, so this stays null until set, unlike the Integer fields and the two String
         * fields above.
         */
        private List<EnterpriseSpacePriceViewListDTO> enterpriseSpacePriceViewList;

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

        public int getZone() {
            return zone;
        }

        public void setZone(int zone) {
            this.zone = zone;
        }

        public String getCellphone() {
            return cellphone;
        }

        public void setCellphone(String cellphone) {
            this.cellphone = cellphone;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public void setExpireDate(String expireDate) {
            this.expireDate = expireDate;
        }

        public int getBuyRegisterCount() {
            return buyRegisterCount;
        }

        public void setBuyRegisterCount(int buyRegisterCount) {
            this.buyRegisterCount = buyRegisterCount;
        }

        public int getRegisterCount() {
            return registerCount;
        }

        public void setRegisterCount(int registerCount) {
            this.registerCount = registerCount;
        }

        public Integer getEnterpriseSpaceId() {
            return enterpriseSpaceId;
        }

        public void setEnterpriseSpaceId(Integer enterpriseSpaceId) {
            this.enterpriseSpaceId = enterpriseSpaceId;
        }

        public String getSpaceNo() {
            return spaceNo;
        }

        public void setSpaceNo(String spaceNo) {
            this.spaceNo = spaceNo;
        }

        public Integer getIsEnterpriseOwner() {
            return isEnterpriseOwner;
        }

        public void setIsEnterpriseOwner(Integer isEnterpriseOwner) {
            this.isEnterpriseOwner = isEnterpriseOwner;
        }

        public Integer getIsActiveEnterpriseUser() {
            return isActiveEnterpriseUser;
        }

        public void setIsActiveEnterpriseUser(Integer isActiveEnterpriseUser) {
            this.isActiveEnterpriseUser = isActiveEnterpriseUser;
        }

        /**
         * Returns int from an Integer field, so a stored null would throw NullPointerException on
         * unboxing; the 0 default covers only the never-set case.
         */
        public int getIsFreeTrial() {
            return isFreeTrial;
        }

        /**
         * Two overloads share this name: an int argument picks this one and is autoboxed, while an
         * Integer argument picks the next one, which can store null.
         */
        public void setIsFreeTrial(int isFreeTrial) {
            this.isFreeTrial = isFreeTrial;
        }

        public void setIsFreeTrial(Integer isFreeTrial) {
            this.isFreeTrial = isFreeTrial;
        }

        public Integer getIsSpaceExpired() {
            return isSpaceExpired;
        }

        public void setIsSpaceExpired(Integer isSpaceExpired) {
            this.isSpaceExpired = isSpaceExpired;
        }

        public List<EnterpriseSpacePriceViewListDTO> getEnterpriseSpacePriceViewList() {
            return enterpriseSpacePriceViewList;
        }

        public void setEnterpriseSpacePriceViewList(List<EnterpriseSpacePriceViewListDTO> enterpriseSpacePriceViewList) {
            this.enterpriseSpacePriceViewList = enterpriseSpacePriceViewList;
        }

        public Integer getSpaceAuditStatus() {
            return spaceAuditStatus;
        }

        public void setSpaceAuditStatus(Integer spaceAuditStatus) {
            this.spaceAuditStatus = spaceAuditStatus;
        }

        public String getSpaceRegisterUrl() {
            return spaceRegisterUrl;
        }

        public void setSpaceRegisterUrl(String spaceRegisterUrl) {
            this.spaceRegisterUrl = spaceRegisterUrl;
        }

        public String getEnterpriseSpacePrivileges() {
            return enterpriseSpacePrivileges;
        }

        public void setEnterpriseSpacePrivileges(String enterpriseSpacePrivileges) {
            this.enterpriseSpacePrivileges = enterpriseSpacePrivileges;
        }

        /**
         * One price option; registerCount, registerCountPrice and days are ints that read 0 until
         * set, and the two desc Strings stay null until set.
         */
        public static class EnterpriseSpacePriceViewListDTO {

            /**
             * Starts at 0 so the getter returns 0, not null, when never set.
             */
            private Integer enterpriseSpacePriceId = 0;
            private int registerCount;
            private String registerCountDesc;
            private int registerCountPrice;
            private int days;
            private String daysDesc;

            public Integer getEnterpriseSpacePriceId() {
                return enterpriseSpacePriceId;
            }

            public void setEnterpriseSpacePriceId(Integer enterpriseSpacePriceId) {
                this.enterpriseSpacePriceId = enterpriseSpacePriceId;
            }

            public int getRegisterCount() {
                return registerCount;
            }

            public void setRegisterCount(int registerCount) {
                this.registerCount = registerCount;
            }

            public String getRegisterCountDesc() {
                return registerCountDesc;
            }

            public void setRegisterCountDesc(String registerCountDesc) {
                this.registerCountDesc = registerCountDesc;
            }

            public int getRegisterCountPrice() {
                return registerCountPrice;
            }

            public void setRegisterCountPrice(int registerCountPrice) {
                this.registerCountPrice = registerCountPrice;
            }

            public int getDays() {
                return days;
            }

            public void setDays(int days) {
                this.days = days;
            }

            public String getDaysDesc() {
                return daysDesc;
            }

            public void setDaysDesc(String daysDesc) {
                this.daysDesc = daysDesc;
            }
        }
    }
}

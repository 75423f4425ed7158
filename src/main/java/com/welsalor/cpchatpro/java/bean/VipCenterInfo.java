/*
 * Models a membership reply: the envelope (code, message, time) wraps a DataBean with the user's
 * name, id, an open flag and expiry text, plus two lists, one of price plans and one of feature
 * entries. Price plans keep id, price and monthPrice as strings and type and duration as ints, so
 * any price arithmetic needs parsing by the caller. All fields are mutable with no checks, and
 * both lists stay null until set.
 */
package com.welsalor.cpchatpro.java.bean;

import java.util.List;

/**
 * Response of getVipPriceInfo: the user's VIP state, the VIP price plans and VIP functions.
 */
public class VipCenterInfo {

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
     * VIP state of the user with the price plans and functions.
     */
    public static class DataBean {

        private String userName;
        private int userId;
        /**
         * An int flag, not a boolean; an unset value reads 0.
         */
        private int vipOpen;
        /**
         * Kept as unparsed text; comparing it with the current time needs parsing by the caller.
         */
        private String vipExpireTime;
        /**
         * Null until setPriceConfigs is called, which is not the same as an empty plan list; check
         * before iterating.
         */
        private List<PriceConfigsBean> priceConfigs;
        private List<UsersVipFunctionsBean> usersVipFunctions;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getVipOpen() {
            return vipOpen;
        }

        public void setVipOpen(int vipOpen) {
            this.vipOpen = vipOpen;
        }

        public String getVipExpireTime() {
            return vipExpireTime;
        }

        public void setVipExpireTime(String vipExpireTime) {
            this.vipExpireTime = vipExpireTime;
        }

        public List<PriceConfigsBean> getPriceConfigs() {
            return priceConfigs;
        }

        public void setPriceConfigs(List<PriceConfigsBean> priceConfigs) {
            this.priceConfigs = priceConfigs;
        }

        public List<UsersVipFunctionsBean> getUsersVipFunctions() {
            return usersVipFunctions;
        }

        public void setUsersVipFunctions(List<UsersVipFunctionsBean> usersVipFunctions) {
            this.usersVipFunctions = usersVipFunctions;
        }

        /**
         * One price plan; type 1 year, 3 quarter, else month.
         */
        public static class PriceConfigsBean {

            /**
             * A String id, unlike the int userId above, so compare it with equals.
             */
            private String id;
            /**
             * Any value other than 1 or 3 falls to the month case in the class comment, including
             * 0 when type is unset.
             */
            private int type;
            /**
             * An int with no stated unit; an unset duration reads 0.
             */
            private int duration;
            /**
             * price and monthPrice are Strings, so a total such as 120.00 and a per-month figure
             * such as 10.00 are both carried as text. Nothing here checks that one equals the
             * other times the duration.
             */
            private String price;
            private String monthPrice;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getMonthPrice() {
                return monthPrice;
            }

            public void setMonthPrice(String monthPrice) {
                this.monthPrice = monthPrice;
            }
        }

        /**
         * One VIP function: name and icon URL.
         */
        public static class UsersVipFunctionsBean {

            private String name;
            private String imgUrl;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }
        }
    }
}

/*
 * Holds a getNearByUserList reply: a status code, message and time around a DataBean page. The
 * page holds that page's ListBean rows with the total page count. A ListBean is either a nearby
 * user from the reply, with itemType 2, or an ad row the client adds, with itemType 1 and one of
 * the two ad SDK objects. The ad fields are transient, so default Java serialization skips them.
 */
package com.welsalor.cpchatpro.java.bean;

import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * Response of getNearByUserList: a page of users near the given location.
 */
public class NearByUser {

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
     * One page of users and the total page count.
     */
    public static class DataBean {

        private List<ListBean> list;
        /**
         * A double, so 5 pages read as 5.0; cast to int for page arithmetic, for example (int) 5.0
         * is 5.
         */
        private double totalPage;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public double getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(double totalPage) {
            this.totalPage = totalPage;
        }

        /**
         * One row: a nearby user (itemType 2), or an ad row (itemType 1) that the client adds.
         */
        public static class ListBean {

            /**
             * Set by the field initializer, so a row made by the no-argument constructor is a user
             * row until setItemType marks it as an ad with 1. Unlike FriReq's rows, this class
             * does not implement MultiItemEntity, so it cannot be used where that interface is
             * required.
             */
            private int itemType = 2;
            private String userId;
            private String userName;
            private String avatar;
            /**
             * The distance arrives as text, not a number, so it cannot be sorted numerically
             * without parsing.
             */
            private String distance;
            /**
             * sex, nameColor and getVip are boxed, so each is null when absent, and unboxing a
             * null one throws NullPointerException. They hold plain integers with no named
             * constants here.
             */
            private Integer sex;
            private Integer nameColor;
            private Integer getVip;
            /**
             * Transient, so default serialization skips it and a deserialized row gets it back as
             * null. It holds an ad object only on a row given one through setTtNativeAd.
             */
            private transient TTNativeAd ttNativeAd;
            /**
             * Also transient, and null until setView. A row can carry this field, the one above,
             * both or neither, since nothing here links them.
             */
            private transient TTNativeExpressAd view;

            public int getItemType() {
                return itemType;
            }

            public void setItemType(int itemType) {
                this.itemType = itemType;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getDistance() {
                return distance;
            }

            public void setDistance(String distance) {
                this.distance = distance;
            }

            public Integer getSex() {
                return sex;
            }

            public void setSex(Integer sex) {
                this.sex = sex;
            }

            public Integer getNameColor() {
                return nameColor;
            }

            public void setNameColor(Integer nameColor) {
                this.nameColor = nameColor;
            }

            public Integer getGetVip() {
                return getVip;
            }

            public void setGetVip(Integer getVip) {
                this.getVip = getVip;
            }

            public TTNativeAd getTtNativeAd() {
                return ttNativeAd;
            }

            public void setTtNativeAd(TTNativeAd ttNativeAd) {
                this.ttNativeAd = ttNativeAd;
            }

            public TTNativeExpressAd getView() {
                return view;
            }

            public void setView(TTNativeExpressAd view) {
                this.view = view;
            }
        }
    }
}

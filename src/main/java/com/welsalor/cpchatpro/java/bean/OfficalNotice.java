/*
 * Holds a getNoticeList reply: a status code, message and time around a DataBean page. The page
 * holds that page's ListBean notices with the total page count. Each ListBean is a MultiItemEntity
 * from the BaseRecyclerViewAdapterHelper library whose item type is its noticeType. A multi-type
 * adapter therefore picks the layout straight from the decoded value. No field is checked; each is
 * null or zero until set.
 */
package com.welsalor.cpchatpro.java.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Response of getNoticeList: a page of official notices.
 */
public class OfficalNotice {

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
     * One page of notices and the total page count.
     */
    public static class DataBean {

        private List<ListBean> list;
        /**
         * A double, so 4 pages read as 4.0.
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
         * One notice; noticeType 1 text, 2 picture, 3 picture with text, also its list row type.
         */
        public static class ListBean implements MultiItemEntity {

            /**
             * No separate item type is stored, so changing noticeType through setNoticeType also
             * changes the row type. A missing value reads as 0, which is none of 1, 2 or 3.
             */
            private int noticeType;
            private String title;
            private String content;
            private String picture;
            private String noticeUrl;
            /**
             * Kept as text, not a date, so it is not parsed here.
             */
            private String createdAt;

            /**
             * Returns noticeType, so a notice with noticeType 2 reports row type 2, the picture
             * layout.
             */
            @Override
            public int getItemType() {
                return noticeType;
            }

            public int getNoticeType() {
                return noticeType;
            }

            public void setNoticeType(int noticeType) {
                this.noticeType = noticeType;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public String getNoticeUrl() {
                return noticeUrl;
            }

            public void setNoticeUrl(String noticeUrl) {
                this.noticeUrl = noticeUrl;
            }

            public String getCreatedAt() {
                return createdAt;
            }

            public void setCreatedAt(String createdAt) {
                this.createdAt = createdAt;
            }
        }
    }
}

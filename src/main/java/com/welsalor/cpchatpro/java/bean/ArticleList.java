/*
 * Wraps one page of a public account's article list. It holds the reply code and message,
 * receiveMsg and status beside the page, and the page itself with its rows and page count. Each
 * row carries what a list item shows (picture, title and creation time) plus an id.
 */
package com.welsalor.cpchatpro.java.bean;

import java.util.List;

/**
 * Response of getChatArticleList: a page of a public account's articles, receiveMsg and status.
 */
public class ArticleList {

    /**
     * A primitive, so it is 0 when not set, and a missing code cannot be told apart from 0.
     */
    private int code;
    private String message;
    private String time;
    /**
     * Boxed, so it is null when not set, unlike status beside it.
     */
    private Integer receiveMsg;
    private int status;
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

    public Integer getReceiveMsg() {
        return receiveMsg;
    }

    public void setReceiveMsg(Integer receiveMsg) {
        this.receiveMsg = receiveMsg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * One page of articles and the total page count.
     */
    public static class DataBean {

        private List<ListBean> list;
        /**
         * A Double, so a count of 3 reads as 3.0; intValue() turns it back into 3 for page
         * comparisons.
         */
        private Double totalPage;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public Double getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(Double totalPage) {
            this.totalPage = totalPage;
        }

        /**
         * One article row: id, cover picture, title and creation time in seconds.
         */
        public static class ListBean {

            /**
             * Boxed, so null when not set.
             */
            private Integer id;
            private String picture;
            private String title;
            /**
             * Multiplied by 1000 it becomes a Java millisecond time: 120 becomes 120000.
             */
            private long createdAt;

            public Integer getId() {
                return id;
            }

            public void setId(Integer id) {
                this.id = id;
            }

            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public long getCreatedAt() {
                return createdAt;
            }

            public void setCreatedAt(long createdAt) {
                this.createdAt = createdAt;
            }
        }
    }
}

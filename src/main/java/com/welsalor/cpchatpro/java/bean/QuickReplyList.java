/*
 * Models one page of quick-reply entries: an envelope of code, message and time wraps a DataBean
 * with a list of ListBean rows and the total page count. Each row has an int id, its text and an
 * int sort position. Nothing here orders the list by sort, so rows keep whatever order they were
 * set in.
 */
package com.welsalor.cpchatpro.java.bean;

import java.util.List;

/**
 * Response of getQuickReply: a page of the current user's quick replies.
 */
public class QuickReplyList {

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
     * One page of quick replies and the total page count.
     */
    public static class DataBean {

        private List<ListBean> list;
        /**
         * A double, so 2 pages read back as 2.0; loop bounds need a conversion to int.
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
         * One quick reply: id, text and sort position.
         */
        public static class ListBean {

            /**
             * An unset id reads 0.
             */
            private int id;
            private String content;
            /**
             * A primitive int, so an unset sort reads 0 and ties with an entry whose sort really
             * is 0.
             */
            private int sort;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }
        }
    }
}

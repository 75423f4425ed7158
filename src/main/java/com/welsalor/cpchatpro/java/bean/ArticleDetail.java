/*
 * Holds a detail reply: a status code, message and time around a data object whose only field is
 * the article's rich text.
 */
package com.welsalor.cpchatpro.java.bean;

/**
 * Response of getArticleDetail: one article of a public account, read for its rich-text content.
 */
public class ArticleDetail {

    /**
     * A boxed Integer: null when not set, unlike the int codes of several other replies.
     */
    private Integer code;
    private String message;
    private String time;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The article; content is its rich text.
     */
    public static class DataBean {

        /**
         * Held as one string; nothing here parses it.
         */
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}

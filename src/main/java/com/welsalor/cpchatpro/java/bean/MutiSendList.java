/*
 * Holds a getMutiHelperList reply: a status code, message and time around a DataBean page. The
 * page holds that page's ListBean group-send records with the total page count. Each record
 * carries its recipients twice, as a joined name string and a joined id string. Its content is
 * text whose meaning depends on msgType. showPlayAnim holds UI state rather than reply data.
 */
package com.welsalor.cpchatpro.java.bean;

import java.util.List;

/**
 * Response of getMutiHelperList: a page of the current user's group-send records.
 */
public class MutiSendList {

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
     * One page of records and the total page count.
     */
    public static class DataBean {

        private List<ListBean> list;
        /**
         * A boxed Double, unlike the primitive double in the other paged replies. An absent page
         * count is null, and unboxing it throws; a present one reads as, for example, 3.0.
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
         * One group-send record; msgType TIMTextElem, TIMImageElem or voice; showPlayAnim UI state.
         */
        public static class ListBean {

            private int id;
            private String timeFormat;
            /**
             * A primitive int count of recipients, kept apart from toUserIds, so nothing here ties
             * it to the number of ids in that string.
             */
            private int sendUserNums;
            private String toUserName;
            /**
             * toUserName and toUserIds are each a single string, not a list, so recipients arrive
             * already joined.
             */
            private String toUserIds;
            /**
             * The value decides how msgContent is read. It is plain text, not an enum, so any
             * other string, including null, matches none of the named types.
             */
            private String msgType;
            private String msgContent;
            /**
             * A primitive int, so records other than voice read 0 when the reply leaves it out.
             */
            private int voiceLength;
            /**
             * An int flag rather than a boolean; it starts at 0 unless the reply or
             * setShowPlayAnim sets it.
             */
            private int showPlayAnim;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTimeFormat() {
                return timeFormat;
            }

            public void setTimeFormat(String timeFormat) {
                this.timeFormat = timeFormat;
            }

            public int getSendUserNums() {
                return sendUserNums;
            }

            public void setSendUserNums(int sendUserNums) {
                this.sendUserNums = sendUserNums;
            }

            public String getToUserName() {
                return toUserName;
            }

            public void setToUserName(String toUserName) {
                this.toUserName = toUserName;
            }

            public String getToUserIds() {
                return toUserIds;
            }

            public void setToUserIds(String toUserIds) {
                this.toUserIds = toUserIds;
            }

            public String getMsgType() {
                return msgType;
            }

            public void setMsgType(String msgType) {
                this.msgType = msgType;
            }

            public String getMsgContent() {
                return msgContent;
            }

            public void setMsgContent(String msgContent) {
                this.msgContent = msgContent;
            }

            public int getVoiceLength() {
                return voiceLength;
            }

            public void setVoiceLength(int voiceLength) {
                this.voiceLength = voiceLength;
            }

            public int getShowPlayAnim() {
                return showPlayAnim;
            }

            public void setShowPlayAnim(int showPlayAnim) {
                this.showPlayAnim = showPlayAnim;
            }
        }
    }
}

/*
 * Mutable bean bundling an image's URL, sender, uuid, type and original-size flag with its
 * message's user, message id, group id and time.
 */
package com.tencent.qcloud.tim.uikit.event;

public class GotoPhotoDetail {
    /**
     * String fields default to empty strings, not null, so the getter of any unset string field
     * returns "".
     */
    private String picUrl="";
    private String senderId="";
    private String uuid="";
    /**
     * picType and msgTime default to 0, and isOrigin to false, when never set.
     */
    private int picType =0;//图片类型
    private boolean isOrigin =false;//是否查看原图
    private String msgUserId="";//如果是单聊，这个就是对方ID，如果是群聊，这个就是消息的发送者ID。

    private String msgId="";//消息的id
    private String groupId="";//群组的id
    private long msgTime=0;//消息时间或者发消息时间

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getPicType() {
        return picType;
    }

    public void setPicType(int picType) {
        this.picType = picType;
    }

    public boolean isOrigin() {
        return isOrigin;
    }

    /**
     * Because the field itself is named isOrigin, the accessors are isOrigin() and setOrigin(),
     * and this assignment needs no "this." prefix.
     */
    public void setOrigin(boolean origin) {
        isOrigin = origin;
    }

    public String getMsgUserId() {
        return msgUserId;
    }

    public void setMsgUserId(String msgUserId) {
        this.msgUserId = msgUserId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }
}

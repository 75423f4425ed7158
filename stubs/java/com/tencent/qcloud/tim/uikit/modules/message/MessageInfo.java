// Stand-in for the chat UI kit's chat row data (the kit is not served): one message as the message list shows it,
// over the IM stand-in's V2TIMMessage.
package com.tencent.qcloud.tim.uikit.modules.message;

import android.net.Uri;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.base.IBaseInfo;

/**
 * Holds the data of one chat row in plain fields with getters and setters. Nothing is checked,
 * derived or copied. The status starts at MSG_STATUS_SENDING until setStatus changes it, and the
 * other fields start at their Java defaults.
 */
public class MessageInfo implements IBaseInfo {

    // Row types; the app names 32 image and 48 voice (MutiSendChatActivity) and 257..263 group tips.
    public static final int MSG_TYPE_TEXT = 0x00;
    public static final int MSG_TYPE_IMAGE = 0x20;
    public static final int MSG_TYPE_AUDIO = 0x30;
    public static final int MSG_TYPE_VIDEO = 0x40;
    public static final int MSG_TYPE_FILE = 0x50;
    public static final int MSG_TYPE_LOCATION = 0x60;
    public static final int MSG_TYPE_CUSTOM = 0x80;
    public static final int MSG_TYPE_MERGE = 0x81;
    public static final int MSG_TYPE_TIPS = 0x100;
    public static final int MSG_TYPE_GROUP_CREATE = 0x101;
    public static final int MSG_TYPE_GROUP_MODIFY_NOTICE = 0x107;

    public static final int MSG_STATUS_SENDING = 1;
    public static final int MSG_STATUS_SEND_SUCCESS = 2;
    public static final int MSG_STATUS_SEND_FAIL = 3;
    public static final int MSG_STATUS_DELETE = 4;
    public static final int MSG_STATUS_REVOKE = 275;

    private String id;
    private String fromUser;
    private String groupNameCard;
    private int msgType;
    private int status = MSG_STATUS_SENDING;
    private boolean self;
    private boolean group;
    private boolean read;
    private Uri dataUri;
    private String dataPath;
    private Object extra;
    private long msgTime;
    private int imgWidth;
    private int imgHeight;
    private int customInt;
    private V2TIMMessage timMessage;

    /** The IM message id; rows with the same id are one message. */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The sender's IM user id ("oc_" + user id). */
    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public String getGroupNameCard() {
        return groupNameCard;
    }

    @Override
    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public Uri getDataUri() {
        return dataUri;
    }

    public void setDataUri(Uri dataUri) {
        this.dataUri = dataUri;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    /** What the row shows as text: the message text, a "[图片]"-like label or a tip. */
    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    /** Seconds since the epoch. */
    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public int getCustomInt() {
        return customInt;
    }

    public void setCustomInt(int customInt) {
        this.customInt = customInt;
    }

    public V2TIMMessage getTimMessage() {
        return timMessage;
    }

    public void setTimMessage(V2TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    @Override
    public String toString() {
        return "MessageInfo{id=" + id + ", fromUser=" + fromUser + ", msgType=" + msgType + ", status=" + status
                + ", self=" + self + ", msgTime=" + msgTime + ", extra=" + extra + "}";
    }
}

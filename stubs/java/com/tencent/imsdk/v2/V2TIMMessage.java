// Stand-in for the IM SDK's V2TIMMessage class, an in-process message store written from the app's calls.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One message. A stored message is shared by every user who holds it; isSelf and getUserID answer
 * for the user logged in at the time of the call.
 */
public class V2TIMMessage {

    // Element types: the app also tests the raw numbers (FinishClickListener), so they match those.
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_ELEM_TYPE_VIDEO = 5;
    public static final int V2TIM_ELEM_TYPE_FILE = 6;
    public static final int V2TIM_ELEM_TYPE_LOCATION = 7;
    public static final int V2TIM_ELEM_TYPE_MERGER = 10;

    // Callers pass 0 and this constant interchangeably.
    public static final int V2TIM_PRIORITY_DEFAULT = 0;

    final int elemType;
    final V2TIMElem elem;
    String msgID;
    String sender;
    String receiver; // the other user of a C2C message
    String groupID;
    long timestamp;
    long seq;
    long order; // store-wide arrival order
    boolean stored;
    final Set<String> holders = new HashSet<>(); // users whose history shows it
    private int localCustomInt;
    boolean excludedFromUnreadCount;
    final List<String> groupAtUserList = new ArrayList<>(); // users a group text @-mentions

    V2TIMMessage(int elemType, V2TIMElem elem) {
        this.elemType = elemType;
        this.elem = elem;
        this.msgID = V2TIMManager.getMessageManager().newMsgID();
    }

    /** A fresh unsent message with the same content, for a message sent or inserted again. */
    V2TIMMessage copy() {
        V2TIMMessage m = new V2TIMMessage(elemType, elem);
        m.localCustomInt = localCustomInt;
        m.groupAtUserList.addAll(groupAtUserList);
        return m;
    }

    /** The other user of a C2C message, seen from owner. */
    String peerOf(String owner) {
        return owner != null && owner.equals(sender) ? receiver : sender;
    }

    public List<String> getGroupAtUserList() {
        return groupAtUserList;
    }

    public String getMsgID() {
        return msgID;
    }

    public String getSender() {
        return sender;
    }

    /** The other user of a C2C message for the logged-in user; null for a group message. */
    public String getUserID() {
        return groupID != null ? null : peerOf(V2TIMManager.getInstance().getLoginUser());
    }

    public String getGroupID() {
        return groupID;
    }

    /** Seconds since the epoch; 0 until stored. */
    public long getTimestamp() {
        return timestamp;
    }

    /** Increases by one per message within a conversation. */
    public long getSeq() {
        return seq;
    }

    /** The sender's profile nickname; null when the sender has none. */
    public String getNickName() {
        synchronized (V2TIMManager.LOCK) {
            return sender == null ? null : V2TIMManager.getInstance().nickname(sender);
        }
    }

    /** The sender's profile face URL; null when the sender has none. */
    public String getFaceUrl() {
        synchronized (V2TIMManager.LOCK) {
            return sender == null ? null : V2TIMManager.getInstance().faceUrl(sender);
        }
    }

    public boolean isSelf() {
        return sender != null && sender.equals(V2TIMManager.getInstance().getLoginUser());
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMTextElem getTextElem() {
        return elem instanceof V2TIMTextElem ? (V2TIMTextElem) elem : null;
    }

    public V2TIMCustomElem getCustomElem() {
        return elem instanceof V2TIMCustomElem ? (V2TIMCustomElem) elem : null;
    }

    public V2TIMImageElem getImageElem() {
        return elem instanceof V2TIMImageElem ? (V2TIMImageElem) elem : null;
    }

    public V2TIMVideoElem getVideoElem() {
        return elem instanceof V2TIMVideoElem ? (V2TIMVideoElem) elem : null;
    }

    public V2TIMSoundElem getSoundElem() {
        return elem instanceof V2TIMSoundElem ? (V2TIMSoundElem) elem : null;
    }

    public int getLocalCustomInt() {
        return localCustomInt;
    }

    public void setLocalCustomInt(int localCustomInt) {
        this.localCustomInt = localCustomInt;
    }

    /** True: the receivers' unread counts leave this message out. */
    public boolean isExcludedFromUnreadCount() {
        return excludedFromUnreadCount;
    }

    public void setExcludedFromUnreadCount(boolean excluded) {
        excludedFromUnreadCount = excluded;
    }

    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_LOCAL_REVOKED = 6;
    boolean revoked;

    /** 6 once its sender recalled it, else 2 (sent). */
    public int getStatus() {
        // This stub reports only 2 (sent) or 6 (recalled). The SDK also reports sending (1), send
        // failed (3), deleted (4) and locally imported (5), so a message put in by an insert call
        // reads as 2 here rather than 5.
        return revoked ? V2TIM_MSG_STATUS_LOCAL_REVOKED : V2TIM_MSG_STATUS_SEND_SUCC;
    }
}

/*
 * Holds mutable static fields that act as a global hand-off between screens. One screen writes
 * them and another reads them, with no locking and no reset here. Whoever reads them depends on
 * the writer having set them first.
 */
package com.welsalor.cpchatpro.java.utils;

import com.lxj.xpopup.core.BasePopupView;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide state shared between screens.
 */
public class ConfigParams {
    //强制下线提示框，同一时间只弹一个
    public static BasePopupView basePopupView;

    // Messages picked for forwarding: the raw IM messages and their chat-list form, handed to the
    // share screen through these lists rather than through Intent extras.
    public static List<V2TIMMessage> v2TIMMessages = new ArrayList<>();
    /**
     * Kept in step with v2TIMMessages: both describe the same picked messages.
     */
    public static List<MessageInfo> messageInfos = new ArrayList<>();
    // Where the forwarded messages were picked: 1 = the chat media list (0 = not set).
    public static int transType = 0;

    // The signalling invite of the call in progress (rejected on logout), and the peer it came from.
    public static String inviteId = "";
    /**
     * Both default to "", which stands for no call in progress.
     */
    public static String targetId = "";

    // Times (ms) the last refuse / cancel / no-answer call record was sent, to drop duplicates.
    public static long refuseLastStamp = 0L;
    public static long cancelCallLastStamp = 0L;
    /**
     * Each stamp starts at 0, so the first record of each kind is never treated as a duplicate.
     */
    public static long noRespLastStamp = 0L;
}

// Stand-in for the chat UI kit's message builder (the kit is not served): makes chat rows from IM stand-in messages
// (registered custom-message controllers first) and builds new text, custom and forwarded messages.
package com.tencent.qcloud.tim.uikit.modules.message;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IBaseInfo;
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager;

import java.util.ArrayList;
import java.util.List;

public class MessageInfoUtil {

    /** A new text message from the logged-in user, not sent yet. */
    public static MessageInfo buildTextMessage(String text) {
        V2TIMMessage timMessage = V2TIMManager.getMessageManager().createTextMessage(text);
        return buildOwn(timMessage, MessageInfo.MSG_TYPE_TEXT, text);
    }

    /** A new group text from the logged-in user that @-mentions these users, not sent yet. */
    public static MessageInfo buildTextAtMessage(java.util.List<String> atUserList, String text) {
        V2TIMMessage timMessage = V2TIMManager.getMessageManager().createTextAtMessage(text, atUserList);
        return buildOwn(timMessage, MessageInfo.MSG_TYPE_TEXT, text);
    }

    /** A new custom message carrying data (JSON) from the logged-in user, not sent yet. */
    public static MessageInfo buildCustomMessage(String data) {
        V2TIMMessage timMessage = V2TIMManager.getMessageManager().createCustomMessage(data == null ? new byte[0] : data.getBytes());
        MessageInfo info = TIMMessage2MessageInfo(timMessage);
        if (info == null) {
            info = buildOwn(timMessage, MessageInfo.MSG_TYPE_CUSTOM, customLabel());
        }
        markOwn(info);
        return info;
    }

    /** A new unsent message with the content of message, for sending it on to another chat. */
    public static MessageInfo buildForwardMessage(V2TIMMessage message) {
        if (message == null) {
            return null;
        }
        MessageInfo info = TIMMessage2MessageInfo(V2TIMManager.getMessageManager().createForwardMessage(message));
        if (info != null) {
            markOwn(info);
        }
        return info;
    }

    /** The row for an IM message: the first registered controller that claims it, else the kit's own row. */
    public static MessageInfo TIMMessage2MessageInfo(V2TIMMessage timMessage) {
        if (timMessage == null) {
            return null;
        }
        for (TUIChatControllerListener listener : TUIKitListenerManager.getInstance().getTUIChatListeners()) {
            IBaseInfo info = listener.createCommonInfoFromTimMessage(timMessage);
            if (info instanceof MessageInfo) {
                return (MessageInfo) info;
            }
        }
        MessageInfo info = new MessageInfo();
        setMessageInfoCommonAttributes(info, timMessage);
        if (info.getStatus() == MessageInfo.MSG_STATUS_REVOKE) {
            info.setMsgType(MessageInfo.MSG_TYPE_TIPS);
            Context context = TUIKit.getAppContext();
            info.setExtra(context == null ? "" : context.getString(info.isSelf() ? R.string.revoke_tips_you : R.string.revoke_tips_other));
            return info;
        }
        switch (timMessage.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                V2TIMTextElem text = timMessage.getTextElem();
                info.setMsgType(MessageInfo.MSG_TYPE_TEXT);
                info.setExtra(text == null ? "" : text.getText());
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                info.setMsgType(MessageInfo.MSG_TYPE_IMAGE);
                info.setExtra("[图片]");
                if (timMessage.getImageElem() != null) {
                    info.setDataPath(timMessage.getImageElem().getPath());
                }
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                V2TIMSoundElem sound = timMessage.getSoundElem();
                info.setMsgType(MessageInfo.MSG_TYPE_AUDIO);
                info.setExtra("[语音]" + (sound == null ? "" : " " + sound.getDuration() + "\""));
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO:
                info.setMsgType(MessageInfo.MSG_TYPE_VIDEO);
                info.setExtra("[视频]");
                if (timMessage.getVideoElem() != null) {
                    info.setDataPath(timMessage.getVideoElem().getSnapshotPath());
                }
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_FILE:
                info.setMsgType(MessageInfo.MSG_TYPE_FILE);
                info.setExtra("[文件]");
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION:
                info.setMsgType(MessageInfo.MSG_TYPE_LOCATION);
                info.setExtra("[位置]");
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_MERGER:
                info.setMsgType(MessageInfo.MSG_TYPE_MERGE);
                info.setExtra("[聊天记录]");
                break;
            default:
                info.setMsgType(MessageInfo.MSG_TYPE_CUSTOM);
                info.setExtra(customLabel());
                break;
        }
        return info;
    }

    /** Rows for the messages, oldest first as given; messages no one can show are left out. */
    public static List<MessageInfo> TIMMessages2MessageInfos(List<V2TIMMessage> timMessages) {
        List<MessageInfo> infos = new ArrayList<>();
        if (timMessages != null) {
            for (V2TIMMessage m : timMessages) {
                MessageInfo info = TIMMessage2MessageInfo(m);
                if (info != null) {
                    infos.add(info);
                }
            }
        }
        return infos;
    }

    /** Copies id, sender, time, direction and send state of the IM message onto the row. */
    public static void setMessageInfoCommonAttributes(MessageInfo info, V2TIMMessage timMessage) {
        if (info == null || timMessage == null) {
            return;
        }
        info.setTimMessage(timMessage);
        info.setId(timMessage.getMsgID());
        info.setGroup(timMessage.getGroupID() != null && !timMessage.getGroupID().isEmpty());
        boolean sent = timMessage.getTimestamp() > 0;
        String sender = timMessage.getSender();
        if (sender == null && !sent) {
            // Not sent yet: it will go out from the logged-in user.
            sender = V2TIMManager.getInstance().getLoginUser();
        }
        info.setFromUser(sender);
        info.setSelf(sent ? timMessage.isSelf() : true);
        info.setMsgTime(sent ? timMessage.getTimestamp() : System.currentTimeMillis() / 1000);
        info.setStatus(!sent ? MessageInfo.MSG_STATUS_SENDING : timMessage.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED
                ? MessageInfo.MSG_STATUS_REVOKE : MessageInfo.MSG_STATUS_SEND_SUCCESS);
        info.setRead(info.isSelf());
    }

    private static MessageInfo buildOwn(V2TIMMessage timMessage, int type, Object extra) {
        MessageInfo info = new MessageInfo();
        setMessageInfoCommonAttributes(info, timMessage);
        info.setMsgType(type);
        info.setExtra(extra);
        markOwn(info);
        return info;
    }

    private static void markOwn(MessageInfo info) {
        info.setSelf(true);
        info.setFromUser(V2TIMManager.getInstance().getLoginUser());
        info.setMsgTime(System.currentTimeMillis() / 1000);
    }

    private static String customLabel() {
        Context context = TUIKit.getAppContext();
        return context != null ? context.getString(R.string.custom_msg) : "[自定义消息]";
    }

    /** A new picture message of the file at path from the logged-in user, not sent yet. */
    public static MessageInfo buildImageMessage(String path) {
        MessageInfo info = buildOwn(V2TIMManager.getMessageManager().createImageMessage(path), MessageInfo.MSG_TYPE_IMAGE, "[图片]");
        info.setDataPath(path);
        return info;
    }

    /** A new video message (duration in ms) with its snapshot picture, not sent yet. */
    public static MessageInfo buildVideoMessage(String imgPath, String videoPath, int width, int height, long duration) {
        V2TIMMessage timMessage = V2TIMManager.getMessageManager().createVideoMessage(videoPath, "mp4", (int) (duration / 1000), imgPath);
        MessageInfo info = buildOwn(timMessage, MessageInfo.MSG_TYPE_VIDEO, "[视频]");
        info.setDataPath(imgPath);
        info.setImgWidth(width);
        info.setImgHeight(height);
        return info;
    }
}

// Stand-in for the chat UI kit's search helper (the kit is not served): the one-line text of a found message.
package com.tencent.qcloud.tim.uikit.modules.search;

import com.tencent.imsdk.v2.V2TIMMessage;

public class SearchFuntionUtils {

    /** The message's text, or a "[图片]"-like label for the other kinds. */
    public static String getMessageText(V2TIMMessage message) {
        if (message == null) {
            return "";
        }
        switch (message.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                return message.getTextElem() == null || message.getTextElem().getText() == null ? "" : message.getTextElem().getText();
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                return "[图片]";
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                return "[语音]";
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO:
                return "[视频]";
            case V2TIMMessage.V2TIM_ELEM_TYPE_FILE:
                return "[文件]";
            case V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION:
                return "[位置]";
            case V2TIMMessage.V2TIM_ELEM_TYPE_MERGER:
                return "[聊天记录]";
            default:
                return "[自定义消息]";
        }
    }
}

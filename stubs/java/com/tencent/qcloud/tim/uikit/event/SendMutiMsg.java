// Stand-in for the chat UI kit's mass-send event (the kit is not served): what the user sent in mass-send mode, for
// the screen to send to every chosen friend.
package com.tencent.qcloud.tim.uikit.event;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class SendMutiMsg {

    private MessageInfo msg;
    /** MessageInfo's row type: 0 text, 32 picture, 48 voice. */
    private int msgType;
    /** The text, or the file path of a picture or voice. */
    private String content;

    public MessageInfo getMsg() {
        return msg;
    }

    public void setMsg(MessageInfo msg) {
        this.msg = msg;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

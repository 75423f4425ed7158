/*
 * Holds a single MessageInfo exposed through getMsg and setMsg; it stays null until set.
 */
package com.tencent.qcloud.tim.uikit.event;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class SendMsgByTrans {

    private MessageInfo msg;

    public MessageInfo getMsg() {
        return msg;
    }

    public void setMsg(MessageInfo msg) {
        this.msg = msg;
    }
}

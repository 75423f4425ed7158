/*
 * Carries one MessageInfo through a getter and setter; getInfo returns null until setInfo is
 * called.
 */
package com.tencent.qcloud.tim.uikit.event;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class ClickChatAvatar {
    private MessageInfo info;

    public MessageInfo getInfo() {
        return info;
    }

    public void setInfo(MessageInfo info) {
        this.info = info;
    }
}

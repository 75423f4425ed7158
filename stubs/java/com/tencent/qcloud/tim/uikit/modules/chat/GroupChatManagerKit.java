// Stand-in for the chat UI kit's group chat controller (the kit is not served): the open group chat over the IM
// stand-in (see ChatManagerKit).
package com.tencent.qcloud.tim.uikit.modules.chat;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;

public class GroupChatManagerKit extends ChatManagerKit {

    private static GroupChatManagerKit instance;

    private GroupChatManagerKit() {
    }

    public static synchronized GroupChatManagerKit getInstance() {
        if (instance == null) {
            instance = new GroupChatManagerKit();
        }
        return instance;
    }

    @Override
    protected boolean isGroup() {
        return true;
    }
}

// Stand-in for the chat UI kit's conversation manager (the kit is not served), over the IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.conversation;

public class ConversationManagerKit {
    private static final ConversationManagerKit instance = new ConversationManagerKit();

    public static ConversationManagerKit getInstance() {
        return instance;
    }

    /** Forgets the loaded conversations after a logout. */
    public void destroyConversation() {
    }
}

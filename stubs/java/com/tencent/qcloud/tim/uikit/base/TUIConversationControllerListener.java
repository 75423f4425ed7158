// Stand-in for the chat UI kit's conversation preview hook (the kit is not served): the conversation list asks each
// registered controller for the text that stands for a last message.
package com.tencent.qcloud.tim.uikit.base;

public interface TUIConversationControllerListener {
    /** The preview text of the message, or null when the controller does not claim it. */
    CharSequence getConversationDisplayString(IBaseInfo baseInfo);
}

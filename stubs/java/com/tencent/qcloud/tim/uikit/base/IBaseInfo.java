// Stand-in for the chat UI kit's item data type (the kit is not served): what a chat row or a conversation preview is built from.
package com.tencent.qcloud.tim.uikit.base;

public interface IBaseInfo {
    /** The row's view type; the message list routes each row to the holder made for it. */
    int getMsgType();
}

package com.tencent.qcloud.tim.uikit.event;

/**
 * 刷新聊天数据状态
 */
public class RefreshChatDataState {
}

package com.tencent.qcloud.tim.uikit.event;

/**
 * 加载历史消息完成
 */
public class LoadChatRecEnd {

}

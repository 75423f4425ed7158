package com.welsalor.cpchatpro.java.event;

/**
 * 刷新主要页面消息列表
 */
public class RefreshMsgList {
}

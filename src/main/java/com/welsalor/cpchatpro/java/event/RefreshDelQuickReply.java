package com.welsalor.cpchatpro.java.event;

/**
 * 删除快捷回复刷新界面和通知输入框
 */
public class RefreshDelQuickReply {
}

package com.welsalor.cpchatpro.java.event;

/**
 * 撤回消息，主页面会话列表更新显示内容
 */
public class RecMsgShowCon {
}

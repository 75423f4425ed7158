package com.welsalor.cpchatpro.java.event;

/**
 * 刷新消息未读数
 */
public class RefreshUnreadNum {
}

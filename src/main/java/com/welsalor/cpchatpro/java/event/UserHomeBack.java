package com.welsalor.cpchatpro.java.event;

/**
 * 从个人主页拉黑，设置备注/追加备注等，返回到会话列表主页面刷新状态
 */
public class UserHomeBack {
}

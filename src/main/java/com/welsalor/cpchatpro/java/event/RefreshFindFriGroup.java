package com.welsalor.cpchatpro.java.event;

/**
 * 发现界面加载更多时控制第一个客服/规则的显示隐藏
 */
public class RefreshFindFriGroup {
}

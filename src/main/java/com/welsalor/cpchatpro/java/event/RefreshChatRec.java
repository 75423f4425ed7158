package com.welsalor.cpchatpro.java.event;

/**
 * 在聊天详情修改查看权限之后返回到聊天界面需要刷新
 */
public class RefreshChatRec {
}

package com.welsalor.cpchatpro.java.event;

/**
 * 清除申请界面消息角标
 */
public class ClearUnreadFriReq {
}

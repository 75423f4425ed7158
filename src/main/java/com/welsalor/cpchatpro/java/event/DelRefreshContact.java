package com.welsalor.cpchatpro.java.event;

/**
 * 删除联系人/加好友
 */
public class DelRefreshContact {
}

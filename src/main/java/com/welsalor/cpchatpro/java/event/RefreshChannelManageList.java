package com.welsalor.cpchatpro.java.event;

/**
 * 关注，取消关注，屏蔽，取消屏蔽频道之后刷新我管理的列表
 */
public class RefreshChannelManageList {
}

package com.welsalor.cpchatpro.java.event;

/**
 * 发布帖子失败或者成功后刷新朋友圈消息
 */
public class RefreshFindPostMsg {
}

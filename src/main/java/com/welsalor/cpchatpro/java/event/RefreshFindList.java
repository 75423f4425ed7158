package com.welsalor.cpchatpro.java.event;

/**
 * 刷新自己的朋友圈帖子
 */
public class RefreshFindList {
}

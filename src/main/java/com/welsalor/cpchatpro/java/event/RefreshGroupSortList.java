package com.welsalor.cpchatpro.java.event;

/**
 * 群排序界面排序成功之后通知上一页面刷新
 */
public class RefreshGroupSortList {
}

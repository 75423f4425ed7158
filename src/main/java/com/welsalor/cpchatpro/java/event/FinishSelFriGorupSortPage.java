package com.welsalor.cpchatpro.java.event;

/**
 * 关闭分组排序
 */
public class FinishSelFriGorupSortPage {
}

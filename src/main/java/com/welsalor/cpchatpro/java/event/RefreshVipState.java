package com.welsalor.cpchatpro.java.event;

/**
 * 在修身口闷等界面获取vip状态，当切换页面之后再切回来刷新vip状态
 */
public class RefreshVipState {
}

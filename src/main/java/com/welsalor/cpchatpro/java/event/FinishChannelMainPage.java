package com.welsalor.cpchatpro.java.event;

/**
 * 关闭频道首页
 */
public class FinishChannelMainPage {
}

package com.welsalor.cpchatpro.java.event;

/**
 * 在vip服务过期后通知上级分类刷新vip状态
 */
public class RefrehsVipState {
}

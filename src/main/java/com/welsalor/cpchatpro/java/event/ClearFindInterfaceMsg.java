package com.welsalor.cpchatpro.java.event;

/**
 * 清理消息界面小红点
 */
public class ClearFindInterfaceMsg {
}

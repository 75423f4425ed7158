package com.welsalor.cpchatpro.java.event;

/**
 * 在聊天界面点击发送咨询消息，需要刷新下用来拿到type类型发送对应消息
 */
public class RefreshConsultList {
}

package com.welsalor.cpchatpro.java.event;

/**
 * 在多个扩散钱包支付成功之后刷新好友扩散的界面和群发
 * 如果是在多个扩散钱包支付界面返回到扩散命令频望格式界面也刷新
 */
public class RefreshMutiChatSend {
}

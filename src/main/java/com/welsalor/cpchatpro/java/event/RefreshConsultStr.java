package com.welsalor.cpchatpro.java.event;

/**
 * 广告位信息设置界面发送广告位咨询消息成功后需要更新最后消息内容为咨询，而不是广告位设置
 */
public class RefreshConsultStr {
}

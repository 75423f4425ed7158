package com.welsalor.cpchatpro.java.event;

/**
 * 如果在别的页面通过退出聊天命令移除子账号，那么需要刷新已经添加标志
 */
public class RefreshSubAccDetail {
}

package com.welsalor.cpchatpro.java.event;

/**
 * 举报后返回聊天界面
 */
public class JubaoBack {
}

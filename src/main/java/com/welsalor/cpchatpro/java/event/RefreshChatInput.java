/*
 * Single-field event holding the quick reply text; content stays null until set.
 */
package com.welsalor.cpchatpro.java.event;

/**
 * 把快捷回复内容放进聊天输入框，待用户编辑后发送
 */
public class RefreshChatInput {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

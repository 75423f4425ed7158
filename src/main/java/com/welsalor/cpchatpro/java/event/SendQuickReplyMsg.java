/*
 * Holds only the reply text as one String, null until set.
 */
package com.welsalor.cpchatpro.java.event;

/**
 * 在聊天页直接发送一条快捷回复
 */
public class SendQuickReplyMsg {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

/*
 * Holds only the verification text as one String, null until set.
 */
package com.welsalor.cpchatpro.java.event;

/**
 * 在聊天页发送好友申请，content 为验证信息
 */
public class SendAddFriMsg {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

/*
 * Carries what a card message needs: the card owner's user id as a String, the avatar, the display
 * name and the content text. Nothing is validated and every field starts null, so any field left
 * unset reaches the receiver as null.
 */
package com.welsalor.cpchatpro.java.event;

/**
 * 在聊天页发送名片消息
 */
public class SendProfileMsg {
    private String userId;
    private String avatar;
    private String name;
    private String content;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

/*
 * Carries the rotation description text as one String, null until set.
 */
package com.welsalor.cpchatpro.java.event;

/**
 * 轮值设置保存后刷新客服管理页的轮值说明
 */
public class RefreshRoundMain {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

/*
 * Carries the new summary text as one String, which is null until set.
 */
package com.welsalor.cpchatpro.java.event;

/**
 * 客服列表变化后刷新客服管理页的客服摘要
 */
public class RefreshConsultMain {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

/*
 * Holds the finished description text as one String, null until set.
 */
package com.welsalor.cpchatpro.java.event;

/**
 * 手机号隐私设置变化后刷新隐私页的说明文字
 */
public class RefreshPrivicityInfo {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

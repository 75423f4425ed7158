/*
 * Adds cid, a String id naming the edited reply, to the type and content pair, so a receiver can
 * match the existing row instead of appending a new one.
 */
package com.welsalor.cpchatpro.java.event;

/**
 * 修改文字自动回复成功后通知自动回复列表刷新
 */
public class EditTxtReply {
    private String cid;
    private int type;
    private String content;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

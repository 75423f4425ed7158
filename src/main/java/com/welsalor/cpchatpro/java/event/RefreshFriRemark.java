/*
 * Carries the new remark and the nickname to fall back on. Both start as empty strings, so an
 * unset remark already leads to the nickname being shown.
 */
package com.welsalor.cpchatpro.java.event;

/**
 * 好友备注变化；remark 为空时显示 nickName
 */
public class RefreshFriRemark {
    private String remark = "";
    private String nickName = "";

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}

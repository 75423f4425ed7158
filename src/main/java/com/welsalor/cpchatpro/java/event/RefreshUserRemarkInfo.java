/*
 * Pairs the user id with the new remark. Both start as empty strings, so a receiver sees null only
 * if a setter is passed null.
 */
package com.welsalor.cpchatpro.java.event;

/**
 * 用户备注变化；targetId 为不带前缀的用户 id
 */
public class RefreshUserRemarkInfo {
    private String targetId = "";
    private String remark = "";

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}

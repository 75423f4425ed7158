/*
 * Carries a targetId string, empty by default, and an int isBlack, 0 by default; setters store
 * values as given without checks.
 */
package com.welsalor.cpchatpro.java.event;

public class RefreshBlackList {

    private String targetId = "";
    private int isBlack = 0;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getIsBlack() {
        return isBlack;
    }

    public void setIsBlack(int isBlack) {
        this.isBlack = isBlack;
    }
}

/*
 * Mutable holder for two int counts, msgUnread and clickCon, both starting at 0; values are stored
 * without checks, so negatives pass through.
 */
package com.welsalor.cpchatpro.java.event;

public class CustomRefreshMsgUnread {
    private int msgUnread = 0;
    private int clickCon = 0;
    public int getMsgUnread() {
        return msgUnread;
    }

    public void setMsgUnread(int msgUnread) {
        this.msgUnread = msgUnread;
    }


    public int getClickCon() {
        return clickCon;
    }

    public void setClickCon(int clickCon) {
        this.clickCon = clickCon;
    }
}

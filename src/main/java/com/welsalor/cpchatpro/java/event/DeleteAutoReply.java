/*
 * Carries one int posi, which reads 0 until set.
 */
package com.welsalor.cpchatpro.java.event;

public class DeleteAutoReply {

    private int posi = 0;

    public int getPosi() {
        return posi;
    }

    public void setPosi(int posi) {
        this.posi = posi;
    }
}

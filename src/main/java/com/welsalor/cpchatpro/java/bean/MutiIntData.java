/*
 * Pairs two ints with no logic. Both start at 0, so an unset pair reads as type 0 with value 0.
 */
package com.welsalor.cpchatpro.java.bean;

/**
 * Client-side pair of ints put into a settings or delete result: the item (type) and value (res).
 */
public class MutiIntData {

    private int type;
    private int res;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }
}

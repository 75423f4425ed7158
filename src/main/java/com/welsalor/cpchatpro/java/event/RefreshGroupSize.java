/*
 * Carries group-size state: the size as a String, a scale number starting at 500, an up-status
 * starting at 1, and two popup counters starting at 0. All fields are plain mutable values, and
 * getters return whatever was last set.
 */
package com.welsalor.cpchatpro.java.event;

/**
 * 群人数变化之后刷新群人数
 */
public class RefreshGroupSize {

    /**
     * Kept as a String and empty by default, so a reader must parse it before doing arithmetic and
     * handle the empty case.
     */
    private String groupSize = "";
    private int groupScaleNum = 500;
    private int groupUpStatus = 1;

    //更新本地设置大群人数弹窗状态
    private int thousandNum = 0;
    private int fiveHundredNum = 0;

    public int getThousandNum() {
        return thousandNum;
    }

    public void setThousandNum(int thousandNum) {
        this.thousandNum = thousandNum;
    }

    public int getFiveHundredNum() {
        return fiveHundredNum;
    }

    public void setFiveHundredNum(int fiveHundredNum) {
        this.fiveHundredNum = fiveHundredNum;
    }

    public int getGroupUpStatus() {
        return groupUpStatus;
    }

    public void setGroupUpStatus(int groupUpStatus) {
        this.groupUpStatus = groupUpStatus;
    }

    public int getGroupScaleNum() {
        return groupScaleNum;
    }

    public void setGroupScaleNum(int groupScaleNum) {
        this.groupScaleNum = groupScaleNum;
    }



    public String getGroupSize() {
        return groupSize;
    }

    public void setGroupSize(String groupSize) {
        this.groupSize = groupSize;
    }


}

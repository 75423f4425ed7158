/*
 * Carries one time-slot change. Its fields mirror those of RoundList.DataBean, so an entry can be
 * copied across field by field.
 */
package com.welsalor.cpchatpro.java.bean;

/**
 * Client-side shift change sent to saveRound; status 1 new, 2 edited, 3 deleted.
 */
public class UpRoundInfo {

    /**
     * Primitive int, so an unset id reads 0 and never null, unlike the boxed id in
     * RoundList.DataBean.
     */
    private int id;
    private String startDuration;
    private String endDuration;
    private String customerIds;
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStartDuration() {
        return startDuration;
    }

    public void setStartDuration(String startDuration) {
        this.startDuration = startDuration;
    }

    public String getEndDuration() {
        return endDuration;
    }

    public void setEndDuration(String endDuration) {
        this.endDuration = endDuration;
    }

    public String getCustomerIds() {
        return customerIds;
    }

    public void setCustomerIds(String customerIds) {
        this.customerIds = customerIds;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

/*
 * Carries the pay outcome as an int. The empty constructor leaves it 0, which reads as a failure.
 */
package com.welsalor.cpchatpro.java.event;

/**
 * 微信支付结束：success 1 为支付成功，其他为失败或取消
 */
public class WxPayFinish {
    private int success;

    public WxPayFinish() {
    }

    public WxPayFinish(int success) {
        this.success = success;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }
}

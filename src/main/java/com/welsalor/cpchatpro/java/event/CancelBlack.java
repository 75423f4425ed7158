package com.welsalor.cpchatpro.java.event;

/**
 * 取消拉黑
 */
public class CancelBlack {
}

package com.welsalor.cpchatpro.java.event;

/**
 * 取消绿叶使用
 */
public class HideFreeUseTitle {
}

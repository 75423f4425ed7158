package com.welsalor.cpchatpro.java.event;

/**
 * 隐藏发现附近的人界面上小红点
 */
public class HideNearByDot {
}

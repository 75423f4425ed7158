package com.tencent.qcloud.tim.uikit.event;

/**
 * 点击清除按钮
 */
public class ClickClearBtn {
}

package com.welsalor.cpchatpro.java.event;

/**
 * 在设置锁频的输入框界面输入密码，然后两次都能验证输入之后设置成功的时候需要关闭锁频设置界面
 */
public class SetLockSuccess {
}

package com.welsalor.cpchatpro.java.utils;

import com.lxj.xpopup.core.BasePopupView;

/**
 * App-wide state shared between screens.
 */
public class ConfigParams {
    //强制下线提示框，同一时间只弹一个
    public static BasePopupView basePopupView;
}

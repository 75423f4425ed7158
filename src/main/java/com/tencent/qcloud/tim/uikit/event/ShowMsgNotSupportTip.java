/*
 * Has no fields or methods, so an instance conveys nothing beyond its type.
 */
package com.tencent.qcloud.tim.uikit.event;

public class ShowMsgNotSupportTip {
}

// Stand-in for the chat UI kit's input action type (the kit is not served): an entry of the "more" panel.
package com.tencent.qcloud.tim.uikit.base;

public interface IBaseAction {
}

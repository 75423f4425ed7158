// Stand-in for the chat UI kit's custom-message hook (the kit is not served): the message list asks each registered
// controller to turn an IM message into a row, to make a holder for its view type and to bind it.
package com.tencent.qcloud.tim.uikit.base;

import android.view.ViewGroup;

import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

public interface TUIChatControllerListener {
    /** Extra "more" panel actions (InputMoreActionUnit) for every chat, or null. */
    List<IBaseAction> onRegisterMoreActions();

    /** The row for the message (a MessageInfo), or null when the controller does not claim it. */
    IBaseInfo createCommonInfoFromTimMessage(V2TIMMessage timMessage);

    /** A holder (a MessageBaseHolder) for the view type, or null when the type is not the controller's. */
    IBaseViewHolder createCommonViewHolder(ViewGroup parent, int viewType);

    /** Draws the row into the holder; false when the pair is not the controller's. */
    boolean bindCommonViewHolder(IBaseViewHolder baseViewHolder, IBaseInfo baseInfo, int position);
}

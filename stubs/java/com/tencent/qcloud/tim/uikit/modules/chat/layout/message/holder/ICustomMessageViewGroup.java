// Stand-in for the chat UI kit's custom row container (the kit is not served): where a custom-message controller
// puts the view it drew.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;

public interface ICustomMessageViewGroup {
    /** Puts the view in the row's bubble, in place of what it held. */
    void addMessageContentView(View view);

    /** Puts the view in place of the whole row (avatar and bubble hidden). */
    void addMessageItemView(View view);
}

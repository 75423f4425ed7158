// Stand-in for the chat UI kit's custom input panel base (the kit is not served): a fragment that knows the chat
// layout it sends through.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import androidx.fragment.app.Fragment;

import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

public class BaseInputFragment extends Fragment {

    private ChatLayout mChatLayout;

    public ChatLayout getChatLayout() {
        return mChatLayout;
    }
}

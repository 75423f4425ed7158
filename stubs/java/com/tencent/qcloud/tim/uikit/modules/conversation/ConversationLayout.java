// Stand-in for the chat UI kit's conversation view (the kit is not served): the conversation list of the logged-in
// user, kept live by ConversationManagerKit; pin and delete.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

public class ConversationLayout extends FrameLayout {

    private ConversationListLayout mConversationList;
    private ConversationListAdapter mAdapter;

    public ConversationLayout(Context context) {
        this(context, null);
    }

    public ConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mConversationList = new ConversationListLayout(context);
        mConversationList.setId(R.id.conversation_list);
        addView(mConversationList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Fills the list with the logged-in user's conversations and keeps it up to date. */
    public void initDefault() {
        if (mAdapter == null) {
            mAdapter = new ConversationListAdapter();
            mConversationList.setAdapter(mAdapter);
        }
        ConversationManagerKit.getInstance().addAdapter(mAdapter);
        ConversationManagerKit.getInstance().loadConversation(null);
    }

    public ConversationListLayout getConversationList() {
        return mConversationList;
    }

    public void setConversationTop(ConversationInfo conversation, IUIKitCallBack callBack) {
        ConversationManagerKit.getInstance().setConversationTop(conversation, callBack);
    }

    public void deleteConversation(int position, ConversationInfo conversation) {
        ConversationManagerKit.getInstance().deleteConversation(position, conversation);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAdapter != null) {
            ConversationManagerKit.getInstance().removeAdapter(mAdapter);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAdapter != null) {
            ConversationManagerKit.getInstance().addAdapter(mAdapter);
        }
    }
}

// Stand-in for the chat UI kit's conversation view (the kit is not served): the conversation list of the logged-in
// user, kept live by ConversationManagerKit, with a search bar above it while it has rows; pin and delete.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

public class ConversationLayout extends FrameLayout {

    private ConversationListLayout mConversationList;
    private ConversationListAdapter mAdapter;
    private final TextView mSearch;

    public ConversationLayout(Context context) {
        this(context, null);
    }

    public ConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        mSearch = new TextView(context);
        mSearch.setText("搜索");
        mSearch.setTextColor(Color.parseColor("#999999"));
        mSearch.setTextSize(14);
        mSearch.setGravity(Gravity.CENTER);
        GradientDrawable bar = new GradientDrawable();
        bar.setColor(Color.parseColor("#F2F2F2"));
        bar.setCornerRadius(16 * getResources().getDisplayMetrics().density);
        mSearch.setBackground(bar);
        mSearch.setVisibility(GONE);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 4 * pad);
        searchParams.setMargins(2 * pad, pad, 2 * pad, pad);
        column.addView(mSearch, searchParams);
        mConversationList = new ConversationListLayout(context);
        mConversationList.setId(R.id.conversation_list);
        column.addView(mConversationList, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Fills the list with the logged-in user's conversations and keeps it up to date. */
    public void initDefault() {
        if (mAdapter == null) {
            mAdapter = new ConversationListAdapter();
            mConversationList.setAdapter(mAdapter);
            mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    mSearch.setVisibility(mAdapter.getItemCount() > 0 ? VISIBLE : GONE);
                }
            });
        }
        ConversationManagerKit.getInstance().addAdapter(mAdapter);
        ConversationManagerKit.getInstance().loadConversation(null);
    }

    /** What a tap on the search bar does (the app opens its local search). */
    public void setOnSearchClickListener(OnClickListener listener) {
        mSearch.setOnClickListener(listener);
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

// Stand-in for the chat UI kit's conversation list view (the kit is not served): a vertical RecyclerView of
// conversations with tap and long-press callbacks.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

public class ConversationListLayout extends RecyclerView {

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public ConversationListLayout(@NonNull Context context) {
        this(context, null);
    }

    public ConversationListLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        setItemAnimator(null);
    }

    public void setAdapter(ConversationListAdapter adapter) {
        super.setAdapter(adapter);
        adapter.setOnItemClickListener(mOnItemClickListener);
        adapter.setOnItemLongClickListener(mOnItemLongClickListener);
    }

    @Override
    public ConversationListAdapter getAdapter() {
        Adapter adapter = super.getAdapter();
        return adapter instanceof ConversationListAdapter ? (ConversationListAdapter) adapter : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        if (getAdapter() != null) {
            getAdapter().setOnItemClickListener(listener);
        }
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
        if (getAdapter() != null) {
            getAdapter().setOnItemLongClickListener(listener);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo messageInfo);
    }

    public interface OnItemLongClickListener {
        void OnItemLongClick(View view, int position, ConversationInfo messageInfo);
    }
}

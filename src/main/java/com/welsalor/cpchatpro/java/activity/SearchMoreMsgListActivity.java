/*
 * Two paths start a search: initData for the prefilled words, and the text watcher on every later
 * edit. Both go through search, which builds the conversation id, asks the IM SDK for local
 * matches and fills the list if the reply still matches the box. One label serves as the prompt,
 * the no-result note and the error note. A result row shows only the sender, text and time, and
 * tapping any row builds a ChatInfo from the same search bean and opens that chat.
 */
package com.welsalor.cpchatpro.java.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixralio.base.common.BaseTitleBarActivity;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageSearchParam;
import com.tencent.imsdk.v2.V2TIMMessageSearchResult;
import com.tencent.imsdk.v2.V2TIMMessageSearchResultItem;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.search.SearchFuntionUtils;
import com.tencent.qcloud.tim.uikit.modules.search.model.SearchDataBean;
import com.welsalor.cpchatpro.R;
import com.welsalor.cpchatpro.kotlin.activity.im.ChatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 查找聊天记录 of one chat (extra "search_data_bean"): the messages holding the typed words
 * (extra "search_key_words" fills the box first; "isNotShowInput" 1 keeps the keyboard down).
 * Tapping a result opens the chat.
 */
public class SearchMoreMsgListActivity extends BaseTitleBarActivity {

    /**
     * Comes from the launching intent and may be null; then every search shows the prompt and taps
     * do nothing.
     */
    private SearchDataBean searchBean;
    private EditText searchInput;
    private TextView searchEmpty;
    private BaseQuickAdapter<V2TIMMessage, BaseViewHolder> msgAdapter;

    @Override
    public void setRes() {
        setRes(R.layout.activity_searchmore_msglist);
    }

    @Override
    public void initView() {
        searchBean = (SearchDataBean) getIntent().getSerializableExtra("search_data_bean");
        getTitlebar_title().setText(searchBean != null && !TextUtils.isEmpty(searchBean.getTitle()) ? searchBean.getTitle() : "聊天记录");
        searchInput = findViewById(R.id.searchmore_input);
        searchEmpty = findViewById(R.id.searchmore_empty);
        RecyclerView rv = findViewById(R.id.rv_searchmore);
        rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Starts with no data; search fills it.
        msgAdapter = new BaseQuickAdapter<V2TIMMessage, BaseViewHolder>(R.layout.item_searchmore_msg, null) {
            @Override
            protected void convert(BaseViewHolder helper, V2TIMMessage item) {
                // The sender id stands in when the message has no nickname.
                String name = TextUtils.isEmpty(item.getNickName()) ? item.getSender() : item.getNickName();
                helper.setText(R.id.searchmore_msg_name, name);
                helper.setText(R.id.searchmore_msg_content, SearchFuntionUtils.getMessageText(item));
                // The SDK timestamp is in seconds, so multiplying by 1000 gives Date its
                // milliseconds: 1,600,000,000 becomes 1,600,000,000,000.
                helper.setText(R.id.searchmore_msg_time,
                        new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(item.getTimestamp() * 1000)));
            }
        };
        rv.setAdapter(msgAdapter);
        msgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is not read: every row opens the same chat, not the tapped message.
                openChat();
            }
        });
        String words = getIntent().getStringExtra("search_key_words");
        // Set before the watcher is attached, so this text triggers no search; initData runs that
        // search.
        searchInput.setText(words == null ? "" : words);
        searchInput.setSelection(searchInput.getText().length());
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit searches again with the trimmed text, so every change to the box sends
                // one request.
                search(s.toString().trim());
            }
        });
        // Any other value, or no extra at all, focuses the box.
        if (getIntent().getIntExtra("isNotShowInput", 0) != 1) {
            searchInput.requestFocus();
        }
    }

    @Override
    public void initData() {
        search(searchInput.getText().toString().trim());
    }

    /** The chat's IM conversation id: "group_" + group id or "c2c_" + user id. */
    private String conversationId() {
        // Without a bean there is no chat to search in; search then shows the prompt.
        if (searchBean == null) {
            return null;
        }
        // For a group with id "42" this gives "group_42", and a user "7" gives "c2c_7". An empty
        // matching id falls through to the bean's own conversation id, which may itself be null.
        if (searchBean.isGroup() && !TextUtils.isEmpty(searchBean.getGroupID())) {
            return "group_" + searchBean.getGroupID();
        }
        if (!searchBean.isGroup() && !TextUtils.isEmpty(searchBean.getUserID())) {
            return "c2c_" + searchBean.getUserID();
        }
        return searchBean.getConversationID();
    }

    private void search(final String words) {
        // Empty words or no conversation clear the list and show the prompt instead of querying.
        if (TextUtils.isEmpty(words) || conversationId() == null) {
            msgAdapter.setNewData(null);
            searchEmpty.setText("输入关键词查找聊天记录");
            searchEmpty.setVisibility(View.VISIBLE);
            return;
        }
        V2TIMMessageSearchParam param = new V2TIMMessageSearchParam();
        param.setConversationID(conversationId());
        // The whole trimmed input is sent as a single keyword, spaces included.
        param.setKeywordList(Collections.singletonList(words));
        // Only the first page of up to 100 matches is fetched; later matches are never shown.
        param.setPageIndex(0);
        param.setPageSize(100);
        V2TIMManager.getMessageManager().searchLocalMessages(param, new V2TIMValueCallback<V2TIMMessageSearchResult>() {
            @Override
            public void onSuccess(V2TIMMessageSearchResult result) {
                // A reply for words typed over since is dropped.
                if (!words.equals(searchInput.getText().toString().trim())) {
                    return;
                }
                // Matches come grouped in result items; the messages of all items are merged into
                // one list, skipping null items.
                List<V2TIMMessage> found = new ArrayList<>();
                if (result != null && result.getMessageSearchResultItems() != null) {
                    for (V2TIMMessageSearchResultItem item : result.getMessageSearchResultItems()) {
                        if (item != null && item.getMessageList() != null) {
                            found.addAll(item.getMessageList());
                        }
                    }
                }
                msgAdapter.setNewData(found);
                searchEmpty.setText("没有找到相关的聊天记录");
                // The no-result note is set on every reply but shown only when nothing matched.
                searchEmpty.setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(int code, String desc) {
                // ERR_NOT_FOUND: the chat has no messages yet.
                msgAdapter.setNewData(null);
                searchEmpty.setText("没有找到相关的聊天记录");
                searchEmpty.setVisibility(View.VISIBLE);
            }
        });
    }

    private void openChat() {
        if (searchBean == null) {
            return;
        }
        ChatInfo info = new ChatInfo();
        // Type and id follow the bean's isGroup flag, but the id comes only from groupID or
        // userID, never from the fallback conversation id.
        if (searchBean.isGroup()) {
            info.setType(V2TIMConversation.V2TIM_GROUP);
            info.setId(searchBean.getGroupID());
        } else {
            info.setType(V2TIMConversation.V2TIM_C2C);
            info.setId(searchBean.getUserID());
        }
        info.setChatName(searchBean.getTitle());
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("chatInfo", info);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // The search screen closes, so going back from the chat skips it.
        finish();
    }
}

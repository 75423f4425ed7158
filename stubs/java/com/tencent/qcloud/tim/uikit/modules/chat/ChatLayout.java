// Stand-in for the chat UI kit's chat view (the kit is not served): the open chat's message list (MessageLayout) over
// the input bar (InputLayout), with the notice, muted-input and mass-send bars the app switches; it sends through
// C2CChatManagerKit or GroupChatManagerKit over the IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.event.ClickChatAvatar;
import com.tencent.qcloud.tim.uikit.event.SendMutiMsg;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class ChatLayout extends LinearLayout {

    // Bars the app shows and hides (GroupInfoObserver, MutiSendChatActivity).
    public LinearLayout notice_area;
    public TextView notice_txt;
    public TextView del_notice;
    public LinearLayout mutisend_area;
    public TextView mutisend_title;
    public TextView mutisend_names;
    public LinearLayout input_area;
    public LinearLayout input_disable;
    public TextView input_disable_txt;
    public MessageListAdapter madapter;

    private MessageLayout mMessageLayout;
    private InputLayout mInputLayout;
    private ChatInfo mChatInfo;
    private ChatManagerKit mChatManager;
    private int isMutiSend;

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Builds the bars in code instead of inflating the kit's chat layout, and has no title bar,
     * which the kit's chat view has.
     */
    private void init() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#F5F5F5"));
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);

        notice_area = new LinearLayout(getContext());
        notice_area.setId(R.id.notice_area);
        notice_area.setOrientation(HORIZONTAL);
        notice_area.setGravity(Gravity.CENTER_VERTICAL);
        notice_area.setBackgroundColor(Color.parseColor("#FFF4E5"));
        notice_area.setPadding(pad, pad / 2, pad, pad / 2);
        notice_area.setVisibility(GONE);
        notice_txt = new TextView(getContext());
        notice_txt.setText("该群组已被停用");
        notice_txt.setTextColor(Color.parseColor("#FA9D3B"));
        notice_txt.setTextSize(13);
        notice_area.addView(notice_txt, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        del_notice = new TextView(getContext());
        del_notice.setId(R.id.del_notice);
        del_notice.setText("×");
        del_notice.setTextSize(18);
        del_notice.setPadding(pad, 0, 0, 0);
        notice_area.addView(del_notice, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(notice_area, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mutisend_area = new LinearLayout(getContext());
        mutisend_area.setId(R.id.mutisend_area);
        mutisend_area.setOrientation(VERTICAL);
        mutisend_area.setBackgroundColor(Color.WHITE);
        mutisend_area.setPadding(pad, pad, pad, pad);
        mutisend_area.setVisibility(GONE);
        mutisend_title = new TextView(getContext());
        mutisend_title.setId(R.id.mutisend_title);
        mutisend_title.setTextColor(Color.parseColor("#1F1F1F"));
        mutisend_title.setTextSize(14);
        mutisend_area.addView(mutisend_title);
        mutisend_names = new TextView(getContext());
        mutisend_names.setId(R.id.mutisend_names);
        mutisend_names.setTextColor(Color.parseColor("#5C5C5C"));
        mutisend_names.setTextSize(13);
        mutisend_area.addView(mutisend_names);
        addView(mutisend_area, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mMessageLayout = new MessageLayout(getContext());
        mMessageLayout.setId(R.id.chat_message_layout);
        madapter = new MessageListAdapter();
        mMessageLayout.setAdapter(madapter);
        addView(mMessageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        input_area = new LinearLayout(getContext());
        input_area.setId(R.id.input_area);
        input_area.setOrientation(VERTICAL);
        mInputLayout = new InputLayout(getContext());
        mInputLayout.setId(R.id.chat_input_layout);
        input_area.addView(mInputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(input_area, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        input_disable = new LinearLayout(getContext());
        input_disable.setId(R.id.input_disable);
        input_disable.setGravity(Gravity.CENTER);
        input_disable.setBackgroundColor(Color.parseColor("#F7F7F7"));
        input_disable.setPadding(pad, pad, pad, pad);
        input_disable.setVisibility(GONE);
        input_disable_txt = new TextView(getContext());
        input_disable_txt.setId(R.id.input_disable_txt);
        input_disable_txt.setText("全员禁言中");
        input_disable_txt.setTextColor(Color.parseColor("#999999"));
        input_disable_txt.setTextSize(14);
        input_disable.addView(input_disable_txt);
        addView(input_disable, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        initDefault();
    }

    /** The kit's own handlers: the input bar sends through this layout, rows retry, copy and delete. */
    public void initDefault() {
        mInputLayout.setMessageHandler(new InputLayout.MessageHandler() {
            @Override
            public void sendMessage(MessageInfo msg) {
                ChatLayout.this.sendMessage(msg, false);
            }
        });
        mMessageLayout.setLoadMoreMessageHandler(new MessageLayout.OnLoadMoreHandler() {
            @Override
            public void loadMore() {
                MessageInfo oldest = madapter.getItemCount() > 0 ? madapter.getItem(0) : null;
                if (oldest != null) {
                    loadMessages(oldest);
                }
            }
        });
        mMessageLayout.setOnItemClickListener(new MessageLayout.OnItemLongClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
            }

            @Override
            public void onMessageRetry(View view, int position, MessageInfo messageInfo) {
                sendMessage(messageInfo, true);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                ClickChatAvatar event = new ClickChatAvatar();
                event.setInfo(messageInfo);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onUserIconLongClick(View view, int position, MessageInfo messageInfo) {
            }
        });
        mMessageLayout.setPopActionClickListener(new MessageLayout.OnPopActionClickListener() {
            @Override
            public void onCopyClick(int position, MessageInfo msg) {
                copyText(msg);
            }

            @Override
            public void onSendMessageClick(MessageInfo msg, boolean retry) {
                sendMessage(msg, retry);
            }

            @Override
            public void onDeleteMessageClick(int position, MessageInfo msg) {
                deleteMessage(position, msg);
            }

            @Override
            public void onRevokeMessageClick(int position, MessageInfo msg) {
                revokeMessage(position, msg);
            }

            // Multi-select and forward do nothing in this stub, unlike the kit, which enters
            // selection mode or opens forwarding.
            @Override
            public void onMultiSelectMessageClick(int position, MessageInfo msg) {
            }

            @Override
            public void onForwardMessageClick(int position, MessageInfo msg) {
            }

            @Override
            public void onReferenceMessageClick(int position, MessageInfo msg) {
            }
        });
    }

    /** Opens the chat: its rows come from the one-to-one or group chat controller, newest page first. */
    public void setChatInfo(ChatInfo chatInfo) {
        mChatInfo = chatInfo;
        if (chatInfo == null) {
            return;
        }
        mChatManager = chatInfo.getType() == V2TIMConversation.V2TIM_GROUP
                ? GroupChatManagerKit.getInstance() : C2CChatManagerKit.getInstance();
        mChatManager.setCurrentChatInfo(chatInfo);
        madapter.setDataSource(mChatManager.getmCurrentProvider());
        loadMessages(null);
    }

    public ChatInfo getChatInfo() {
        return mChatInfo;
    }

    public ChatManagerKit getChatManager() {
        return mChatManager;
    }

    /** Loads the history page older than lastMessage (the newest page when null). */
    public void loadMessages(final MessageInfo lastMessage) {
        if (mChatManager == null) {
            return;
        }
        mChatManager.loadChatMessages(lastMessage, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (lastMessage == null) {
                    mMessageLayout.scrollToEnd();
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
    }

    /**
     * Sends the message to the open chat; in mass-send mode it is handed to the screen instead
     * (SendMutiMsg), which sends it to every chosen friend.
     */
    public void sendMessage(MessageInfo msg, boolean retry) {
        if (msg == null) {
            return;
        }
        if (isMutiSend == 1) {
            SendMutiMsg event = new SendMutiMsg();
            event.setMsg(msg);
            event.setMsgType(msg.getMsgType());
            String content = msg.getMsgType() == MessageInfo.MSG_TYPE_TEXT
                    ? (msg.getExtra() == null ? "" : msg.getExtra().toString()) : msg.getDataPath();
            event.setContent(content);
            EventBus.getDefault().post(event);
            return;
        }
        if (mChatManager == null) {
            return;
        }
        mChatManager.sendMessage(msg, retry, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                mMessageLayout.scrollToEnd();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.toastShortMessage("发送失败:" + errCode + " " + errMsg);
            }
        });
    }

    public void deleteMessage(int position, MessageInfo msg) {
        if (mChatManager != null) {
            mChatManager.deleteMessage(msg, null);
        }
    }

    /** 1 turns on mass-send mode (MutiSendChatActivity). */
    public void setIsMutiSend(int isMutiSend) {
        this.isMutiSend = isMutiSend;
    }

    public MessageLayout getMessageLayout() {
        return mMessageLayout;
    }

    public InputLayout getInputLayout() {
        return mInputLayout;
    }

    /** Closes the chat in its controller, unless another screen has opened a chat there since. */
    public void exitChat() {
        if (mChatManager != null && mChatManager.getCurrentChatInfo() == mChatInfo) {
            mChatManager.destroyChat();
        }
    }

    private void copyText(MessageInfo msg) {
        if (msg == null || msg.getExtra() == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("message", msg.getExtra().toString()));
            ToastUtil.toastShortMessage("已复制");
        }
    }

    /** Recalls the logged-in user's message; its row becomes the recall tip. */
    public void revokeMessage(int position, MessageInfo msg) {
        if (mChatManager != null) {
            mChatManager.revokeMessage(msg, new IUIKitCallBack() {
                @Override
                public void onSuccess(Object data) {
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    ToastUtil.toastShortMessage("撤回失败:" + errCode + " " + errMsg);
                }
            });
        }
    }
}

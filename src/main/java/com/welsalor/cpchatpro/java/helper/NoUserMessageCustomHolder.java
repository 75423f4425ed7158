/*
 * A row holder that shows a centred tip line instead of a user bubble, used for revoke notices and
 * group tip types. It also implements ICustomMessageViewGroup so custom drawers can insert their
 * own views. layoutViews caches the message and position, styles the tip from the kit properties,
 * writes revoke text into the message's extra, and then shows or hides the tip.
 * addMessageContentView replays the base layout with the cached values, so layoutViews must run
 * first for the current message.
 */
package com.welsalor.cpchatpro.java.helper;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageEmptyHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants;
import com.welsalor.cpchatpro.R;

public class NoUserMessageCustomHolder extends MessageEmptyHolder implements ICustomMessageViewGroup {

    protected TextView mChatTipsTv;

    /**
     * Cached by layoutViews so that addMessageContentView can rerun the base layout without being
     * given the message again.
     */
    private MessageInfo mMessageInfo;
    private int mPosition;


    public NoUserMessageCustomHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initVariableViews() {
        mChatTipsTv = rootView.findViewById(R.id.chat_tips_tv);
    }

    @Override
    public void layoutViews(MessageInfo msg, int position) {
        mMessageInfo = msg;
        mPosition = position;
        super.layoutViews(msg, position);

        // A null bubble or a zero colour or size means no override, and the layout's own styling
        // stays.
        if (properties.getTipsMessageBubble() != null) {
            mChatTipsTv.setBackground(properties.getTipsMessageBubble());
        }
        if (properties.getTipsMessageFontColor() != 0) {
            mChatTipsTv.setTextColor(properties.getTipsMessageFontColor());
        }
        if (properties.getTipsMessageFontSize() != 0) {
            mChatTipsTv.setTextSize(properties.getTipsMessageFontSize());
        }

        // Revoke text is chosen as follows. Own messages get revoke_tips_you. A group message
        // whose sender equals the stored user id (for example "42" with user_id 42) also gets
        // revoke_tips_you. Other group messages get the group name card, else the nickname, else
        // the sender id, passed through covert2HTMLString and followed by revoke_tips. One-to-one
        // messages from others get revoke_tips_other.
        if (msg.getStatus() == MessageInfo.MSG_STATUS_REVOKE) {
            if (msg.isSelf()) {
                msg.setExtra(TUIKit.getAppContext().getString(R.string.revoke_tips_you));
            } else {
                if (msg.isGroup()) {
                    if (msg.getFromUser().equals("" +  MMKV.defaultMMKV().decodeInt("user_id", 0))) {
                        msg.setExtra(TUIKit.getAppContext().getString(R.string.revoke_tips_you));
                    } else {
                        if (msg.getTimMessage() != null && !TextUtils.isEmpty(msg.getTimMessage().getNickName())) {
                            msg.setExtra(TUIKitConstants.covert2HTMLString(TextUtils.isEmpty(msg.getGroupNameCard()) ? msg.getTimMessage().getNickName() : msg.getGroupNameCard()) + TUIKit.getAppContext().getString(R.string.revoke_tips));
                        } else {
                            msg.setExtra(TUIKitConstants.covert2HTMLString(TextUtils.isEmpty(msg.getGroupNameCard()) ? msg.getFromUser() : msg.getGroupNameCard())+ TUIKit.getAppContext().getString(R.string.revoke_tips));
                        }
                    }
                } else {
                    msg.setExtra(TUIKit.getAppContext().getString(R.string.revoke_tips_other));
                }
            }
        }
        // 257..263 are the group tips message types
        if (msg.getStatus() == MessageInfo.MSG_STATUS_REVOKE || (msg.getMsgType() >= 257 && msg.getMsgType() <= 263)) {
            // The tip is shown only for a non-null, non-empty extra, which is parsed as HTML. A
            // null or "" extra, or any message that is neither revoked nor of types 257 to 263,
            // hides it.
            if (msg.getExtra() != null) {
                if (!msg.getExtra().equals("")) {
                    if (mChatTipsTv != null) {
                        mChatTipsTv.setVisibility(View.VISIBLE);
                        mChatTipsTv.setText(Html.fromHtml(msg.getExtra().toString()));
                    }
                } else {
                    if (mChatTipsTv != null)
                        mChatTipsTv.setVisibility(View.GONE);
                }
            } else {
                if (mChatTipsTv != null)
                    mChatTipsTv.setVisibility(View.GONE);
            }
        } else {
            if (mChatTipsTv != null)
                mChatTipsTv.setVisibility(View.GONE);
        }
    }

    /**
     * Casts rootView to RelativeLayout, so it requires the root of the item layout to be one. It
     * hides every direct child.
     */
    private void hideAll() {
        for (int i = 0; i < ((RelativeLayout) rootView).getChildCount(); i++) {
            ((RelativeLayout) rootView).getChildAt(i).setVisibility(View.GONE);
        }
    }

    @Override
    public void addMessageContentView(View view) {
        // Existing children of the content frame are hidden but kept. Removing the view before
        // adding it lets the same view be passed again without the "already has a parent" error
        // for this frame.
        super.layoutViews(mMessageInfo, mPosition);
        if (msgContentFrame != null) {
            for (int i = 0; i < msgContentFrame.getChildCount(); i++) {
                msgContentFrame.getChildAt(i).setVisibility(View.GONE);
            }
            msgContentFrame.removeView(view);
            msgContentFrame.addView(view);
        }
    }

    /**
     * Intentionally empty; this holder only accepts content views.
     */
    @Override
    public void addMessageItemView(View view) {

    }

    /**
     * Supplies the tips layout whose chat_tips_tv initVariableViews looks up.
     */
    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_tips;
    }
}

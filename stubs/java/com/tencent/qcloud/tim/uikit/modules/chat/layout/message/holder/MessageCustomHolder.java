// Stand-in for the chat UI kit's custom message row (the kit is not served): a sender row whose bubble a
// custom-message controller fills through addMessageContentView.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.event.ShowMsgNotSupportTip;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import org.greenrobot.eventbus.EventBus;

public class MessageCustomHolder extends MessageContentHolder implements ICustomMessageViewGroup {

    private View itemReplacement;

    public MessageCustomHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return 0;
    }

    @Override
    public void initVariableViews() {
    }

    @Override
    public void layoutViews(MessageInfo msg, int position) {
        // A row that a controller replaced entirely gets its own views back on rebinding.
        if (itemReplacement != null && rootView instanceof ViewGroup) {
            ViewGroup root = (ViewGroup) rootView;
            root.removeView(itemReplacement);
            itemReplacement = null;
            for (int i = 0; i < root.getChildCount(); i++) {
                root.getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
        super.layoutViews(msg, position);
    }

    @Override
    public void layoutVariableViews(MessageInfo msg, int position) {
    }

    @Override
    public void addMessageContentView(View view) {
        if (msgContentFrame == null || view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        msgContentFrame.removeAllViews();
        msgContentFrame.addView(view);
    }

    @Override
    public void addMessageItemView(View view) {
        if (!(rootView instanceof ViewGroup) || view == null) {
            return;
        }
        ViewGroup root = (ViewGroup) rootView;
        for (int i = 0; i < root.getChildCount(); i++) {
            root.getChildAt(i).setVisibility(View.GONE);
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        root.addView(view);
        itemReplacement = view;
    }

    /** A custom message no controller draws: its label, and a tap says it is not supported. */
    public void drawUnsupported(MessageInfo msg) {
        TextView text = new TextView(itemView.getContext());
        int pad = (int) (10 * itemView.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setTextSize(15);
        text.setTextColor(0xFF1F1F1F);
        text.setText(msg.getExtra() == null ? "[自定义消息]" : msg.getExtra().toString());
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ShowMsgNotSupportTip());
            }
        });
        addMessageContentView(text);
    }
}

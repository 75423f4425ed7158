// Stand-in for the chat UI kit's tip row (the kit is not served): a centred grey line (group tips, recalls).
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class MessageTipsHolder extends MessageEmptyHolder {

    private TextView tipsText;

    public MessageTipsHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_tips;
    }

    @Override
    public void initVariableViews() {
        tipsText = rootView.findViewById(R.id.chat_tips_tv);
    }

    @Override
    public void layoutViews(MessageInfo msg, int position) {
        super.layoutViews(msg, position);
        if (properties.getTipsMessageBubble() != null) {
            tipsText.setBackground(properties.getTipsMessageBubble());
        }
        if (properties.getTipsMessageFontColor() != 0) {
            tipsText.setTextColor(properties.getTipsMessageFontColor());
        }
        if (properties.getTipsMessageFontSize() != 0) {
            tipsText.setTextSize(properties.getTipsMessageFontSize());
        }
        Object extra = msg.getExtra();
        tipsText.setText(extra == null ? "" : Html.fromHtml(extra.toString()));
        tipsText.setVisibility(extra == null || extra.toString().isEmpty() ? View.GONE : View.VISIBLE);
    }
}

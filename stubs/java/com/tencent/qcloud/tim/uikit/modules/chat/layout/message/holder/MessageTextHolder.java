// Stand-in for the chat UI kit's text row (the kit is not served): the message text (or a "[语音]"-like label) in the
// bubble.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class MessageTextHolder extends MessageContentHolder {

    private TextView msgBodyText;

    public MessageTextHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        // This stub gives no layout id and builds its text view in code, unlike the UI kit's text
        // holder, which returns its own content layout resource.
        return 0;
    }

    @Override
    public void initVariableViews() {
        msgBodyText = new TextView(itemView.getContext());
        int pad = (int) (10 * itemView.getResources().getDisplayMetrics().density);
        msgBodyText.setPadding(pad, pad, pad, pad);
        msgBodyText.setTextSize(15);
        msgBodyText.setTextColor(0xFF1F1F1F);
        msgBodyText.setMaxWidth((int) (240 * itemView.getResources().getDisplayMetrics().density));
        if (msgContentFrame != null) {
            msgContentFrame.addView(msgBodyText);
        }
    }

    @Override
    public void layoutVariableViews(MessageInfo msg, int position) {
        // This stub sets the text as it is, while the UI kit's text holder passes it through its
        // emoji handling so that face codes show as images.
        msgBodyText.setText(msg.getExtra() == null ? "" : msg.getExtra().toString());
    }
}

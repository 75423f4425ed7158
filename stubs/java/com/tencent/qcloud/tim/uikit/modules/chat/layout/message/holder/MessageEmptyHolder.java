// Stand-in for the chat UI kit's bare chat row (the kit is not served): a row with the time line and a content area
// (msg_content_fl) that the subclass's variable layout fills.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class MessageEmptyHolder extends MessageBaseHolder {

    /** Rows further apart than this (seconds) get a time line. */
    private static final long TIME_GAP = 5 * 60;

    protected FrameLayout msgContentFrame;
    protected TextView chatTimeText;

    public MessageEmptyHolder(View itemView) {
        super(itemView);
        msgContentFrame = itemView.findViewById(R.id.msg_content_fl);
        chatTimeText = itemView.findViewById(R.id.chat_time_tv);
        int layout = getVariableLayout();
        if (layout != 0 && msgContentFrame != null) {
            LayoutInflater.from(itemView.getContext()).inflate(layout, msgContentFrame, true);
        }
        initVariableViews();
    }

    /** The layout put in the content area, or 0 for none. */
    public abstract int getVariableLayout();

    /** Finds the views of the variable layout. */
    public abstract void initVariableViews();

    @Override
    public void layoutViews(MessageInfo msg, int position) {
        if (chatTimeText == null || msg == null) {
            return;
        }
        MessageInfo previous = mAdapter == null || position <= 0 ? null : mAdapter.getItem(position - 1);
        if (previous == null || Math.abs(msg.getMsgTime() - previous.getMsgTime()) > TIME_GAP) {
            chatTimeText.setText(formatTime(msg.getMsgTime() * 1000));
            chatTimeText.setVisibility(View.VISIBLE);
        } else {
            chatTimeText.setVisibility(View.GONE);
        }
    }

    /** "HH:mm" today, "昨天 HH:mm" yesterday, "M月d日 HH:mm" this year, else with the year. */
    static String formatTime(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        String clock = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(millis));
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return new SimpleDateFormat("yyyy年M月d日 ", Locale.CHINA).format(new Date(millis)) + clock;
        }
        int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return clock;
        }
        if (days == 1) {
            return "昨天 " + clock;
        }
        return new SimpleDateFormat("M月d日 ", Locale.CHINA).format(new Date(millis)) + clock;
    }
}

// Stand-in for the chat UI kit's conversation time formatter (the kit is not served).
package com.tencent.qcloud.tim.uikit.utils.date;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RongDateUtils {

    private static final String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * The time label of a conversation: "HH:mm" today, "昨天" yesterday, the weekday within a
     * week, "M月d日" this year, "yyyy年M月d日" before.
     */
    public static String getConversationListFormatDate(long millis, Context context) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Date date = new Date(millis);
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(date);
        }
        int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (days <= 0) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        if (days == 1) {
            return "昨天";
        }
        if (days < 7) {
            return WEEKDAYS[then.get(Calendar.DAY_OF_WEEK) - 1];
        }
        return new SimpleDateFormat("M月d日", Locale.CHINA).format(date);
    }
}

// Stand-in for the area-code picker library (not served): opens SelectPhoneCodeActivity for a result.
package com.yiang.phoneareacode;

import android.app.Activity;
import android.content.Intent;

public class SelectPhoneCode {
    public static final int REQUEST_CODE = 0x5101;
    private final Activity activity;
    private final Intent intent;

    private SelectPhoneCode(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, SelectPhoneCodeActivity.class);
    }

    public static SelectPhoneCode with(Activity activity) {
        return new SelectPhoneCode(activity);
    }

    public SelectPhoneCode setTitle(String title) {
        intent.putExtra("title", title);
        return this;
    }

    /**
     * This stub ignores the colour and its list has no sticky headers, whereas the library applies
     * it to the picker's sticky index headers.
     */
    public SelectPhoneCode setStickHeaderColor(String color) {
        return this;
    }

    public SelectPhoneCode setTitleBgColor(String color) {
        intent.putExtra("titleBgColor", color);
        return this;
    }

    public SelectPhoneCode setTitleTextColor(String color) {
        intent.putExtra("titleTextColor", color);
        return this;
    }

    public void select() {
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}

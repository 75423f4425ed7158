// Stand-in for YImagePicker's crop screen bar (not served): the title shown over a crop preview, with cancel and confirm.
package com.ypx.imagepicker.views.base;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ypx.imagepicker.utils.PViewSizeUtils;

public class SingleCropControllerView extends LinearLayout {
    private final TextView cancel;
    private final TextView complete;

    public SingleCropControllerView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = PViewSizeUtils.dp(context, 12);
        setPadding(pad, pad, pad, pad);
        cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextColor(Color.WHITE);
        addView(cancel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        complete = new TextView(context);
        complete.setText("完成");
        complete.setTextColor(Color.WHITE);
        addView(complete, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getCancelView() {
        return cancel;
    }
}

// Stand-in for YImagePicker's WeChat-style grid cell (not served): thumbnail plus a numbered tick in the corner.
package com.ypx.imagepicker.views.wx;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.presenter.IPickerPresenter;
import com.ypx.imagepicker.utils.PViewSizeUtils;
import com.ypx.imagepicker.views.base.PickerItemView;

public class WXItemView extends PickerItemView {
    private final ImageView imageView;
    private final TextView checkView;
    private final TextView gifTag;

    public WXItemView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int box = PViewSizeUtils.dp(context, 22);
        checkView = new TextView(context);
        checkView.setGravity(Gravity.CENTER);
        checkView.setTextColor(Color.WHITE);
        checkView.setTextSize(12);
        LayoutParams lp = new LayoutParams(box, box, Gravity.TOP | Gravity.END);
        lp.setMargins(0, box / 4, box / 4, 0);
        addView(checkView, lp);
        gifTag = new TextView(context);
        gifTag.setText("GIF");
        gifTag.setTextColor(Color.WHITE);
        gifTag.setTextSize(10);
        gifTag.setBackgroundColor(0x88000000);
        addView(gifTag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START));
    }

    @Override
    public void bindItem(ImageItem item, IPickerPresenter presenter, int size, int selectIndex, boolean showIndex,
                         int themeColor) {
        presenter.displayImage(imageView, item, size, item.isGif());
        gifTag.setVisibility(item.isGif() ? VISIBLE : GONE);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        if (selectIndex >= 0) {
            circle.setColor(themeColor);
            checkView.setText(showIndex ? String.valueOf(selectIndex + 1) : "✓");
            imageView.setAlpha(0.6f);
        } else {
            circle.setColor(0x44000000);
            circle.setStroke(PViewSizeUtils.dp(getContext(), 1), Color.WHITE);
            checkView.setText("");
            imageView.setAlpha(1f);
        }
        checkView.setBackground(circle);
    }
}

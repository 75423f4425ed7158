// Stand-in for YImagePicker's WeChat-style folder row (not served): cover, folder name, count and a tick for the open folder.
package com.ypx.imagepicker.views.wx;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.presenter.IPickerPresenter;
import com.ypx.imagepicker.utils.PViewSizeUtils;
import com.ypx.imagepicker.views.base.PickerFolderItemView;

public class WXFolderItemView extends PickerFolderItemView {
    private final ImageView cover;
    private final TextView name;
    private final TextView indicator;
    private int indicatorColor = Color.parseColor("#09C768");

    public WXFolderItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        int pad = PViewSizeUtils.dp(context, 10);
        setPadding(pad, pad / 2, pad, pad / 2);
        int size = PViewSizeUtils.dp(context, 50);
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(cover, new LayoutParams(size, size));
        name = new TextView(context);
        name.setTextColor(Color.parseColor("#1F1F1F"));
        name.setTextSize(15);
        name.setPadding(pad, 0, pad, 0);
        addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        indicator = new TextView(context);
        indicator.setText("✓");
        indicator.setTextSize(18);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        indicator.setTextColor(color);
    }

    @Override
    public void bindFolder(String folderName, int count, ImageItem coverItem, IPickerPresenter presenter,
                           boolean selected) {
        name.setText(folderName + "（" + count + "）");
        if (coverItem != null) {
            presenter.displayImage(cover, coverItem, cover.getLayoutParams().width, false);
        } else {
            cover.setImageDrawable(null);
        }
        indicator.setTextColor(indicatorColor);
        indicator.setVisibility(selected ? VISIBLE : INVISIBLE);
    }
}

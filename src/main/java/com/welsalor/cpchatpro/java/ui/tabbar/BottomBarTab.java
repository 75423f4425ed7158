package com.welsalor.cpchatpro.java.ui.tabbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welsalor.cpchatpro.R;

/**
 * Bottom navigation tab with an icon above an optional title, plus an unread count badge and a
 * small dot that the setters keep from showing together.
 */
public class BottomBarTab extends FrameLayout {
    private Context mContext;

    private ImageView mIcon;

    private TextView mTvTitle;
    private TextView mTvUnreadCount;
    private TextView mTvUnreadCountAdd;
    private int mTabPosition = -1;

    private int icon;
    private int iconpress;


    public BottomBarTab(Context context, AttributeSet attrs, int defStyleAttr, int icon, int iconpress, CharSequence title) {
        super(context, attrs, defStyleAttr);
        init(context,icon,iconpress,title);
    }

    public BottomBarTab(Context context, int icon, int iconpress, CharSequence title) {
        this(context,null,icon,iconpress,title);
    }

    public BottomBarTab(Context context, AttributeSet attrs, int icon, int iconpress, CharSequence title) {
        this(context, attrs, 0, icon,iconpress,title);
    }


    private void init(Context context, int icon, int iconpress, CharSequence title) {
        mContext = context;
        this.icon=icon;
        this.iconpress=iconpress;

        int[] attrsArray = new int[]{
                R.attr.selectableItemBackgroundBorderless
        };

        // Resolves the theme's borderless ripple as the tap background; the array is recycled once
        // read.
        TypedArray typedArray = context.obtainStyledAttributes(attrsArray);
        Drawable drawable = typedArray.getDrawable(0);
        setBackgroundDrawable(drawable);
        typedArray.recycle();

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);

        FrameLayout.LayoutParams linearLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(linearLayoutParams);

        mIcon = new ImageView(context);

        // 27dp converted to pixels, e.g. 81px at density 3.0.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);

        mIcon.setImageResource(icon);
        mIcon.setLayoutParams(iconParams);
        linearLayout.addView(mIcon);



        mTvTitle = new TextView(context);
        // An empty title hides the TextView so only the icon is centred; a null title throws here.
        if(!title.equals("")) {
            mTvTitle.setText(title);
            mTvTitle.setVisibility(View.VISIBLE);
        }
        else{
            mTvTitle.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        mTvTitle.setTextSize(10.f);
        mTvTitle.setTextColor(ContextCompat.getColor(context,R.color.tab_unselect));
        mTvTitle.setLayoutParams(tvParams);

        linearLayout.addView(mTvTitle);

        addView(linearLayout);

        int iconMinSize = dip2px(context, 20f);
        int msgTvPadding = dip2px(context, 5f);

        mTvUnreadCount = new TextView(context);
        mTvUnreadCount.setBackgroundResource(R.drawable.bg_msg_bubble);
        mTvUnreadCount.setMinWidth(iconMinSize);
        mTvUnreadCount.setTextColor(Color.WHITE);
        mTvUnreadCount.setPadding(msgTvPadding, 0, msgTvPadding, 0);
        mTvUnreadCount.setGravity(Gravity.CENTER);

        // Centre gravity plus leftMargin 17dp and bottomMargin 14dp shifts the badge 17dp right
        // and 14dp up, toward the icon's upper right.
        LayoutParams msgTvParams = new LayoutParams(LayoutParams.WRAP_CONTENT, iconMinSize);
        msgTvParams.gravity = Gravity.CENTER;
        msgTvParams.leftMargin=dip2px(context,17f);
        msgTvParams.bottomMargin =dip2px(context,14f);

        mTvUnreadCount.setLayoutParams(msgTvParams);
        mTvUnreadCount.setVisibility(GONE);
        addView(mTvUnreadCount);


        // A 10dp dot with no text, placed 17dp right and 16dp up from the centre.
        mTvUnreadCountAdd = new TextView(context);
        mTvUnreadCountAdd.setText("");
        mTvUnreadCountAdd.setBackgroundResource(R.drawable.bg_msg_bubble);
        mTvUnreadCountAdd.setWidth(dip2px(context, 10f));
        mTvUnreadCountAdd.setHeight(dip2px(context, 10f));
        mTvUnreadCountAdd.setTextColor(Color.WHITE);
        mTvUnreadCountAdd.setGravity(Gravity.CENTER);

        LayoutParams msgTvParamsAdd = new LayoutParams(LayoutParams.WRAP_CONTENT,
                dip2px(context, 10f));
        msgTvParamsAdd.gravity = Gravity.CENTER;
        msgTvParamsAdd.leftMargin = dip2px(context, 17f);
        msgTvParamsAdd.bottomMargin = dip2px(context, 16f);
        mTvUnreadCountAdd.setLayoutParams(msgTvParamsAdd);
        mTvUnreadCountAdd.setVisibility(GONE);
        addView(mTvUnreadCountAdd);
    }

    /**
     * Swaps the icon resource and title colour, so the pressed icon and tab_select colour mark the
     * current tab.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            mTvTitle.setTextColor(ContextCompat.getColor(mContext,R.color.tab_select));
            mIcon.setImageResource(iconpress);
        } else {
            mTvTitle.setTextColor(ContextCompat.getColor(mContext,R.color.tab_unselect));
            mIcon.setImageResource(icon);
        }
    }

    public void setTabPosition(int position) {
        mTabPosition = position;
        // Only position 0 is selected here; other positions are left as they are.
        if (position == 0) {
            setSelected(true);
        }
    }
    public int getTabPosition() {
        return mTabPosition;
    }
    /**
     * Hides the dot first. Zero or negative stores "0" and hides the badge; above 99 shows "99+".
     */
    public void setUnreadCount(int unreadCount) {
        if (mTvUnreadCountAdd != null) {
            mTvUnreadCountAdd.setText("");
            mTvUnreadCountAdd.setVisibility(View.GONE);
        }

        if (unreadCount <= 0) {
            mTvUnreadCount.setText(String.valueOf(0));
            mTvUnreadCount.setVisibility(GONE);
        }
        else {
            mTvUnreadCount.setVisibility(View.VISIBLE);
            if (unreadCount > 99) {
                mTvUnreadCount.setText("99+");
            }
            else {
                mTvUnreadCount.setText(String.valueOf(unreadCount));
            }
        }
    }

    /**
     * Shows any string as given, even an empty one; getUnreadCount reads non-numeric text back as
     * 0.
     */
    public void setUnreadCountStr(String str) {
        if (mTvUnreadCountAdd != null) {
            mTvUnreadCountAdd.setText("");
            mTvUnreadCountAdd.setVisibility(View.GONE);
        }
        if (mTvUnreadCount != null) {
            mTvUnreadCount.setText(str);
            mTvUnreadCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clearing the count text means getUnreadCount returns 0 while the dot is shown.
     */
    public void setUnreadCountAdd() {
        if (mTvUnreadCount != null) {
            mTvUnreadCount.setText("");
            mTvUnreadCount.setVisibility(View.GONE);
        }

        if (mTvUnreadCountAdd != null) {
            mTvUnreadCountAdd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the dot and brings back the count badge only if it still holds a value other than ""
     * or "0".
     */
    public void setUnreadCountAddAdd() {
        if (mTvUnreadCount != null) {
            if (!mTvUnreadCount.getText().equals("") && !mTvUnreadCount.getText().equals("0")) {
                mTvUnreadCount.setVisibility(View.VISIBLE);
            } else {
                mTvUnreadCount.setVisibility(View.GONE);
            }

        }

        if (mTvUnreadCountAdd != null) {
            mTvUnreadCountAdd.setText("");
            mTvUnreadCountAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the count back from the badge text, so anything shown as "99+" returns 99.
     */
    public int getUnreadCount() {
        if (TextUtils.isEmpty(mTvUnreadCount.getText()))
            return 0;
        if (mTvUnreadCount.getText().toString().equals("99+"))
            return 99;
        try {
            return Integer.valueOf(mTvUnreadCount.getText().toString());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The int cast truncates, e.g. 5dp at density 2.5 gives 12.5, stored as 12px.
     */
    private int dip2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }
}

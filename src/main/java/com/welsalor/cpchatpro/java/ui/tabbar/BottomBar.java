/*
 * Implements a horizontal tab bar. addItem numbers each tab by its order of insertion and wires
 * its click to selectTab. selectTab keeps mCurrentPosition, flips the selected state of the new
 * and old tab, and notifies the listener. setCurrentItem goes down the same path, so a
 * programmatic change fires the same callbacks as a tap.
 */
package com.welsalor.cpchatpro.java.ui.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom navigation bar: a row of equally wide {@link BottomBarTab}s, one of them selected; taps
 * are reported to the {@link OnTabSelectedListener}.
 */
public class BottomBar extends LinearLayout {
    /**
     * Tab order here matches the child order of the layout and each tab's stored position.
     */
    private final List<BottomBarTab> mTabs = new ArrayList<>();
    private OnTabSelectedListener mListener;
    /**
     * Starts at 0 even before any tab exists, and no tab is marked selected here; a first tap on
     * tab 0 therefore counts as a reselect.
     */
    private int mCurrentPosition = 0;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public BottomBar addItem(final BottomBarTab tab) {
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position when the click happens, so it is the index that addItem
                // assigned.
                selectTab(tab.getTabPosition());
            }
        });
        // The position is the index the tab is about to take, e.g. 0 for the first tab and 2 for
        // the third.
        tab.setTabPosition(mTabs.size());
        // Zero width with weight 1 makes every tab the same width.
        tab.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(tab);
        mTabs.add(tab);
        return this;
    }

    private void selectTab(int position) {
        // An index out of range, such as -1 or the tab count, is ignored without any callback.
        if (position < 0 || position >= mTabs.size()) {
            return;
        }
        // Choosing the current tab again changes no state and fires only onTabReselected.
        if (position == mCurrentPosition) {
            if (mListener != null) {
                mListener.onTabReselected(position);
            }
            return;
        }
        int prePosition = mCurrentPosition;
        mCurrentPosition = position;
        // The new tab is selected before the old one is cleared.
        mTabs.get(position).setSelected(true);
        mTabs.get(prePosition).setSelected(false);
        if (mListener != null) {
            // The listener always hears onTabSelected before onTabUnselected, and both carry the
            // positions after mCurrentPosition has been updated.
            mListener.onTabSelected(position, prePosition);
            mListener.onTabUnselected(prePosition);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        mListener = onTabSelectedListener;
    }

    /** Selects the tab as a tap on it would. */
    public void setCurrentItem(int position) {
        // Goes through selectTab, so the listener fires here too, including onTabReselected when
        // position is already current.
        selectTab(position);
    }

    /** The tab at index, or null when there is none. */
    public BottomBarTab getItem(int index) {
        if (index < 0 || index >= mTabs.size()) {
            return null;
        }
        return mTabs.get(index);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}

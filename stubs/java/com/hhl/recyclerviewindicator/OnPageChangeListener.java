// Stand-in for RecyclerViewIndicator's page callback (not served): the page shown and the scroll state.
package com.hhl.recyclerviewindicator;

public interface OnPageChangeListener {
    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}

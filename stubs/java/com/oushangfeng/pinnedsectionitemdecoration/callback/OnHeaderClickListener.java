// Stand-in for PinnedSectionItemDecoration's click callback (not served): taps on the pinned header, with the id of the tapped view inside it.
package com.oushangfeng.pinnedsectionitemdecoration.callback;

import android.view.View;

public interface OnHeaderClickListener {
    void onHeaderClick(View view, int id, int position);

    void onHeaderLongClick(View view, int id, int position);

    void onHeaderDoubleClick(View view, int id, int position);
}

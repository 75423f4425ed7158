// Stand-in for SwipeRevealLayout's ViewBinderHelper (not served): remembers, per row id, whether a recycled row was left open.
package com.chauthai.swipereveallayout;

import java.util.HashSet;
import java.util.Set;

/**
 * Unlike the library's helper, there is no open-only-one mode, swipe locking or state saving here.
 */
public class ViewBinderHelper {
    private final Set<String> openIds = new HashSet<>();

    /** Ties {@code layout} to the row {@code id}, restoring that row's open state. */
    public void bind(final SwipeRevealLayout layout, final String id) {
        layout.setOnStateChangeListener(null);
        if (openIds.contains(id)) layout.open(false);
        else layout.close(false);
        layout.setOnStateChangeListener((l, opened) -> {
            if (opened) openIds.add(id);
            else openIds.remove(id);
        });
    }
}

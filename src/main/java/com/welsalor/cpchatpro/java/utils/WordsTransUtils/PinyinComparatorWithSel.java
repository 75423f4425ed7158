/*
 * Applies the shared compareIndex rule to SelTagUser entries through one stateless shared
 * instance.
 */
package com.welsalor.cpchatpro.java.utils.WordsTransUtils;

import com.welsalor.cpchatpro.java.bean.SelTagUser;

import java.util.Comparator;

/**
 * Orders selectable users by their index letter (A-Z), with "#" last, as PinyinComparator does.
 */
public class PinyinComparatorWithSel implements Comparator<SelTagUser> {
    private static final PinyinComparatorWithSel INSTANCE = new PinyinComparatorWithSel();

    public static PinyinComparatorWithSel getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(SelTagUser o1, SelTagUser o2) {
        // Any change to compareIndex changes this order too.
        return PinyinComparator.compareIndex(o1.getIndex(), o2.getIndex());
    }
}

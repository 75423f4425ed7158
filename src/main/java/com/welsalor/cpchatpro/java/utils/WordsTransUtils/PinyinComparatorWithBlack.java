/*
 * Applies the shared compareIndex rule to BlackList.DataBean entries through one stateless shared
 * instance.
 */
package com.welsalor.cpchatpro.java.utils.WordsTransUtils;

import com.welsalor.cpchatpro.java.bean.BlackList;

import java.util.Comparator;

/**
 * Orders blocked users by their index letter (A-Z), with "#" last, as PinyinComparator does.
 */
public class PinyinComparatorWithBlack implements Comparator<BlackList.DataBean> {
    private static final PinyinComparatorWithBlack INSTANCE = new PinyinComparatorWithBlack();

    public static PinyinComparatorWithBlack getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(BlackList.DataBean o1, BlackList.DataBean o2) {
        // A null element, rather than a null index, throws here.
        return PinyinComparator.compareIndex(o1.getIndex(), o2.getIndex());
    }
}

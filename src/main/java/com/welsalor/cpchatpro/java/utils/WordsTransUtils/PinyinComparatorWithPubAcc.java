/*
 * Applies the shared compareIndex rule to followed public account entries through one stateless
 * shared instance.
 */
package com.welsalor.cpchatpro.java.utils.WordsTransUtils;

import com.welsalor.cpchatpro.java.bean.MyPubAcc;

import java.util.Comparator;

/**
 * Orders followed public accounts by their index letter (A-Z), with "#" last, as PinyinComparator does.
 */
public class PinyinComparatorWithPubAcc implements Comparator<MyPubAcc.DataBean.ListBean> {
    private static final PinyinComparatorWithPubAcc INSTANCE = new PinyinComparatorWithPubAcc();

    public static PinyinComparatorWithPubAcc getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(MyPubAcc.DataBean.ListBean o1, MyPubAcc.DataBean.ListBean o2) {
        // A null or empty index sorts with "#", after every letter.
        return PinyinComparator.compareIndex(o1.getIndex(), o2.getIndex());
    }
}

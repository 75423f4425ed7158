/*
 * Applies the shared compareIndex rule to follower entries through one stateless shared instance.
 */
package com.welsalor.cpchatpro.java.utils.WordsTransUtils;

import com.welsalor.cpchatpro.java.bean.PubAccFans;

import java.util.Comparator;

/**
 * Orders public-account followers by their index letter (A-Z), with "#" last, as PinyinComparator does.
 */
public class PinyinComparatorWithPubFans implements Comparator<PubAccFans.DataBean.ListBean> {
    private static final PinyinComparatorWithPubFans INSTANCE = new PinyinComparatorWithPubFans();

    public static PinyinComparatorWithPubFans getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(PubAccFans.DataBean.ListBean o1, PubAccFans.DataBean.ListBean o2) {
        // Follows compareIndex exactly, so "#" and null indexes land last.
        return PinyinComparator.compareIndex(o1.getIndex(), o2.getIndex());
    }
}

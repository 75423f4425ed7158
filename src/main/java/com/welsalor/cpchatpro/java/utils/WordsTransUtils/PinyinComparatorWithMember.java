/*
 * Applies the shared compareIndex rule to group member entries through one stateless shared
 * instance.
 */
package com.welsalor.cpchatpro.java.utils.WordsTransUtils;

import com.welsalor.cpchatpro.java.bean.GroupDetailInfo;

import java.util.Comparator;

/**
 * Orders group members by their index letter (A-Z), with "#" last, as PinyinComparator does.
 */
public class PinyinComparatorWithMember implements Comparator<GroupDetailInfo.DataBean.GroupMemberViewListBean> {
    private static final PinyinComparatorWithMember INSTANCE = new PinyinComparatorWithMember();

    public static PinyinComparatorWithMember getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(GroupDetailInfo.DataBean.GroupMemberViewListBean o1, GroupDetailInfo.DataBean.GroupMemberViewListBean o2) {
        // Members that share an index compare equal, so their relative order depends on the
        // stability of the sort used.
        return PinyinComparator.compareIndex(o1.getIndex(), o2.getIndex());
    }
}

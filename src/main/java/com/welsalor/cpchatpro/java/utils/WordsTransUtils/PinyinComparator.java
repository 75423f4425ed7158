/*
 * Sorts contacts by index letter. compareIndex holds the ordering rule and is shared by the other
 * comparators in this package, so changing it changes every list that uses them. The comparator
 * keeps no state, so one shared INSTANCE serves all callers.
 */
package com.welsalor.cpchatpro.java.utils.WordsTransUtils;

import com.welsalor.cpchatpro.kotlin.bean.ContactList;

import java.util.Comparator;

/**
 * Orders contacts by their index letter (A-Z), with "#" (names that start with no letter) last.
 */
public class PinyinComparator implements Comparator<ContactList> {
    private static final PinyinComparator INSTANCE = new PinyinComparator();

    public static PinyinComparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(ContactList o1, ContactList o2) {
        return compareIndex(o1.getIndex(), o2.getIndex());
    }

    /** A-Z in order, "#" (and a missing index) after every letter. */
    static int compareIndex(String a, String b) {
        // Null and "" are both treated as "#", so they sort together with "#" at the end.
        String x = a == null || a.isEmpty() ? "#" : a;
        String y = b == null || b.isEmpty() ? "#" : b;
        boolean xHash = x.equals("#");
        boolean yHash = y.equals("#");
        if (xHash && yHash) {
            return 0;
        }
        if (xHash) {
            return 1;
        }
        if (yHash) {
            return -1;
        }
        // Plain String order: "A" before "B", uppercase before lowercase, and "AB" after "A".
        return x.compareTo(y);
    }
}

/*
 * One shared, stateless Comparator that casts both arguments to int[] and lets
 * CameraCapture.access$8600 decide their order; any other argument type throws ClassCastException.
 */
package com.tencent.liteav.videoproducer.capture.task;

import java.util.Comparator;

final class IntArrayComparator implements Comparator {

    private static final IntArrayComparator INSTANCE = new IntArrayComparator();

    private IntArrayComparator() {
    }

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public final int compare(Object first, Object second) {
        return CameraCapture.access$8600((int[]) first, (int[]) second);
    }
}

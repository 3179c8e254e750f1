package com.ctrip.ubt.mobile.util;

import java.util.LinkedList;

/**
 * A list that keeps only its newest entries: adding past the limit drops the oldest.
 */
public class LimitedQueue<E> extends LinkedList<E> {

    private static final long serialVersionUID = 1L;

    private final int limit;

    public LimitedQueue(int limit) {
        this.limit = limit;
    }

    @Override
    public boolean add(E e) {
        boolean added = super.add(e);
        while (size() > limit) {
            super.removeFirst();
        }
        return added;
    }
}

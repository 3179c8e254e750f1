package com.lantalio.framework.suggestion;

/**
 * Two values kept together, e.g. a section title and its rows.
 */
public class Pair<F, S> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}

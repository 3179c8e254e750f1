/*
 * Orders map keys with String.compareTo, so every key must be a String; RequestBodyBuilder uses it
 * to sort request fields.
 */
package com.lantalio.faceverify.net;

import java.util.Comparator;

public final class KeyComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {

        String nmd = (String) o1;
        String wnd = (String) o2;

        return nmd.compareTo(wnd);
    }
}

/*
 * Layout id constants for the log controller screen and for its checkbox row.
 */
package com.ctrip.log.library;

public final class R$layout {
    public static final int activity_logcontroller;
    public static final int item;

    static {
        activity_logcontroller = 2131558443;
        item = 2131558951;
    }

    private R$layout() {
    }
}

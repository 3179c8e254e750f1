/*
 * View id constants for this library's layouts; the activity uses the same numbers directly, so
 * both places must keep equal values.
 */
package com.ctrip.log.library;

public final class R$id {
    public static final int addtag;
    public static final int checkbox = 2131362359;
    public static final int content;
    public static final int tag;
    public static final int text = 2131364879;
    public static final int unchecked_all;

    static {
        addtag = 2131361879;
        content = 2131362538;
        tag = 2131364854;
        unchecked_all = 2131365113;
    }

    private R$id() {
    }
}

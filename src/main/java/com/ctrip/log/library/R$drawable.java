/*
 * Resource id constant for this library's box background drawable.
 */
package com.ctrip.log.library;

public final class R$drawable {

    public static final int bg_box = 2131230946;

    private R$drawable() {
    }
}

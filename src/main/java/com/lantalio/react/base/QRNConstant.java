package com.lantalio.react.base;

/**
 * Constants of the QRN container.
 */
public final class QRNConstant {

    /** The JS component started when a caller gives no module name. */
    public static final String MODULE_NAME = "naive";

    private QRNConstant() {
    }
}

package com.lantalio.pay.outer.comm.protocol;

/**
 * What the cashier offers other modules about payment terms.
 */
public interface PayHandler {

    /** The device/terminal information the pay services expect, as text. */
    String getPayTermInfo();
}

package com.lantalio.pay.inner.data.response;

/**
 * Reply to sending an SMS verification code: status "0" when the code was sent, statusmsg to show.
 */
public class TelCodeResult extends BasePayResult {
    private static final long serialVersionUID = 1L;
}

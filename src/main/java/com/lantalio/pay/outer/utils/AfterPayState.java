package com.lantalio.pay.outer.utils;

/**
 * Outcome of the post-pay check: success, in progress or failure, for a payment or a guarantee.
 */
public enum AfterPayState {
    PAY_SUCCESS,
    PAY_ONPAY,
    PAY_FAILED,
    GUA_SUCCESS,
    GUA_ONPAY,
    GUA_FAILED
}

package com.lantalio.pay.inner.utils.chanel.alipay;

/**
 * Alipay helpers of the cashier (install check, result parsing); those of the app's AlipayUtils, which
 * it extends.
 */
public class AlipayUtils extends com.elvalio.base.alipay.AlipayUtils {
}

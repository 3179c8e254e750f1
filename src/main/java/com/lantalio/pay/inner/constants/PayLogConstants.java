/*
 * Event names for automatic page logging: the pay-way switch button being shown or tapped, and the
 * order timeout dialog.
 */
package com.lantalio.pay.inner.constants;

/**
 * 存放页面自动埋点相关的常量
 *
 */
public final class PayLogConstants {
    public static final String SHOW_PAY_WAY_SWITCH_KEY = "ShowNaquhuaSwitchButton";
    public static final String CLICK_PAY_WAY_SWITCH_KEY = "TouchNaquhuaSwitchButton";

    public static final String SHOW_ORDER_TIMEOUT_DIALOG = "ShowTimeoutDialog";
}

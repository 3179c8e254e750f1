/*
 * Keys and integer codes for handing a payment outcome back to the calling screen.
 * BasePayController writes one of the ACTION_* codes under the ACTION key of a result Bundle
 * before returning it to the host. The other String constants name further Bundle or intent
 * entries.
 */
package com.lantalio.pay.outer.constants;

public final class ActionConstants
{
    // intentReturnAction
    public static final String ACTION                  = "action";

    // intent result values
    public static final int    ACTION_PAY_SUCCESS      = 1;

    public static final int    ACTION_PAY_DELAY        = 2;

    public static final int    ACTION_GUARANTEE_SUCCESS = 7;

    public static final int    ACTION_GUARANTEE_PROCESSING = 8;

    /**
     * Returned by the order-list dialog in BasePayController.qBackToOrderList, which is shown when
     * a payment or guarantee is still pending.
     */
    public static final int    ACTION_ORDER_LIST = 3;

    public static final int    ACTION_DETAIL_REFRESH    = 9;

    public static final String STATUS                  = "status";

    public static final String PRICE                   = "price";

    public static final String IS_PREAUTH_CASHIER      = "isPreAuthCashier";

    // intent result values for H5 pay
    public final static int    ACTION_HYBRID_PAY_SUCCESS        = 1;
    /**
     * These numbers repeat the plain result codes above (1 to 5), and ACTION_EXIT_PAY shares 4
     * with ACTION_HYBRID_PAY_FAILURE. A receiver must know which set a value was sent under before
     * it interprets it.
     */
    public final static int    ACTION_HYBRID_PAY_PROCESSING     = 2;
    public final static int    ACTION_HYBRID_PAY_EXIT           = 3;
    public final static int    ACTION_HYBRID_PAY_FAILURE        = 4;
    public final static int    ACTION_HYBRID_PAY_ALI_FAILURE    = 5;
    public final static int    ACTION_EXIT_PAY                  = 4;
    public final static int    ACTION_RESELECT_FLIGHT           = 6;
    public final static int    ACTION_PAYMENT_PROCESSING        = 5;
    public static final int    ACTION_HYBRID_ERROR              = 98;              // 混合支付错误处理
    public static final String HYBRID_PAY_RESULT                = "hybrid_pay_result";

    public static final int TYPE_FOR_BANK_PAY = 1;
    public static final int TYPE_FOR_BANK_RECHARGE = 2;

    public static final String AUTH_ALI_PAY_KEY          = "authAliPayKey";
    public static final String AUTH_ALI_PAY_AUTH_RESULT  = "authAliPayAuthResult";
    public static final String AUTH_ALI_PAY_TRADE_RESULT = "authAliPayTradeResult";
}

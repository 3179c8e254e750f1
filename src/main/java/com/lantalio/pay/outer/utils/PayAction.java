/*
 * User choices in the pay flow, each with an int code: pay now (0), accept the new price (1) and
 * do not pay (2). enumValueof scans values() to turn a code back into a constant and returns
 * UNKONWN for anything other than 0, 1, 2 or -1.
 */
package com.lantalio.pay.outer.utils;

public enum PayAction {

    DO_PAY(0, "同意，立即支付"),
    BACK_CASHIER(1, "同意新价格"),
    CANCEL_PAY(2, "暂不支付"),
    UNKONWN(-1, "未知");

    private final int code;
    private final String name;

    PayAction(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public final int getCode() {
        return code;
    }

    public final String getName() {
        return name;
    }

    /**
     * 根据code返回{@linkplain PayAction}
     * @param code
     * @return
     */
    public static PayAction enumValueof(int code) {

        // Linear scan; for example, code 1 gives BACK_CASHIER and code 5 gives UNKONWN.
        for (PayAction temp : PayAction.values()) {
            if (temp.getCode() == code) {
                return temp;
            }
        }
        return PayAction.UNKONWN;
    }
}

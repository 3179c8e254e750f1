/*
 * Maps numeric guarantee-stage codes to named states, each with a Chinese description. enumValueof
 * scans values() and falls back to UNKONWN for any code not listed. Several codes match PayState:
 * DUPLICATE_GUARANTEE and DUPLICATE_PAY are both 1200001, and the HY refresh codes and 500000
 * appear in both enums. A backend code can therefore be read through either enum.
 */
package com.lantalio.pay.outer.utils;

/**
 * 担保过程状态码
 *
 */
public enum GuaranteeState {

    GUARANTEE_SUCCESS(3, "担保成功"),
    GUARANTEE_ONPAY(4, "担保处理中"),
    GUARANTEE_FAILED(5, "担保失败"),
    /**
     * UNKONWN is also the fallback of enumValueof, so a real -1 and an unlisted code give the same
     * result.
     */
    UNKONWN(-1, "未知"),
    GUARANTEE_OLD_PWD_FAILED(20006,"老交易密码担保失败"),
    BANK_CARD_FAILED_TWICE(500000,"银行卡连续两次支付失败后端状态码"),
    DUPLICATE_GUARANTEE(1200001, "重复担保"),


    // HY担保场景，前校验失败，刷新收银台
    HY_REFRESH(5000001, "hy前检验失败刷新收银台"),
    //担保阶段校验刷新
    HY_REFRESH_BY_PRICE_CHANGE(15000001, "hy变价导致前校验失败刷新收银台"),
    HY_REFRESH_BY_ERROR(15100000, "hy其它原因导致前校验失败刷新收银台"),
    HY_NO_REFRESH(5000002, "hy前校验失败不刷新收银台");


    private final int code;

    private final String name;

    private GuaranteeState(int code, String name) {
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
     * 根据code返回{@linkplain GuaranteeState}
     *
     * @param code
     * @return
     */
    public static GuaranteeState enumValueof(int code) {
        // Linear scan over the eleven distinct codes, so any match is unique. For example,
        // 15100000 gives HY_REFRESH_BY_ERROR, and 7 matches nothing and gives UNKONWN.
        for (GuaranteeState temp : GuaranteeState.values()) {
            if (temp.getCode() == code) {
                return temp;
            }
        }

        return GuaranteeState.UNKONWN;
    }
}

/*
 * Pay-process states keyed by backend code, each with a Chinese description. enumValueof scans
 * values() and returns the matching constant or UNKONWN. The codes cover basic outcomes (0
 * success, 1 failed, 2 in progress, -2 cancel), invalidated reductions in the 2000x range and
 * large-amount balance cases in the 100xxx range. They also cover the HY pre-check refresh codes
 * and the shared values that also appear in GuaranteeState.
 */
package com.lantalio.pay.outer.utils;

/**
 * 支付过程状态码
 *
 */
public enum PayState {

    SUCCESS(0, "成功"),
    FAILED(1, "失败"),
    ONPAY(2, "处理中"),
    CANCEL(-2, "取消"),
    /**
     * UNKONWN is also the fallback of enumValueof, so a genuine -1 and an unlisted code cannot be
     * told apart.
     */
    UNKONWN(-1, "未知"),
    INIT_ORDER(10, "支付初始化"),
    DUPLICATE_PAY(1200001, "重复支付"),
    PRICE_CHANGE(22222, "变价"),
    PAY_REJECT_LJ_INVALID(33333, "立减无效"),
    NOT_BANLANCE_PART(100111, "不支持余额且部分成功的大额"),
    NOT_BANLANCE_UNKNOWN(100222, "不支持余额且未知的大额"),
    BANLANCE_PART(100333, "支持余额且部分成功的大额"),
    BANLANCE_UNKNOWN(100444, "支持余额且未知的大额"),
    NOT_SUPPORT_PAY_TYPE(100520, "该订单不支持此组合付款方式，请更换付款方式"),
    MEMBER_REDUCE_INVALID(20002, "会员立减失效"),
    LOAN_REDUCE_INVALID(20003, "拿去花立减失效"),
    BANK_CARD_REDUCE_INVALID(20004, "银行卡立减失效"),
    OLD_PWD_FAILED(20006, "老交易密码支付失败"),

    //前校验逻辑，直接刷新收银台逻辑
    HY_REFRESH(5000001, "hy前检验失败刷新收银台"),
    //担保阶段校验刷新
    HY_REFRESH_BY_PRICE_CHANGE(15000001, "hy变价导致前校验失败刷新收银台"),
    HY_REFRESH_BY_ERROR(15100000, "hy其他原因导致前校验失败刷新收银台"),
    HY_NO_REFRESH(5000002, "hy前校验失败不刷新收银台"),

    BANK_CARD_FAILED_TWICE(500000, "银行卡连续两次支付失败后端状态码"),

    BANK_CARD_LACK_BALANCE(20011, "银行卡余额不足"),
    RANDOM_REDUCE_INVALID(20012, "随机立减失效");

    private final int code;

    private final String name;

    private PayState(int code, String name) {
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
     * 根据code返回{@linkplain PayState}
     *
     * @param code
     * @return
     */
    public static PayState enumValueof(int code) {
        // All twenty-five codes are distinct, so the first match is the only match. For example,
        // 22222 gives PRICE_CHANGE, 100520 gives NOT_SUPPORT_PAY_TYPE, and 12345 gives UNKONWN.
        for (PayState temp : PayState.values()) {
            if (temp.getCode() == code) {
                return temp;
            }
        }

        return PayState.UNKONWN;
    }
}

package com.lantalio.pay.inner.skeleton.config;

/**
 * 返回码
 * 
 *
 */
public class BackCode {
    // 默认返回
    public static final int DEFAULT = 0;
    // 更新支付信息
    public static final int UPDATE_PAYINFO = 1;
    // 用户要求直接再次发起支付
    public static final int DO_PAY_AGAIN = 2;
    // 用户要求直接取消支付，返回收银台
    public static final int BACK_CASHIER = 3;
    // 未支付返回收银台
    public static final int BACK_CASHIER_WHEN_NOT_PAY = 4;
    // 未支付返回收银台，且带上余额开启参数
    public static final int BACK_CASHIER_WITH_BALANCE_ON = 5;
    // 未支付返回收银台，刷新数据，且带上展开参数
    public static final int BACK_CASHIER_REFRESH_PAYINFO_WITH_UNFOLD = 6;
    // 返回收银台并清除卡号
    public static final int BACK_CASHIER_CLEAR_CARD_NO = 7;

    /** 回退刷新支付信息 */
    public static final int BACK_CASHIER_REFRESH_VIEWS = 8;
}

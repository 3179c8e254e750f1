/*
 * Fixed H5 page addresses, most in online and test variants, plus a scheme prefix for opening
 * pages.
 */
package com.lantalio.pay.inner.constants;

import com.lantalio.pay.outer.constants.Constants;

public class H5UrlConstants {

    //线上用户银行卡列表地址
    public static final String BANKCARD_LIST_URL_ONLINE = "https://pay.example/lego/cardList/Account_bind/list";
    //测试环境用户银行卡列表地址
    public static final String BANKCARD_LIST_URL_BETA = "https://member-beta.example/lego/cardList/default/list";

    //线上获取代金券和水滴列表的地址
    public static final String RED_PACKET_LIST_ONLINE ="https://pay.example/m/member/asset/coupon2/list.html";
    //测试环境获取代金券和水滴列表的地址
    public static final String RED_PACKET_LIST_BETA = "https://memberbeta.example/m/member/asset/coupon2/list.html";

    /**
     * Built by calling Constants.SCHEME_QUNARAPHONE(), so it is not a compile-time constant and
     * takes its value when this class initializes. The page URL goes after "url=".
     */
    public static final String QUNARAPHONE_SCHEME_H5_URL = Constants.SCHEME_QUNARAPHONE() + "://hy/url?url=";

    //线上金钱包零钱提现页面
    public static final String WAGON_BALANCE_URL_ONLINE ="https://pay.example/m/member/asset/balance/withdraw.html";
}

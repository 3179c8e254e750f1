package ctrip.android.pay.foundation.viewmodel;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * isGoingExpired only reports true while operateEnum is CHECK.
 */
public enum  PayCardOperateEnum {
    ADD, // add
    CHECK, // check
    UPDATE, // update
    UPDATEPHONE, // updatephone
    REBIND_CARD,// 重新绑卡
    HAS_REALNAME,//已实名已有卡
    COMMON_CARD; //二次订单常用卡

    public static ChangeQuickRedirect changeQuickRedirect;
}

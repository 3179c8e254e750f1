package ctrip.android.pay.sender.enumclass;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * Ctrip Third Pay type
 */
public enum CtripPayThirdType
{
    //支付宝wap
    AliWapPay,
    //支付宝钱包快捷
    AliQuickPay,
    //支付宝收银台
    AliCounterPay,
    //微信支付
    WxPay,
    //百度钱包
    BaiDuWallet;

    /**
     * Robust hot-patch hook field; it stays null unless a patch is loaded.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
}

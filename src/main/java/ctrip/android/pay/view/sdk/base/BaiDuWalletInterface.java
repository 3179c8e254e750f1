/*
 * Contract for starting a Baidu wallet payment and handling its returned result string.
 */
package ctrip.android.pay.view.sdk.base;

import ctrip.android.pay.sender.cachebean.PaymentCacheBean;

public interface BaiDuWalletInterface {
    void goBaiDuWallet(PaymentCacheBean model, String paymentInfo);

    void handleBaiDuWalletResponse(int requesCode, String payResult);
}

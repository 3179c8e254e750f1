package ctrip.android.pay.view.sdk.base;

import com.lantalio.spider.pay.model.PayOrderContext;

/**
 * Starts the wallet payment for an order and receives its result.
 */
public interface BaiDuWalletInterface {
    void goBaiDuWallet(PayOrderContext model, String paymentInfo);

    void handleBaiDuWalletResponse(int requesCode, String payResult);
}

/*
 * Turns a pay way that the calling business chose in advance (preSelectViewModel.defaultPayType)
 * into a selectedPayInfo.selectPayType value and then starts payment with it. WeChat and Alipay go
 * through useThirdPay, which hides the fast pay view and submits directly on FastPayActivity.
 * Take-spend, bank card and wallet go through FastPayManager.goFastPayWithSelectedPayType. A way
 * that cannot be used hands control back to the activity's preSelectPayWayException, and every way
 * except wallet also logs a warning trace first. The shared cache bean is both the input and the
 * place where every outcome is recorded.
 */
package ctrip.android.pay.fastpay.function.presenter;

import androidx.fragment.app.FragmentActivity;

import ctrip.android.pay.fastpay.fragment.FastPayManager;
import ctrip.android.pay.fastpay.sdk.FastPayActivity;
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean;
import ctrip.android.pay.fastpay.utils.FastPayOperateUtil;
import ctrip.android.pay.foundation.server.model.BindCardInformationModel;
import ctrip.android.pay.foundation.util.PayLogUtil;

import java.util.HashMap;

/**
 * @Description: handle preSelectPayWay
 */
public class FastPayPreSelectPayWayPresenter {
    /**
     * Shared payment state: this class reads the availability flags and the bound card list from
     * it, and writes selectedPayInfo, isShowFastPayView, bindPayResult and defaultPayType back
     * into it.
     */
    private FastPayCacheBean mCacheBean;
    /**
     * Failure handling and third-party submits only reach the activity when this is a
     * FastPayActivity; for any other FragmentActivity those calls are skipped.
     */
    private FragmentActivity mContext;

    public FastPayPreSelectPayWayPresenter(FragmentActivity context, FastPayCacheBean cacheBean, FastPayOperateUtil.OnFastPayOperateListener listener) {
        this.mCacheBean = cacheBean;
        this.mContext = context;
    }

    public void handleFastPayPreSelectPayWay() {
        // selectPayType is set before each dispatch because the submit and FastPayManager paths
        // read the selection from the cache bean rather than from a parameter.
        switch (mCacheBean.preSelectViewModel.defaultPayType) {
            // WeChat
            case 2:
                if (mCacheBean.weChatCanUse) {
                    mCacheBean.selectedPayInfo.selectPayType = 256;
                    useThirdPay();
                } else {
                    reportPreSelectPayErrorLog("weChat");
                    handlePreSelectPayWayException();
                }
                break;
            // Alipay
            case 3:
                if (mCacheBean.aliPayCanUse) {
                    mCacheBean.selectedPayInfo.selectPayType = 128;
                    useThirdPay();
                } else {
                    reportPreSelectPayErrorLog("aliPay");
                    handlePreSelectPayWayException();
                }
                break;
            // take spend
            case 4:
                if (mCacheBean.takeSpendCanUse) {
                    mCacheBean.selectedPayInfo.selectPayType = 1024;
                    FastPayManager.INSTANCE.goFastPayWithSelectedPayType(mContext, mCacheBean);
                } else {
                    reportPreSelectPayErrorLog("takeSpend");
                    handlePreSelectPayWayException();
                }

                break;
            // bank card
            case 1:
                if (setDefultCard()) {
                    mCacheBean.selectedPayInfo.selectPayType = 2;
                    FastPayManager.INSTANCE.goFastPayWithSelectedPayType(mContext, mCacheBean);
                } else {
                    reportPreSelectPayErrorLog("bankCard");
                    handlePreSelectPayWayException();
                }
                break;
            // wallet
            case 5:
                if (FastPayOperateUtil.isWalletShowColumn(mCacheBean)) {
                    mCacheBean.selectedPayInfo.selectPayType = 1;
                    FastPayManager.INSTANCE.goFastPayWithSelectedPayType(mContext, mCacheBean);
                } else {
                    handlePreSelectPayWayException();
                }
                break;
            default: {
                handlePreSelectPayWayException();
            }
        }
        // Reset on every path, failures included, so the preselection is used once: a second call
        // sees defaultPayType 0, which matches no case and goes to the exception handler.
        mCacheBean.bindPayResult = -1;
        mCacheBean.preSelectViewModel.defaultPayType = 0;
    }

    public boolean isPreSelectedSubmitPayment() {
        // True only after useThirdPay has cleared the flag; the other branches leave it as it was.
        return !mCacheBean.isShowFastPayView;
    }

    private void handlePreSelectPayWayException() {
        if (mContext instanceof FastPayActivity) {
            ((FastPayActivity) mContext).preSelectPayWayException();
        }
    }

    private void reportPreSelectPayErrorLog(String payway) {
        if (mCacheBean != null) {
            HashMap<String, Object> tagMap = new HashMap<>();
            tagMap.put("extendInfo", payway);
            PayLogUtil.logDevTraceWithWarn("o_pay_bu_designation_payment_error", "BU指定支付方式支付异常", "P1", tagMap);
        }
    }

    /**
     * Picks the first bound card, in list order, whose cardBitmap has bit 1 set and stores a
     * deepClone() of it as the selected card. For example, cardBitmap 5 (binary 101) passes and 4
     * (binary 100) is skipped. An empty list or no matching card returns false, and the bank-card
     * branch then reports "bankCard".
     */
    private boolean setDefultCard() {
        boolean verifySuccess = false;
        for (BindCardInformationModel cardModel : mCacheBean.bankCardInfo.bindCardList) {
            // bit 1 of cardBitmap marks a card that may be preselected
            int cardBitmap = cardModel.cardBitmap;
            int isCardCanPreSelect = 1;
            int userPreSelect = cardBitmap & isCardCanPreSelect;
            if (userPreSelect == isCardCanPreSelect) {
                verifySuccess = true;
                mCacheBean.selectedPayInfo.setSelectedCard(cardModel.deepClone());
                break;
            }
        }

        return verifySuccess;
    }

    private void useThirdPay() {
        // The flag is cleared before the submit, so isPreSelectedSubmitPayment reports true even
        // when the context is not a FastPayActivity.
        mCacheBean.isShowFastPayView = false;
        if (mContext instanceof FastPayActivity) {
            ((FastPayActivity) mContext).submitFastPay();
        }
    }

}

/*
 * Builds a WalletBindCardModel from a JSON payload, runs a card-BIN lookup for a given card number
 * and hands its result to bank selection, and requests a wallet bind-card URL that it then opens
 * as an RN page. The presenter's one piece of state is currentDiscount. go2WalletBindCard stores
 * the discount it is given, and go2CardBin later passes that value to CardBinPresenter. A discount
 * reaches the card-BIN lookup only after go2WalletBindCard has run. Before the jump,
 * preformWalletBindCard flags the cache bean and snapshots the current pay selection.
 */
package ctrip.android.pay.presenter

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.R
import ctrip.android.pay.bankcard.callback.PayOnBankSelectedListener
import ctrip.android.pay.business.h5.PayJumpUtil
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.server.model.TokenPaymentInfoModel
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.viewmodel.WalletBindCardModel
import ctrip.android.pay.http.model.ApplyWalletBindCardResponseType
import ctrip.android.pay.http.service.PayApplyWalletBindCardHttp
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.fragment.CardBinFragment
import ctrip.android.pay.view.viewmodel.BankCardItemModel
import ctrip.base.component.dialog.CtripDialogHandleEvent
import org.json.JSONObject

class HandleWalletBindCardPresenter(val cacheBean: PaymentCacheBean?) {

    /**
     * Null until go2WalletBindCard sets it, and it keeps the last discount passed there.
     */
    var currentDiscount: PayDiscountInfo? = null

    fun getWalletBindCardModel(jsonObject: JSONObject?): WalletBindCardModel {
        val cardModel = WalletBindCardModel()
        // A null payload yields a model with cardOpration 0 and every other field left at its
        // default.
        if (jsonObject == null) {
            cardModel.cardOpration = 0
            return cardModel
        }

        val tokenPaymentInfoModel = TokenPaymentInfoModel()
        try {
            tokenPaymentInfoModel.token = jsonObject.optString("token", "")
            tokenPaymentInfoModel.tokenType = jsonObject.optInt("tokenType", 0)
            cardModel.cardOpration = jsonObject.optInt("cardOperation", 0)
            cardModel.cardNo = jsonObject.optString("cardNo", "") ?: ""
            cardModel.tokenPaymentInfoModel = tokenPaymentInfoModel
            cardModel.bindType = jsonObject.optInt("bindType", 0)
            cardModel.couponDesc = jsonObject.optString("couponDesc", "") ?: ""

            // extend holds nested JSON as a string. Malformed text makes JSONObject throw, and the
            // catch below handles it, so fields read before this point keep their parsed values.
            val extend = jsonObject.optString("extend", "") ?: ""
            if (!TextUtils.isEmpty(extend)) {
                val extendJson = JSONObject(extend)
                cardModel.payConfirmAb = extendJson.optString("payConfirmAb", "") ?: ""
                cardModel.payBankInfo = extendJson.optString("payBankInfo", "") ?: ""
                cardModel.cardInfoId = extendJson.optString("cardInfoId", "") ?: ""
            }
            // Only whether a token exists is logged, never the token value.
            PayLogUtil.logDevTrace("o_pay_wallet_data_parse_data", hashMapOf<String, Any>().apply {
                put("cardOperation", jsonObject.optInt("cardOperation"))
                put("token", !tokenPaymentInfoModel.token.isBlank())
                put("tokenType", jsonObject.optInt("tokenType"))
            })
        } catch (t: Throwable) {
            PayLogUtil.logExceptionWithDevTrace(t, "o_pay_wallet_data_parse_err")
            // After a parse failure, cardOperation is reset to 0 only when no token was read. For
            // example, with {"token":"abc","cardOperation":2,"extend":"{bad"}, the token is set
            // before extend fails, so cardOpration stays 2.
            if (tokenPaymentInfoModel.token.isNullOrBlank()) {
                cardModel.cardOpration = 0
            }
        }
        return cardModel
    }


    fun go2CardBin(payData: IPayInterceptor.Data, attached: FragmentActivity?, cardNo: String) {
        val callback = object : CardBinFragment.CardBinCallback {
            override fun onResult(
                selectCreditCard: BankCardItemModel?,
                isDebitAli: Boolean,
                discount: PayDiscountInfo?,
                resultCode: Int
            ) {
                // Stores the discount returned by the lookup on the payment's cache bean, then
                // forwards the chosen card and that discount to PayOnBankSelectedListener.
                payData.paymentCacheBean?.discountCacheModel?.currentDiscountModel = discount
                PayLogUtil.payLogDevTrace("o_pay_wallet_crn_cardbin_callback")
                PayOnBankSelectedListener(payData).onBankSelected(selectCreditCard, true, discount, true)
            }

            // Cancelling the lookup does nothing, so the payment state is left as it was.
            override fun onCancel() {}
        }
        // A null activity gives CardBinPresenter and submit a null fragment manager.
        val presenter = CardBinPresenter(attached?.supportFragmentManager, payData.paymentCacheBean, callback, currentDiscount, false)
        presenter.submit(cardNo, attached?.supportFragmentManager)
    }


    fun go2WalletBindCard(activiey: FragmentActivity?, catalogCouponList: List<String>? = null, discount: PayDiscountInfo?, brandId: String? = "",
             walletServiceResult: CtripDialogHandleEvent, isSubmitPay: Boolean = false) {
        // The discount is recorded before the request, so go2CardBin can use it whether or not the
        // request succeeds.
        currentDiscount = discount
        PayApplyWalletBindCardHttp.sendRequest(cacheBean, discount, brandId, catalogCouponList, isSubmitPay, object : PayHttpCallback<ApplyWalletBindCardResponseType> {
            override fun onSucceed(resType: ApplyWalletBindCardResponseType?) {
                // Only head code 100000 counts as success. Any other code, or a null response,
                // shows the same timeout toast as a network failure.
                if (resType?.head?.code?.toInt() == 100000) {
                    preformWalletBindCard(activiey, resType?.walletBindUrl)
                } else {
                    CommonUtil.showToast(PayResourcesUtil.getString(R.string.payV2_system_timed_out_please_try_again))
                }
            }

            override fun onFailed(error: CTHTTPError<*>?) {
                CommonUtil.showToast(PayResourcesUtil.getString(R.string.payV2_system_timed_out_please_try_again))
            }
        })

    }

    fun preformWalletBindCard(activiey: FragmentActivity?, walletBindUrl: String?) {
        // With a null cacheBean nothing is flagged or snapshotted, but the page jump still
        // happens.
        cacheBean?.let {
            it.isJumpCRNBindCardPage = true
            // If the clone is not a PayInfoModel, the safe cast stores null.
            it.preSelectPayInfoModel = it.selectPayInfo?.clone() as? ctrip.android.pay.view.viewmodel.PayInfoModel
        }
        PayJumpUtil.jumpToRNPage(activiey, walletBindUrl)
    }

}

/*
 * Turns a submit-payment server response into state on the PaymentCacheBean and
 * OrderSubmitPaymentModel given at construction, which other pay code then reads.
 * handlePaymentSubmitSucceed first clears per-attempt cache fields and then splits on the head
 * code. Codes 100000 and 12 fill third-party jump data, bill number, pay status and timing. Any
 * other code resets risk state, stores the error message and rebuilds the discount lists. After
 * either branch it copies fields common to both (DCC rates, status flags, the vChain token keyed
 * by getVChainKey, risk, large-remittance and 3DS data), while handlePaymentSubmitFailure records
 * a transport error instead.
 */
package ctrip.android.pay.view.sdk.ordinarypay

import android.text.TextUtils
import android.util.Pair

import androidx.fragment.app.FragmentActivity

import ctrip.android.bus.Bus
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.httpv2.CTHTTPRequest
import ctrip.android.pay.business.utils.LogTraceUtil
import ctrip.android.pay.business.utils.PayDiscountCommonUtil
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel
import ctrip.android.pay.business.viewmodel.PayResult
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.business.viewmodel.ThirdPayRequestViewModel
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.server.enumModel.BasicBusinessTypeEnum
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayUbtLogUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.viewmodel.ServerResponsedBindCardDataModel
import ctrip.android.pay.http.model.SubmitPaymentResponse
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.success.SuccessProcess
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.utils.filterCoupons
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.utils.PayDiscountTransUtils
import ctrip.android.pay.view.utils.PaymentUtil
import ctrip.android.pay.view.viewmodel.PayInfoModel
import ctrip.business.util.ListUtil
import ctrip.foundation.util.CtripTime

import org.json.JSONObject

/**
 * Both collaborators are nullable, and each public handler returns without doing anything when a
 * collaborator it needs is null.
 */
class PaymentSubmitResponseHandler(
    private val mOrderSubmitModel: OrderSubmitPaymentModel?,
    private val mCacheBean: PaymentCacheBean?
) {
    /**
     * Returns the key that is paired with the server's vChain token. For credit payments this is
     * the card token, and for other payments it is the decimal string of selectPayType. A null
     * model yields "".
     */
    fun getVChainKey(infoModel: PayInfoModel?): String {
        if (infoModel == null) {
            return ""
        }
        if (PaymentType.containPayType(infoModel.selectPayType, PaymentType.CREDIT)) {
            // A wallet-bound card takes precedence over the plain bank card token, and a missing
            // token gives "" rather than null.
            if (infoModel.selectCardModel != null
                && infoModel.selectCardModel.walletBindCardModel != null
                && infoModel.selectCardModel.walletBindCardModel.isWalletBindCard
            ) {
                return infoModel.selectCardModel.walletBindCardModel?.tokenPaymentInfoModel?.token ?: ""
            }
            return infoModel.selectCardModel?.bankCardInfo?.paymentWayToken ?: ""
        }
        return infoModel.selectPayType.toString()
    }

    /**
     * startTime must be a System.currentTimeMillis value, because the elapsed time logged below is
     * the current time minus startTime.
     */
    fun handlePaymentSubmitSucceed(activity: FragmentActivity?, response: SubmitPaymentResponse?, startTime: Long) {
        if (mCacheBean == null || mOrderSubmitModel == null || response == null) {
            return
        }
        PayUbtLogUtil.payLogTraceTimeCost(
            "o_pay_timecost_303",
            "" + mOrderSubmitModel.orderID,
            "" + mCacheBean.orderInfoModel.payOrderCommModel.requestId,
            "" + mCacheBean.busType,
            "" + (System.currentTimeMillis() - startTime)
        )
        // These resets clear values left by an earlier submit so they cannot leak into this
        // attempt. riskAndPwdInfos survives only when isPayFront is set, and it is refilled for
        // code 66 further down.
        mCacheBean.seqId = ""
        // A missing head or code is stored as -1.
        mCacheBean.errorCode = response.head?.code ?: -1
        mCacheBean.passwordAuthInfo = null
        if (!mCacheBean.isPayFront) {
            mCacheBean.riskVerifyViewModel?.riskAndPwdInfos = null
        }
        mCacheBean.isPwdGuide = false
        mCacheBean.isSaveCardGuide = false
        mCacheBean.identityVerify = 0
        mCacheBean.pwdSetToken = ""
        mCacheBean.weChatMiniProgramUrl = ""
        mCacheBean.payDiscountGuideInfo = null
        mCacheBean.guideTasks = null
        response.head?.code?.let {
            if (it == 203) {
                mCacheBean.payNo = response.payNo ?: ""
            }
        }
        var verifyResult = ""
        val notifyExtendInfo = response.extend
        // Takes the "notifyExtendInfo" string out of the extend JSON. If it is absent or the JSON
        // cannot be parsed, the result is empty and the existing payResultModel.extend is kept.
        val notifyExtendInfoJsonObj = jsonExtend(notifyExtendInfo, "notifyExtendInfo")
        if (notifyExtendInfoJsonObj.isNotEmpty()) {
            mCacheBean.payResultModel?.extend = notifyExtendInfoJsonObj
        }

        mCacheBean.payResultModel?.tradeNo = (response.tradeNo ?: "")
        mOrderSubmitModel.tradeNo = response.tradeNo ?: ""

        // Cleared on every response; it is refilled only for codes 21 or 43 at the end of the
        // method.
        mCacheBean.riskVerifyViewModel?.threedsInfos = null

        if (response.head?.code == 100000 || response.head?.code == 12) {
            // Replaces the null guide tasks set above with tasks built from the response.
            mCacheBean.guideTasks = SuccessProcess(activity, mCacheBean, null).buildGuideTasks(response.guideInfos)
            // The device timestamp is taken together with orderLeftTime and thresholdTime so they
            // can be read against the same moment; missing values become 0.
            mCacheBean.currentTime = CtripTime.getCurrentCalendar().getTimeInMillis()
            mCacheBean.effectiveTime = response.orderLeftTime ?: 0
            mCacheBean.minTime = response.thresholdTime ?: 0
            // verifyResult becomes "12" only for code 12, and it later decides which verify log
            // event is sent.
            verifyResult = if (response.head != null && response.head.code == 12) {
                response.head.code.toString() + ""
            } else {
                ""
            }

            // A third-party request model is created only when the response has thirdPartyInfo and
            // the order uses third-party pay.
            if (response.thirdPartyInfo != null && mOrderSubmitModel.isUseThirdPay) {
                val payTraceModel = LogTraceUtil.getLogTraceViewModel(mCacheBean)
                mCacheBean.thirdPayRequestViewModel = ThirdPayRequestViewModel(payTraceModel)
                // The jump URL depends on the low bits: when thirdSubPayType AND 0xb is non-zero,
                // weixinDaifuUrl is used, otherwise thirdPartyInfo.sig. For example, 2 AND 11 = 2
                // picks weixinDaifuUrl, while 4 AND 11 = 0 picks sig.
                mCacheBean.thirdPayRequestViewModel.jumpUrl = (if (mCacheBean.selectThirdPayViewModel.thirdSubPayType and 0xb != 0) response.weixinDaifuUrl
                ?: "" else response.thirdPartyInfo?.sig ?: "")
                mCacheBean.thirdPayRequestViewModel.urlType = (response.thirdPartyInfo?.type ?: -1)
                mCacheBean.thirdPayRequestViewModel.referenceNo = (response.thirdPartyInfo?.referenceno ?: "")
                mCacheBean.thirdPayRequestViewModel.payToken = mCacheBean.orderInfoModel.payOrderCommModel.payToken
                mCacheBean.thirdPayRequestViewModel.tripCouponAmount = (response.discountAmount ?: "")
                mCacheBean.thirdPayRequestViewModel.billNo = (response.payNo ?: "")
            }
            mOrderSubmitModel.billNO = response.payNo ?: ""
            mCacheBean.payResultModel?.billNo = (response.payNo ?: "")
            // orderIdExtend replaces the order ID only when it is present and non-zero; otherwise
            // the current ID stays.
            if (response.orderIdExtend != null && response.orderIdExtend != 0L) {
                mOrderSubmitModel.orderID = response.orderIdExtend ?: 0L
            }

            mOrderSubmitModel.payResult = PayResult()
            // Code 12 gives payStatusBitMap 2 and code 100000 gives 1.
            if (response.head != null && response.head.code != null && response.head.code == 12) {
                mOrderSubmitModel.payResult.payStatusBitMap = 2
            } else {
                mOrderSubmitModel.payResult.payStatusBitMap = 1
            }

            // Train and both flight business types send the same bus notification; other types
            // send none.
            if (BasicBusinessTypeEnum.Train.getValue() == mOrderSubmitModel.businessTypeEnum) {
                Bus.callData(null, "schedule/order_complete");
            } else if (BasicBusinessTypeEnum.FlightInland.getValue() == mOrderSubmitModel.businessTypeEnum
                || BasicBusinessTypeEnum.FlightInternational.getValue() == mOrderSubmitModel.businessTypeEnum
            ) {
                Bus.callData(null, "schedule/order_complete");
            }

            mCacheBean.cardInfoId = response.cardInfoId ?: ""
            mCacheBean.discountAmount = PayAmountUtils.formatString2Long(response.discountAmount)
        } else {
            // This branch covers every head code other than 100000 and 12, including a missing
            // code.
            mCacheBean.riskCtrlInfo.reset()
            mCacheBean.riskVerifyViewModel?.faceToken = ""
            mCacheBean.errorMessage = response.head?.message ?: ""
            // Only codes 16, 17 and 66 carry the phone details used for risk verification.
            if (response.head != null && response.head.code != null && (response.head.code == 16 || response.head.code == 17 || response.head.code == 66)) {
                mCacheBean.riskVerifyViewModel?.riskShowPhoneNumber = response.sendPhone
                mCacheBean.riskVerifyViewModel?.sendPhoneAreaCode = response.sendPhoneAreaCode
                mCacheBean.riskVerifyViewModel?.showPhoneNo = response.showPhoneNo
            }

            mOrderSubmitModel.billNO = response.payNo ?: ""
            if (response.orderIdExtend != null && response.orderIdExtend != 0L) {
                mOrderSubmitModel.orderID = response.orderIdExtend ?: 0L
            }
            mOrderSubmitModel.payResult = PayResult()
            mOrderSubmitModel.payResult.payStatusBitMap = 1
            val supportDiscountInfos = ArrayList<PDiscountInformationModel>()
            var discountBackInfos = ArrayList<PayDiscountInfo>()
            // Each server discount goes through a trans, parse and trans-back round trip. Entries
            // whose parse returns null are dropped from both lists, so both lists keep the same
            // discounts.
            if (response.discountInfos != null && !response.discountInfos.isEmpty()) {
                for (info in response.discountInfos) {
                    val discountInfo = PayDiscountCommonUtil.parseDiscountBackExtend(PayDiscountTransUtils.discountTrans(info))
                    if (discountInfo != null) {
                        supportDiscountInfos.add(discountInfo)
                        discountBackInfos.add(PayDiscountTransUtils.discountTrans(discountInfo))
                    }
                }
            }

            // The available discounts are the parsed ones, sorted, converted back, stripped of
            // nulls and finally passed through filterCoupons.
            mCacheBean.availableDiscount = PayDiscountCommonUtil.sortDiscountList(ListUtil.cloneList(supportDiscountInfos)).map {
                PayDiscountTransUtils.discountTrans(it)
            }.let { filterCoupons(ArrayList(it.filterNotNull())) }
            // Merges the returned discounts into those already cached instead of replacing them.
            mCacheBean.discountInfoList =
                PaymentUtil.unionList(mCacheBean.discountInfoList, discountBackInfos) as? ArrayList<PayDiscountInfo>
            // Only the first matching payment kind receives the supported discount keys, checked
            // in this order: third-party, take-spend, credit card, DC pay.
            if (mOrderSubmitModel.isUseThirdPay) {
                PaymentUtil.updateSupportDiscountKeys(
                    supportDiscountInfos,
                    mCacheBean.selectThirdPayViewModel.infoModel
                )
            } else if (mOrderSubmitModel.isUseTakeSpend) {
                PaymentUtil.updateSupportDiscountKeys(
                    supportDiscountInfos,
                    mCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel
                )
            } else if (mOrderSubmitModel.isUseCreditCard) {
                PaymentUtil.updateSupportDiscountKeys(
                    supportDiscountInfos, mCacheBean.cardViewPageModel?.selectCreditCard
                )
            } else if (PayUtil.isUseDCPay(mOrderSubmitModel.payEType)) {
                PaymentUtil.updateSupportDiscountKeys(supportDiscountInfos, mCacheBean.selectDCPayViewModel.infoModel)
            }

            // Code 9 marks fingerprint pay as not opened.
            if (response.head != null && response.head.code != null && response.head.code == 9) {
                mCacheBean.payUserVerifyInfoModel.payAccountInfoModel.hasOpenFingerPay = false
            }
            // Codes 33 and 34 remove the order's chosen discount from the discount cache.
            if (response.head != null && response.head.code != null && (response.head.code == 33 || response.head.code == 34)) {
                mCacheBean.discountCacheModel?.let {
                    DiscountUtils.removeDiscount(it, mOrderSubmitModel.discount?.discountKey)
                }

            }
            // The code and the chosen discount key are also passed on, so the remaining
            // disabled-discount rules can be applied.
            DiscountUtils.handlenDisabledDiscountRC(
                response.head?.code,
                mCacheBean, mOrderSubmitModel?.discount?.discountKey
            )

            // Logs the non-zero response with its code and message; a missing head is logged as
            // the string "null".
            PayUbtLogUtil.payLogTrace(
                "o_pay_verify_payinfo_nozero_response",
                "" + mOrderSubmitModel.orderID,
                "" + mCacheBean.orderInfoModel.payOrderCommModel.requestId,
                "" + mCacheBean.busType,
                "" + response.head?.code,
                "" + response.head?.message
            )
        }


        // From here on the steps run for every response code.
        response.dccInfos?.let {
            mCacheBean.paymentRateInfoModel.payTransInformationList = it
        }
        mCacheBean.vCodeStatus = response.vCodeStatus ?: 0
        mCacheBean.notifyOptType = response.notifyOptType ?: 0
        mCacheBean.rcErrorType = response.rcErrorType ?: 0
        mCacheBean.jsonExtend = response.jsonExtend ?: ""
        // Only a wallet-bound selected card gets bind-card data, built from cardInfoId and the
        // head code.
        if (mCacheBean.selectPayInfo != null
            && mCacheBean.selectPayInfo.selectCardModel != null
            && mCacheBean.selectPayInfo.selectCardModel.walletBindCardModel != null
            && mCacheBean.selectPayInfo.selectCardModel.walletBindCardModel.isWalletBindCard
        ) {
            mCacheBean.selectPayInfo.selectCardModel.serverResponsedBindCardDataModel =
                getServerResponsedBindCardDataModel(response)
        }

        mCacheBean?.digitalCurrencyViewModel?.digitalCurrencyHasPassword = false

        // verifyResult is non-empty only for code 12. For codes outside 100000 and 12, the nozero
        // event was already logged above, so this zero event is logged as well.
        if (verifyResult.isNotEmpty()) {
            PayUbtLogUtil.payLogTrace(
                "o_pay_verify_payinfo_nozero_response",
                "" + mOrderSubmitModel.orderID,
                "" + mCacheBean.orderInfoModel.payOrderCommModel.requestId,
                "" + mCacheBean.busType,
                verifyResult,
                ""
            )
        } else {
            PayUbtLogUtil.payLogTrace(
                "o_pay_verify_payinfo_zero_response",
                "" + mOrderSubmitModel.orderID,
                "" + mCacheBean.orderInfoModel.payOrderCommModel.requestId,
                "" + mCacheBean.busType,
                "",
                ""
            )
        }

        // A blank or missing token clears vChainToken; otherwise it is stored as a pair of the
        // selected payment's key and the token.
        mCacheBean.vChainToken = if (response.vChainToken.isNullOrBlank()) {
            null
        } else {
            Pair(getVChainKey(mCacheBean.selectPayInfo), response.vChainToken)
        }

        // risk
        if (response.head?.code == 66 && !response.riskAndPwdInfos.isNullOrEmpty()) {
            mCacheBean.riskVerifyViewModel?.riskAndPwdInfos = ArrayList(response.riskAndPwdInfos)
        }

        val selectPayType = mCacheBean?.selectPayInfo?.selectPayType ?: 0
        if (PaymentType.containPayType(selectPayType, PaymentType.TAKE_SPEND)) {
            // For take-spend, the button text comes from the "buttonText" field of the first risk
            // info's extend JSON. An empty list or an extend that is not JSON throws, and the
            // exception is logged in the catch below.
            try {
                response.riskAndPwdInfos?.let { riskAndPwdInfos ->
                    val buttonText = ViewUtil.checkString(riskAndPwdInfos[0].extend)
                    val jsonObj = JSONObject(buttonText)
                    val text = jsonObj.optString("buttonText", "")
                    if (!TextUtils.isEmpty(text)) {
                        mCacheBean.takeSpendViewModel?.financeExtendPayWayInformationModel?.apply {
                            buttonDesc = text
                        }
                    }
                }
            } catch (e: Exception) {
                PayLogUtil.logExceptionWithDevTrace(e, "o_pay_riskAndPwdInfos_buttonText_parse_error")
                e.printStackTrace()
            }
        }
        // get large_remittance page info
        if (mOrderSubmitModel.isUseLargeRemittance && !response.largeRemittanceInfos.isNullOrEmpty()) {
            response.largeRemittanceInfos?.let { list ->
                for (item in list) {
                    if ("pageUrl".equals(item.key, true)) {
                        mCacheBean.largeRemittancePageUrl = item.value
                    }
                }
            }
        }
        // Codes 21 and 43 keep a copy of the returned 3DS infos, and a null list leaves them null.
        if (response.head != null && response.head.code != null && (response.head.code == 21 || response.head.code == 43)) {
            mCacheBean.riskVerifyViewModel?.threedsInfos = response.threedsInfos?.let { ArrayList(it) }
        }
    }

    /**
     * Handles a request that produced no response. It marks the cache with errorCode 1 and the
     * exception message, which is null when there is no exception, and it clears risk, sequence,
     * face-token and guide state. The order model is left as it is.
     */
    fun handlePaymentSubmitFailure(error: CTHTTPError<out CTHTTPRequest<*>>?) {
        if (mCacheBean == null) return
        mCacheBean.errorCode = 1
        mCacheBean.errorMessage = error?.exception?.message
        mCacheBean.riskCtrlInfo.reset()
        mCacheBean.seqId = ""
        mCacheBean.riskVerifyViewModel?.faceToken = ""
        mCacheBean.guideTasks = null
    }

    /**
     * Carries the card info ID and the points flag for a wallet-bound card.
     */
    private fun getServerResponsedBindCardDataModel(response: SubmitPaymentResponse): ServerResponsedBindCardDataModel {
        val model = ServerResponsedBindCardDataModel()
        model.cardInfoId = response.cardInfoId
        model.isSupportPoint = isSupportPoint(response.head?.code ?: -1)
        return model
    }

    /**
     * Only head codes 58 and 59 mean points are supported, so the -1 used for a missing code gives
     * false.
     */
    private fun isSupportPoint(result: Int): Boolean {
        return result == 58 || result == 59
    }

    /**
     * Returns the value of key in the top-level JSON object as a string. For example,
     * {"notifyExtendInfo":"abc"} with key notifyExtendInfo gives "abc". Empty inputs, a missing
     * key or unparseable JSON give "".
     */
    private fun jsonExtend(json: String?, key: String?): String {
        var notifyExtendInfoJsonObj = ""
        if (!TextUtils.isEmpty(json) && !TextUtils.isEmpty(key)) {
            try {
                val jsonObj = JSONObject(json)
                notifyExtendInfoJsonObj = jsonObj.optString(key, "")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return notifyExtendInfoJsonObj
    }
}

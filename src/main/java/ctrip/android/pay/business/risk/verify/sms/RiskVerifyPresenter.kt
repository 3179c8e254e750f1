/*
 * Drives the risk-control SMS verification step: it requests a code, validates the input before
 * submitting it, and records page and action logs. setHome must be called before attach, because
 * onAttach copies isHome into the base field mIsHome before running super.onAttach.
 * requestVerifyCode picks either a take-spend request or a plain risk request, and submit passes
 * validated input to the base requestCheckSmsCode. Each overridden method first asks PatchProxy
 * whether the call is already handled and returns at once if so.
 */
package ctrip.android.pay.business.risk.verify.sms

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.R
import ctrip.android.pay.business.common.BaseSMSRichVerifyPresenter
import ctrip.android.pay.business.risk.GetVerificationCodeRequest
import ctrip.android.pay.business.risk.RiskSubmitRequestInfo
import ctrip.android.pay.business.viewmodel.PhoneVerifyCodeResultModel
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo
import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel
import ctrip.foundation.ubt.UBTPageInfo
import ctrip.foundation.util.NetworkStateUtil
import ctrip.foundation.util.StringUtil

/**
 * 风控短信验证
 */
open class RiskVerifyPresenter(requestInfo: RiskSubmitRequestInfo?, subType: RiskSubtypeInfo?) : BaseSMSRichVerifyPresenter<IMultiVerifyView>(requestInfo, subType) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * This flag defaults to false. Both onAttach and removeAllHalfFragment read it.
     */
    private var isHome = false

    fun setHome(isHome: Boolean) {
        this.isHome = isHome
    }

    override fun isUnified(): Boolean {
        return true
    }

    override fun onAttach() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 15045, arrayOfNulls(0)).isSupported) {
            return
        }
        // The flag is assigned before super.onAttach runs, so it is already set during the base
        // attach.
        mIsHome = isHome
        super.onAttach()
        setOKOnClickListener("c_pay_show_otp_risk_submit")
        setCloseOnClickListener("c_pay_show_otp_risk_cancel")
        trackPage()
    }

    private fun trackPage() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 15046, arrayOfNulls(0)).isSupported) {
            return
        }
        val logModel = logModel
        val pageId = pageID()
        var pageInfo: UBTPageInfo? = null
        val fragment = view?.getFragment()
        val activity = fragment?.activity
        // The page identity is looked up only when the view has a fragment with an activity.
        // Otherwise null is logged as the page info.
        if (fragment != null && activity != null) {
            pageInfo = ViewUtil.findPageviewIdentify(activity)
        }
        PayLogTraceUtil.logPage(logModel, pageId, pageInfo)
    }

    /**
     * This is open so that a subclass can report its own page id to trackPage.
     */
    open fun pageID(): String {
        return "pay_show_otp_risk"
    }

    override fun handleLogCode() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 15044, arrayOfNulls(0)).isSupported) {
            return
        }
        // A non-empty type takes the action branch of recordLogCode. For example, a Credit subtype
        // logs pay_sms_verification_creditcard_new_getsms.
        recordLogCode("_getsms")
    }

    override fun recordLogCode(type: String) {
        if (PatchProxy.proxy(arrayOf(type), this, changeQuickRedirect, false, 15047, arrayOf(String::class.java)).isSupported) {
            return
        }
        var pageInfo: UBTPageInfo? = null
        // The id is a prefix for the pay type followed by type. Traval and Wallet share one
        // prefix, and a null or unlisted pay type gives an empty id with no suffix.
        val pageId: String = when (subType?.risk_PayType) {
            BasicPayTypeEnum.Traval, BasicPayTypeEnum.Wallet -> "pay_sms_verification_lipin_new" + type
            BasicPayTypeEnum.Credit -> "pay_sms_verification_creditcard_new" + type
            BasicPayTypeEnum.Cash -> "pay_sms_verification_cash_new" + type
            BasicPayTypeEnum.Third -> "pay_sms_verification_third_new" + type
            BasicPayTypeEnum.Guarantee -> "pay_sms_verification_guarantee_new" + type
            BasicPayTypeEnum.OtherFncExPayway -> "pay_sms_verification_loanpay_new" + type
            else -> ""
        }
        // An empty type logs a page view under the bare prefix. Any other type is logged as an
        // action.
        if (StringUtil.isEmpty(type)) {
            val logModel = logModel
            val fragment = view?.getFragment()
            val activity = fragment?.activity
            if (fragment != null && activity != null) {
                pageInfo = ViewUtil.findPageviewIdentify(activity)
            }
            PayLogTraceUtil.logPage(logModel, pageId, pageInfo)
        } else {
            PayLogUtil.payLogAction(pageId, logModel)
        }
    }

    override fun removeAllHalfFragment() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 15043, arrayOfNulls(0)).isSupported) {
            return
        }
        // The home page uses remove(false) and every other page uses remove(true).
        if (isHome) {
            view?.remove(false)
        } else {
            view?.remove(true)
        }
    }

    override fun requestVerifyCode() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 15049, arrayOfNulls(0)).isSupported) {
            return
        }
        //获取验证码请求
        val getVerificationCodeRequest: GetVerificationCodeRequest
        val model = PhoneVerifyCodeResultModel()
        val requestInfo = riskRequestInfo
        // The take-spend path sends the phone number and amount, with the amount falling back to
        // 0. A missing order id, request id or token falls back to 0 or an empty string.
        if (requestInfo != null && requestInfo.isSMSVerifyWithTakeSpend) {
            val comm = PayOrderCommModel()
            comm.orderId = riskRequestInfo?.orderID ?: 0L
            comm.requestId = riskRequestInfo?.requestID ?: ""
            comm.payToken = riskRequestInfo?.payToken ?: ""

            getVerificationCodeRequest = GetVerificationCodeRequest.getInstance(model, isUnified())
                .buildRequestToTakeSpend(riskRequestInfo?.phoneNumber,
                    riskRequestInfo?.amount?.priceValue ?: 0L, comm)
        } else {
            // The plain risk path passes seniorType, or 8 when it is null, together with the pay
            // token.
            getVerificationCodeRequest = GetVerificationCodeRequest.getInstance(model, isUnified())
                .buildRequestToRisk(riskRequestInfo, riskRequestInfo?.seniorType ?: 8,
                    riskRequestInfo?.payToken)
        }
        // The same result model instance goes to both the request builder and
        // FetchSmsCodeInterface.
        getVerificationCodeRequest.sendVerificationCodeService(FetchSmsCodeInterface(model) as ctrip.android.pay.foundation.server.sotp.PaySOTPCallback<ctrip.android.pay.foundation.server.service.SendVerificationCodeResponse>)
    }

    override fun submit(code: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(code), this, changeQuickRedirect, false, 15048, arrayOf(String::class.java)).isSupported) {
            return
        }
        // The submit action is logged before validation, so a tap is recorded even when its input
        // is rejected.
        recordLogCode("_submit")
        val data = checkData(code)
        // checkData returns a non-empty message for bad input. That message is shown as a toast
        // and nothing is sent, and the network check runs only after the input passes.
        if (!StringUtil.emptyOrNull(data)) {
            CommonUtil.showToast(data)
        } else if (!NetworkStateUtil.checkNetworkState()) {
            CommonUtil.showToast(PayResourcesUtil.getString(R.string.pay_network_not_available))
        } else {
            // This line is reached only when there is no validation message and the network is
            // available.
            requestCheckSmsCode(code!!, 8)
        }
    }
}

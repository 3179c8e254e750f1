/*
 * Runs the SMS one-time-code step of a pay-later verification on top of a base rich SMS verify
 * presenter. Requesting a code and checking a submitted one both branch on
 * CtripPayInit.isSupportSMSVerifyWithTakeSpend(). When it is false, the code is requested through
 * the risk service and checked with requestCheckSmsCode. When it is true, the code is requested
 * through the take-spend request, and the entered code goes back on subType through the view's
 * callback without a check here. submit checks the input and the network before it verifies, and
 * onAttach sets mIsHome before calling the base attach.
 */
package ctrip.android.pay.view.sdk.spendpay.CTPay.CTPay.src.ctrip.android.pay.view.sdk.spendpay

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.common.BaseSMSRichVerifyPresenter
import ctrip.android.pay.business.risk.GetVerificationCodeRequest
import ctrip.android.pay.business.risk.RiskSubmitRequestInfo
import ctrip.android.pay.business.risk.verify.sms.IMultiVerifyView
import ctrip.android.pay.business.utils.TakeSpendUtils
import ctrip.android.pay.business.viewmodel.PhoneVerifyCodeResultModel
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.presenter.IVCodeClearable
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.foundation.util.NetworkStateUtil
import ctrip.foundation.util.StringUtil

class SMSVerifyPresenter(val mCacheBean: PaymentCacheBean?, requestInfo: RiskSubmitRequestInfo?, subType: RiskSubtypeInfo?) : BaseSMSRichVerifyPresenter<IMultiVerifyView>(requestInfo, subType),
    IVCodeClearable {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Copied into the base class's mIsHome in onAttach.
     */
    private var isHome = true
    /**
     * Private and never reassigned, so removeAllHalfFragment always passes false to view.remove.
     */
    private var mRemoveAllHalfFragment = true

    private fun paymentVerify(verifyCodeFromInput: String?) {
        // Each method first asks PatchProxy whether a patch handles the call, and returns at once
        // if one does.
        if (PatchProxy.proxy(arrayOf(verifyCodeFromInput), this, changeQuickRedirect, false,
                23403, arrayOf(String::class.java)).isSupported) return
        if (!CtripPayInit.isSupportSMSVerifyWithTakeSpend()) {
            requestCheckSmsCode(verifyCodeFromInput!!, 1)
        } else {
            // Marks risk control as passed and stores the code on subType; if subType is null, the
            // callback receives null.
            subType?.riskCtrlPassed = true
            subType?.verifyCodeFromInput = verifyCodeFromInput
            this.view?.callback()?.onResult(subType)
        }
    }

    private fun trackPage() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 23400, arrayOf())
                .isSupported) return
        // A page identifier is looked up only when the view, its fragment and the fragment's
        // activity all exist; otherwise null is logged with the page.
        val pageInfo = view?.let {
            val fragment = it.getFragment()
            val activity = fragment?.activity
            if (fragment != null && activity != null) {
                ViewUtil.findPageviewIdentify(activity)
            } else {
                null
            }
        }
        PayLogTraceUtil.logPage(logModel, "pay_show_otp_risk", pageInfo)
    }

    override fun clearReferenceID() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 23405, arrayOf()).isSupported) return
        // Does nothing when subType is null.
        subType?.referenceID = ""
    }

    override fun handleLogCode() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 23398, arrayOf()).isSupported) return
        if (CtripPayInit.isSupportSMSVerifyWithTakeSpend()) {
            PayLogUtil.payLogAction("c_pay_NQH06", logModel)
        }
    }

    override fun isUnified(): Boolean {
        return true
    }

    override fun onAttach() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 23399, arrayOf())
                .isSupported) return
        // Assigned before super.onAttach() so the base attach runs with the value already set.
        mIsHome = isHome
        super.onAttach()
        setOKOnClickListener("c_pay_show_otp_loan_pay_submit")
        setCloseOnClickListener("c_pay_show_otp_loan_pay_cancel")
        trackPage()
    }

    override fun recordLogCode(type: String) {
        if (PatchProxy.proxy(arrayOf(type), this, changeQuickRedirect, false, 23401,
                arrayOf(String::class.java)).isSupported) return
        // An empty type logs a page view with the page identity, and any other type logs an action
        // under the same key; submit passes "_submit", so it takes the action branch.
        if (StringUtil.isEmpty(type)) {
            val pageInfo = view?.let {
                val fragment = it.getFragment()
                val activity = fragment?.activity
                if (fragment != null && activity != null) {
                    ViewUtil.findPageviewIdentify(activity)
                } else {
                    null
                }
            }
            PayLogTraceUtil.logPage(logModel, "pay_sms_verification_loanpay_new", pageInfo)
        } else {
            PayLogUtil.payLogAction("pay_sms_verification_loanpay_new", logModel)
        }
    }

    override fun removeAllHalfFragment() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 23397, arrayOf())
                .isSupported) return
        // Passes the negated flag, so true here becomes false.
        view?.remove(!mRemoveAllHalfFragment)
    }

    override fun requestVerifyCode() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 23404, arrayOf())
                .isSupported) return
        val resultModel = PhoneVerifyCodeResultModel()
        if (!CtripPayInit.isSupportSMSVerifyWithTakeSpend()) {
            val defaultRequest = GetVerificationCodeRequest.getInstance(resultModel, true)
            // The risk type is 1 by default and 8 when TakeSpendUtils treats the A/B value as
            // direct pay.
            var riskType = 1
            if (TakeSpendUtils.isTakeSpendDirectPay(this.mCacheBean?.abTestInfo?.LoanPay1130Risk)) {
                riskType = 8
            }
            defaultRequest.buildRequestToRisk(riskRequestInfo, riskType, riskRequestInfo?.payToken)
        } else {
            val loanRequestInfo = GetVerificationCodeRequest.getInstance(resultModel, true)
                // Each argument is null if the cache bean or the nested model on its path is null.
                loanRequestInfo.buildRequestToTakeSpend(this.mCacheBean?.stageInfoModel?.payPhone,0,this.mCacheBean?.orderInfoModel?.payOrderCommModel)

        }
    }

    override fun submit(verifyCodeFromInput: String?) {
        if (PatchProxy.proxy(arrayOf(verifyCodeFromInput), this, changeQuickRedirect, false,
                23402, arrayOf(String::class.java)).isSupported) return
        // Logged before validation, so every submit is recorded, even rejected ones.
        recordLogCode("_submit")
        val result = checkData(verifyCodeFromInput)
        // A non-empty result from checkData is shown as a toast error; next comes a network check
        // with its own toast, and only then is the code verified.
        if (!StringUtil.emptyOrNull(result)) {
            CommonUtil.showToast(result)
        } else if (!NetworkStateUtil.checkNetworkState()) {
            CommonUtil.showToast(PayResourcesUtil.getString(R.string.pay_network_not_available))
        } else {
            paymentVerify(verifyCodeFromInput)
        }
    }

}

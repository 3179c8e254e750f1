/*
 * Intercepts payments whose selected pay type includes the TAKE_SPEND flag and runs the checks and
 * verification that must come before proceed(). intercept first uses checkTakeSpendEnabled, which
 * shows a toast and stops when the switch is on or the info says it cannot be used. Otherwise
 * checkStageAndPay either reloads staging in a view holder when no stage list is loaded, or hands
 * the current stage to takeSpendPay. takeSpendPay chooses between an SMS verification half-screen,
 * an account-sync prompt and a direct submit. Each path that pays ends in submitPay. submitPay
 * writes a fresh TakeSpendStageViewPageModel into the cache bean and then calls proceed(). For
 * TAKE_SPEND, intercept returns true even when payment is blocked or deferred.
 */
package ctrip.android.pay.interceptor

import android.content.DialogInterface

import androidx.fragment.app.FragmentActivity

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.viewholder.IPayBaseViewHolder
import ctrip.android.pay.business.risk.RiskCtrlProcProxy
import ctrip.android.pay.business.risk.verify.sms.RichVerificationCallback
import ctrip.android.pay.business.risk.verify.sms.RichVerifyHalfFragment
import ctrip.android.pay.business.takespand.TakeSpendStageViewPageModel
import ctrip.android.pay.business.utils.PayABTest
import ctrip.android.pay.business.viewmodel.PayTakeSpendUnUseInfo
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo
import ctrip.android.pay.business.viewmodel.StageInfoModel
import ctrip.android.pay.business.viewmodel.StageInfoWarpModel
import ctrip.android.pay.foundation.http.model.FinanceExtendPayWayInfo
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum
import ctrip.android.pay.foundation.server.model.StageInformationModel
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.utils.TakeSpendUtilsV2
import ctrip.android.pay.view.TakeSpendAccountSyncPrompt
import ctrip.android.pay.view.risk.PaymentRiskProxy
import ctrip.android.pay.view.sdk.spendpay.CTPay.CTPay.src.ctrip.android.pay.view.sdk.spendpay.SMSVerifyPresenter
import ctrip.android.pay.view.utils.go2HalfFragment
import ctrip.android.pay.view.viewholder.SelfPayTypeViewHolder
import ctrip.android.pay.view.viewholder.TakeSpendPayTypeViewHolder
import ctrip.business.handle.PriceType

class TakeSpendInterceptor : IPayInterceptor {
    override fun intercept(data: IPayInterceptor.Data?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(data), this, changeQuickRedirect, false, 20257, arrayOf(IPayInterceptor.Data::class.java))
        if (result.isSupported) {
            return result.result as Boolean
        }

        if (data == null) {
            return false
        }
        val paymentCacheBean: PaymentCacheBean? = data.paymentCacheBean
        // Any flag other than TAKE_SPEND is left to other interceptors by returning false.
        if (PaymentType.containPayType(data.paymentCacheBean?.selectPayInfo?.selectPayType ?: 0, PaymentType.TAKE_SPEND)) {
            if (!checkTakeSpendEnabled(paymentCacheBean)) {
                // The request is still consumed even though it is blocked; only the toast from
                // checkTakeSpendEnabled is shown.
                return true
            }
            checkStageAndPay(data)
            // True regardless of outcome: proceed() may already have run, may run later from a
            // dialog callback, or may never run.
            return true
        }
        return false
    }

    private fun checkStageAndPay(data: IPayInterceptor.Data?) {
        if (PatchProxy.proxy(arrayOf<Any?>(data), this, changeQuickRedirect, false, 20258, arrayOf(IPayInterceptor.Data::class.java)).isSupported) {
            return
        }

        val paymentCacheBean: PaymentCacheBean? = data?.paymentCacheBean
        val stageInformationList: Collection<*>? = paymentCacheBean?.stageInfoModel?.stageInformationList
        // A missing or empty stage list starts no payment here; the branch below only asks a view
        // holder to reload staging.
        if (stageInformationList != null && !stageInformationList.isEmpty()) {
            // The stage list is present but has no current selection, so the user gets a toast
            // instead of a payment.
            val model: StageInformationModel? = paymentCacheBean?.stageInfoModel?.getCurrentSelectInfo()
            if (model == null) {
                CommonUtil.showToast(PayResourcesUtil.getString(R.string.pay_take_spend_have_no_stage_statement))
            } else {
                takeSpendPay(data, StageInfoWarpModel(model))
            }
        } else {
            // The take-spend holder is preferred, with the self pay type holder as fallback; if
            // neither type matches, nothing happens.
            val holder: IPayBaseViewHolder? = data?.ordinaryPayViewHolders?.payTakeSpendViewHolder()
            if (holder is TakeSpendPayTypeViewHolder) {
                holder.selfManager?.reloadStaging()
            } else {
                val holderV1: IPayBaseViewHolder? = data?.ordinaryPayViewHolders?.selfPayTypeViewHolder()
                if (holderV1 is SelfPayTypeViewHolder) {
                    holderV1.selfManager?.reloadStaging()
                }
            }
        }
    }

    private fun checkTakeSpendEnabled(cacheBean: PaymentCacheBean?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(cacheBean), this, changeQuickRedirect, false, 20261, arrayOf(PaymentCacheBean::class.java))
        if (result.isSupported) {
            return result.result as Boolean
        }

        // A null cache bean counts as disabled with no toast, so intercept still returns true
        // silently.
        if (cacheBean == null) return false
        if (cacheBean.isTakeSpendSwitch) {
            CommonUtil.showToast(cacheBean.takeSpendSwitchText)
            return false
        }
        val takeSpendInfo: PayTakeSpendUnUseInfo = cacheBean.takeSpendViewModel.info
        if (!takeSpendInfo.isCanUse) {
            CommonUtil.showToast(takeSpendInfo.unUseToast)
            return false
        }
        return true
    }

    /**
     * Builds the submit model from the finance pay-way info and the stage info; submitPay runs it
     * right before proceed() so the next step sees it.
     */
    private fun createSubmitData(cacheBean: PaymentCacheBean?) {
        if (PatchProxy.proxy(arrayOf<Any?>(cacheBean), this, changeQuickRedirect, false, 20262, arrayOf(PaymentCacheBean::class.java)).isSupported) {
            return
        }

        if (cacheBean == null) return
        val model = TakeSpendStageViewPageModel()
        val payWayInformationModel: FinanceExtendPayWayInfo = cacheBean.takeSpendViewModel.financeExtendPayWayInformationModel
        model.brandId = payWayInformationModel.brandId
        model.paymentWayToken = payWayInformationModel.paymentWayToken
        model.routerWayId = payWayInformationModel.routerWayId
        // availableAmount passes through PayAmountUtils.formatY2F before being wrapped in
        // PriceType.
        model.canUsedBalance = PriceType(PayAmountUtils.formatY2F(payWayInformationModel.availableAmount))
        val stageInfoModel: StageInfoModel = cacheBean.stageInfoModel
        model.coupons = stageInfoModel.coupons
        // When canActivate is set, the order's main currency is used; otherwise the stage info's
        // currency is used.
        if (cacheBean.takeSpendViewModel.canActivate) {
            model.payCurrency = cacheBean.orderInfoModel.mainCurrency
        } else {
            model.payCurrency = stageInfoModel.payCurrency
        }
        // The selection is re-read from the stage info model at submit time, not taken from the
        // StageInfoWarpModel passed to takeSpendPay.
        model.selectStageInfoModel = stageInfoModel.getCurrentSelectInfo()
        // Replaces any model left on the cache bean by an earlier attempt.
        cacheBean.takeSpendStageViewPageModel = model
    }

    private fun submitPay(data: IPayInterceptor.Data?) {
        if (PatchProxy.proxy(arrayOf<Any?>(data), this, changeQuickRedirect, false, 20260, arrayOf(IPayInterceptor.Data::class.java)).isSupported) {
            return
        }

        createSubmitData(data?.paymentCacheBean)
        // Runs after createSubmitData so the downstream step reads the new model; with null data
        // neither call has any effect.
        data?.proceed()
    }

    /**
     * Does nothing if stageInfo or the cache bean is null.
     */
    private fun takeSpendPay(data: IPayInterceptor.Data?, stageInfo: StageInfoWarpModel?) {
        if (PatchProxy.proxy(arrayOf(data, stageInfo), this, changeQuickRedirect, false, 20259, arrayOf(IPayInterceptor.Data::class.java, StageInfoWarpModel::class.java)).isSupported) {
            return
        }

        val paymentCacheBean: PaymentCacheBean? = data?.paymentCacheBean
        val activity: FragmentActivity? = data?.fragmentActivity
        if (stageInfo != null && paymentCacheBean != null) {
            val model: StageInfoModel? = paymentCacheBean.stageInfoModel
            // The SMS branch exists only when CtripPayInit enables it. Inside it, the NEMO source
            // submits at once and skips the account-sync check below. An available stage that
            // needs SMS goes to verification.
            if (CtripPayInit.isSupportSMSVerifyWithTakeSpend()) {
                if ("NEMO" == model?.realSource) {
                    submitPay(data)
                    return
                } else if (model?.available == true && model?.shouldSMSVerify == true) {
                    verifySMSAndPay(data)
                    return
                }
            }
            // Bit 5 of userInfoSaveFlag unset: the user has to agree to the account sync first
            if ("NEMO" == model?.realSource && (paymentCacheBean.userInfoSaveFlag shr 5 and 1) == 0) {
                // E.g. userInfoSaveFlag 40 (binary 101000): 40 shr 5 = 1 and 1 and 1 = 1, so
                // payment is submitted directly; 31 gives 0, so the prompt is shown.
                showAccountSyncPrompt(activity, model, paymentCacheBean, data)
            } else {
                submitPay(data)
            }
        }
    }

    /**
     * Has no patch guard, and a null model shows nothing. Only onAgree is overridden, so agreeing
     * is the only way this prompt leads to payment.
     */
    private fun showAccountSyncPrompt(activity: FragmentActivity?, model: StageInfoModel?, cacheBean: PaymentCacheBean, data: IPayInterceptor.Data?) {
        if (model == null) return
        TakeSpendAccountSyncPrompt.newInstance(activity?.supportFragmentManager, model.userName, model.idCardWithMask, TakeSpendUtilsV2.getTakeSpendName(cacheBean), object : TakeSpendAccountSyncPrompt.Callback() {
            override fun onAgree(dlg: DialogInterface) {
                if (!PatchProxy.proxy(arrayOf<Any?>(dlg), this, changeQuickRedirect, false, 20265, arrayOf(DialogInterface::class.java)).isSupported) {
                    // The dialog is dismissed before submitPay runs proceed().
                    dlg.dismiss()
                    submitPay(data)
                }
            }
        }).show()
    }

    private fun verifySMSAndPay(data: IPayInterceptor.Data?) {
        if (PatchProxy.proxy(arrayOf<Any?>(data), this, changeQuickRedirect, false, 20263, arrayOf(IPayInterceptor.Data::class.java)).isSupported) {
            return
        }

        // Without an activity, no verification is shown and payment stops here.
        if (data?.fragmentActivity == null) return
        val verifyPresenter = SMSVerifyPresenter(data.paymentCacheBean, PaymentRiskProxy.buildTakeSpendSubInfoFromRoutinePay(data.paymentCacheBean), RiskCtrlProcProxy.buildRiskSubForPayExcludeCredit(BasicPayTypeEnum.OtherFncExPayway))
        val richVerifyHalfFragment: RichVerifyHalfFragment = RichVerifyHalfFragment.newInstance(verifyPresenter, 2, PayABTest.isKeyBoardB)
        richVerifyHalfFragment.mWindowIsNeedWhiteColor = true
        richVerifyHalfFragment.setCallback(object : RichVerificationCallback() {
            override fun onResult(riskInfo: Any?): Boolean {
                val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(riskInfo), this, changeQuickRedirect, false, 20266, arrayOf(Any::class.java))
                if (result.isSupported) {
                    return result.result as Boolean
                }

                // Only a RiskSubtypeInfo result copies referenceID and the entered code onto the
                // stage info model before submitting; any other result submits nothing.
                if (riskInfo is RiskSubtypeInfo) {
                    val mode: StageInfoModel? = data.paymentCacheBean?.stageInfoModel
                    mode?.referenceID = riskInfo.referenceID
                    val modelV1: StageInfoModel? = data.paymentCacheBean?.stageInfoModel
                    modelV1?.verifyCode = riskInfo.verifyCodeFromInput
                    submitPay(data)
                }
                // Returns true for every result, including those that did not lead to submitPay.
                return true
            }
        })
        // Payment resumes only from the onResult callback above, after the half-screen fragment is
        // shown.
        go2HalfFragment(data.fragmentActivity?.supportFragmentManager, richVerifyHalfFragment, null)
    }

    companion object {
        /**
         * The static field read by every PatchProxy guard in this class, including those in the
         * anonymous callbacks.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

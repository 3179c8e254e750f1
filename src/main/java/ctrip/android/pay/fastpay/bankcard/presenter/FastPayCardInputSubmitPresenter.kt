/*
 * Submits a fast payment for a bank card the user has just entered. submit checks that the
 * attached page and the needed helpers exist, then submitPayment validates the card form and asks
 * the SMS presenter whether a code still has to be sent. Only when none is needed does it store
 * the page model and build a FastPaySubmitRequest. The listener that request receives handles an
 * unusable discount by resetting the page, and handles risk control by recording the risk subtype
 * in the shared FastPayCacheBean and running submitPayment again. The request's config passes
 * success, submission and failure on to the business-unit callback.
 */
package ctrip.android.pay.fastpay.bankcard.presenter

import android.content.Context

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.business.bankcard.callback.IVerifyCardInfoCallback
import ctrip.android.pay.business.bankcard.presenter.ICardSmsVerifyPresenter
import ctrip.android.pay.business.bankcard.presenter.IPaySubmitPresenter
import ctrip.android.pay.business.bankcard.presenter.PayCommonPresenter
import ctrip.android.pay.business.risk.IExcuteBlockProcess
import ctrip.android.pay.business.verify.fingeridentify.FingerInfoControl
import ctrip.android.pay.business.viewmodel.BankCardPageModel
import ctrip.android.pay.business.viewmodel.RiskControlInfo
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.bankcard.callback.IClearSmsCodeCallback
import ctrip.android.pay.fastpay.dialog.FastPayDialogManager
import ctrip.android.pay.fastpay.function.risk.FastPayRiskProxy
import ctrip.android.pay.fastpay.listener.FastPayCallBacktoBU
import ctrip.android.pay.fastpay.listener.FastPaySubmitListener
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.sender.FastPaySubmitHandler
import ctrip.android.pay.fastpay.sender.FastPaySubmitRequest
import ctrip.android.pay.fastpay.utils.FastPayDiscountHelper
import ctrip.android.pay.fastpay.utils.FastPayHalfFragmentUtil
import ctrip.android.pay.fastpay.utils.FastPayUtils
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.view.fingeridentify.FingerSecurityUtil
import ctrip.base.component.dialog.CtripDialogHandleEvent

import java.util.HashMap

/**
 * The dependencies are nullable: submit stops on a null attached page, cache bean, dialog manager,
 * SMS presenter or card-info callback, while callBack and clearSmsCodeCallback are only used
 * through null checks.
 */
class FastPayCardInputSubmitPresenter(val context: Context?, private val payCacheBean: FastPayCacheBean?, private val fastPayDialogManager: FastPayDialogManager?,
                                      private val callBack: FastPayCallBacktoBU?, private val cardSmsVerifyPresenter: ICardSmsVerifyPresenter?,
                                      private val verifyCardInfoCallback: IVerifyCardInfoCallback?, private val clearSmsCodeCallback: IClearSmsCodeCallback?): PayCommonPresenter<Context>(context), IPaySubmitPresenter {

    //pageModel
    private var mBankCardPageModel: BankCardPageModel? = null

    override fun submit() {
        if ((attached == null)||
                (payCacheBean == null)||
                (fastPayDialogManager == null)||
                (cardSmsVerifyPresenter == null)||
                (verifyCardInfoCallback == null)) {//固定条件
            return
        }

        submitPayment()
    }

    /**
     * 发起快捷支付
     */
    private fun submitPayment() {
        // A null page model from verifyCardInfos ends the submission without any message from this
        // class.
        val bankCardPageModel = verifyCardInfoCallback!!.verifyCardInfos(false);
        if (bankCardPageModel != null) {
            // The payment request goes out only when smsHandle returns false; a true result leaves
            // the flow waiting on the SMS step.
            var isSendVerifyCode = cardSmsVerifyPresenter!!.smsHandle(verifyCardInfoCallback.getSmsCodeViewHolder(), payCacheBean!!.selectedPayInfo.wrapSelectedCardModel.referenceID);
            if (!isSendVerifyCode) {
                bankCardPageModel.referenceID = payCacheBean!!.selectedPayInfo.wrapSelectedCardModel.referenceID;
                // The model is kept in a field so that makeRequestPayment can resend the request
                // without validating the form again.
                mBankCardPageModel = bankCardPageModel;
                requestFastPay()
            }
        }
    }

    private fun fastPaySubmitListener(): FastPaySubmitListener {
        return object: FastPaySubmitListener {
            override fun onDiscountCantUse(errorInfo: String?) {
                FastPayDiscountHelper.updateDiscount(payCacheBean)
                // Only an attached CtripBaseActivity gets the loading message and the return to
                // the home fragment; otherwise only the discount update and SMS clearing happen.
                val fastPayHomeFragment = attached
                clearSmsCode(true)
                if (fastPayHomeFragment is CtripBaseActivity) {
                    // When the server sends no error text, the pay_fast_pay_unavailable string is
                    // shown instead.
                    FastPayUtils.showFixTimeLoading(fastPayHomeFragment.supportFragmentManager, 1.toLong(), errorInfo ?: PayResourcesUtil.getString(R.string.pay_fast_pay_unavailable))
                    FastPayHalfFragmentUtil.backToHomeFragment(fastPayHomeFragment.supportFragmentManager)
                }
            }

            override fun clearSmsCode(isClearReferenceCode: Boolean) {
                clearSmsCodeCallback?.clearSmsCode(isClearReferenceCode)
            }

            override fun onRiskControl() {
                //触发风控
                blockProcessWithRiskCtrl()
            }

        }
    }

    private fun blockProcessWithRiskCtrl() {
        //如果用户选择了指纹支付，走风控之前需要更新指纹token
        if (payCacheBean!!.willUseFingerPay) {
            // Sets the 4 bit of payExtend and keeps the other bits, so setting it again changes
            // nothing.
            payCacheBean!!.payExtend = payCacheBean!!.payExtend or 4
            FingerInfoControl.setFingerPayInfo(payCacheBean!!.touchPayInfo, FingerSecurityUtil.getEncodedToken(payCacheBean!!.accountInfoModel.payToken), null)
        }
        val activity = attached
        FastPayRiskProxy.excuteRiskCtrlProcessForFastPay(activity as CtripBaseActivity, object : IExcuteBlockProcess {
            override fun excuteBlockProcess(riskSubInfo: RiskSubtypeInfo?) {
                // A null risk subtype skips the recording step but still resubmits, and that
                // repeats the card check and the SMS check.
                if (riskSubInfo != null) {
                    // The risk container and its map are created on first use. Entries are keyed
                    // by risk_PayType, so a later subtype with the same pay type replaces the
                    // earlier one.
                    if (payCacheBean!!.riskCtrlInfo == null) {
                        payCacheBean.riskCtrlInfo = RiskControlInfo()
                    }

                    if (payCacheBean!!.riskCtrlInfo.riskTypeInfoMap == null) {
                        payCacheBean.riskCtrlInfo.riskTypeInfoMap = HashMap()
                    }

                    val risk_PayType = riskSubInfo.risk_PayType
                    payCacheBean.riskCtrlInfo.riskTypeInfoMap.put(risk_PayType, riskSubInfo)

                }
                submitPayment()
            }

            override fun backFromRiskCtrl() {
                // Leaving the risk flow clears seqId to an empty string and does not resubmit.
                payCacheBean!!.seqId = ""
            }
        }, payCacheBean, 5)
    }

    private fun requestFastPay() {
        // Each call builds a new listener and config around the model stored by submitPayment.
        var fastPaySubmitRequest = FastPaySubmitRequest(attached, payCacheBean, mBankCardPageModel, fastPaySubmitListener(), object : FastPaySubmitHandler.FastPaySubmitConfig {
            override val cacheBean: FastPayCacheBean? get() {
                return payCacheBean
            }

            override val fastPayDialogManager: FastPayDialogManager? get() {
                return this@FastPayCardInputSubmitPresenter.fastPayDialogManager
            }

            // Returns null when the attached object is not a CtripBaseActivity.
            override val context: CtripBaseActivity? get() {
                return if (attached is CtripBaseActivity) {
                    attached as CtripBaseActivity?
                } else {
                    null
                }
            }

            override fun errorCallback(errorInfo: String, errorCode: Int) {
                if (callBack != null) {
                    callBack.paymentFailedCallBackBU(errorInfo, errorCode)
                }
            }

            override fun successCallback() {
                if (callBack != null) {
                    callBack.paymentSuccess()
                }
            }

            override fun successSubmittedCallback() {
                if (callBack != null) {
                    callBack.paymentSubmitted()
                }
            }

            override fun requestPayCallback(): CtripDialogHandleEvent? {
                return null
            }

            // A retry comes back here and reuses mBankCardPageModel, so the card form is not
            // validated again.
            override fun makeRequestPayment() {
                requestFastPay()
            }

            override fun consumeBackToOriginPage(): Boolean {
               return false
            }

        })
        fastPaySubmitRequest.request()
    }

}

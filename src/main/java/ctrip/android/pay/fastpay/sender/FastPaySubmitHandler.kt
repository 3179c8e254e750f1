/*
 * Turns the server's reply to a fast-pay submit into the next step of the payment flow, such as
 * reporting success, showing an error dialog, re-asking for a password, fingerprint or face check,
 * running a risk check, getting a third-party auth code, opening withholding or completing card
 * info. The reply reaches the class through the SOTP callback that getSOTPCallBack exposes. Most
 * retry paths first write a new credential or token into the shared FastPayCacheBean, then call
 * config.makeRequestPayment() so the next submit carries it. Final outcomes go out through the
 * config's success and error callbacks. Dead ends usually return to the half-screen home page
 * through backToOriginalDialog.
 */
package ctrip.android.pay.fastpay.sender

import android.app.Activity
import android.text.TextUtils
import androidx.fragment.app.FragmentManager
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.business.sign.PayWithholding
import ctrip.android.pay.business.db.PaymentDBUtil
import ctrip.android.pay.business.fragment.PayHalfFragmentUtil
import ctrip.android.pay.business.h5.PayJumpUtil
import ctrip.android.pay.business.interpolator.AliPayInterpolator
import ctrip.android.pay.business.listener.ThirdPayResponseListener
import ctrip.android.pay.business.risk.IExcuteBlockProcess
import ctrip.android.pay.business.risk.verify.face.IPayFaceAuthView
import ctrip.android.pay.business.utils.LogTraceUtil
import ctrip.android.pay.business.utils.MiniPayErrorUtil
import ctrip.android.pay.business.viewmodel.RiskControlInfo
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo
import ctrip.android.pay.business.viewmodel.ThirdPayRequestViewModel
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.dialog.FastPayDialogManager
import ctrip.android.pay.fastpay.function.cardcomplete.FastPayCardInfoCompleteProxy
import ctrip.android.pay.fastpay.function.risk.FastPayRiskProxy
import ctrip.android.pay.fastpay.listener.FastPaySubmitListener
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.sender.service.BindPaySubmitResponse
import ctrip.android.pay.fastpay.utils.FastPayDiscountHelper
import ctrip.android.pay.fastpay.utils.FastPayOperateUtil
import ctrip.android.pay.fastpay.utils.FastPayUtils
import ctrip.android.pay.fastpay.utils.PayFastConstant
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PackageUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ThirdPayUtils
import ctrip.android.pay.paybase.utils.interfaces.IPayWXPayPointCallback
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.business.comm.SOTPClient
import ctrip.foundation.util.StringUtil

/**
 * Open so that subclasses can override handleSpecificResultCode and isAlertErrorMessage; every
 * other decision reads the config it is built with.
 */
open class FastPaySubmitHandler(val config: FastPaySubmitConfig) {
    /**
     * Host side of the handler: it supplies the activity, the shared cache bean and the dialog
     * manager, and it receives every final outcome.
     */
    interface FastPaySubmitConfig
    {
        val context: CtripBaseActivity?
        val cacheBean: FastPayCacheBean?
        val fastPayDialogManager: FastPayDialogManager?

        /**
         * 上层能自行处理返回事件时返回true，此时不再显示半屏首页
         */
        fun consumeBackToOriginPage(): Boolean
        // Callers that omit errorCode send 0, as the result-21 branch and getWechatIDFailed do.
        fun errorCallback(errorInfo: String, errorCode:Int = 0)
        fun makeRequestPayment()
        fun requestPayCallback(): CtripDialogHandleEvent?
        fun successCallback()
        fun successSubmittedCallback()
    }

    /**
     * Optional hooks, set through setFastPaymentListener; while unset, every mCallBack?. call
     * below does nothing.
     */
    interface FastPaySubmitCallback
    {
        fun processSetPwd()
        fun reloadFastPay()
        fun handleWeChatCallback(resultCode: Int)
        fun processThirdJump(brandID: String)
    }
    /**
     * Built once when the handler is created, so later changes to the order info in the cache bean
     * do not reach the face-auth trace logs. Null fields fall back to 0L, "" and 0.
     */
    private val mTraceViewModel = LogTraceViewModel(
            config.cacheBean?.orderInfoModel?.payOrderCommModel?.orderId ?: 0L,
            config.cacheBean?.orderInfoModel?.payOrderCommModel?.requestId ?: "",
            config.cacheBean?.busType ?: 0,
            config.cacheBean?.orderInfoModel?.payOrderCommModel?.merchantId,
            config.cacheBean?.orderInfoModel?.payOrderCommModel?.payToken
    )
    /**
     * Only processVerifyCode uses this, to tell the listener whether to clear the entered SMS
     * code.
     */
    private var mListener: FastPaySubmitListener? = null
    private var mCallBack: FastPaySubmitCallback? = null
    fun setSubmitListener(listener: FastPaySubmitListener) { mListener = listener }

    fun setFastPaymentListener(callback: FastPaySubmitCallback) { mCallBack = callback }

    /**
     * Shared by the password dialog and the password-or-finger check. It stores whatever it
     * receives, null included. A non-null password clears bit 2 of payExtend and the fingerprint
     * data, so the retry is a password payment; for example, payExtend 6 has bit 4 set, and the
     * xor turns it into 2. The payment is resubmitted in every case.
     */
    private val pswCallback = FastPayDialogManager.CommitPasswordCallback {
        config.cacheBean?.password = it
        if (it != null) {
            if (config.cacheBean?.payExtend?.and(0x1 shl 2) == (0x1 shl 2)) {
                config.cacheBean?.payExtend = config.cacheBean?.payExtend?.xor(0x1 shl 2)
            }
            FastPayOperateUtil.cleanFingerPayInfo(config.cacheBean)
        }

        makeRequestPayment()
    }


    // 子类可处理特定结果码，返回true表示已处理
    open fun handleSpecificResultCode(resultCode:Int, errorInfo: String):Boolean {
        return false
    }
    /**
     * When false, the default error branch and onFailed show a toast for errors instead of a
     * dialog, except results above 100, which still get a dialog.
     */
    open fun isAlertErrorMessage(): Boolean = true

    /**
     * Exposed through getSOTPCallBack. Results 0, 13, 24, 4 and 8 count as success; every other
     * result goes to the error dispatch.
     */
    private val mFastPaySubmitSOTPCallback = object : PaySOTPCallback<BindPaySubmitResponse> {
        override fun onSucceed(response: BindPaySubmitResponse) {
            if (handleSpecificResultCode(response.result, response.resultMessage)) return

            when (response.result) {
                // 走成功流程
                0, 13 -> processSuccessTask(response.streamControlBitmap and (1 shl 2) != (1 shl 2), false)
                // The payment counts as submitted rather than finished. The success path runs only
                // after the user dismisses the alert, with isSubmitted true.
                24 -> {
                    FastPayOperateUtil.showSubmittedAlert(config.context, mTraceViewModel, response.resultMessage) {
                        processSuccessTask(response.streamControlBitmap and (1 shl 2) != (1 shl 2), true)
                    }
                }
                // Like result 24, the message is shown first and then the submitted-success path
                // runs.
                4,8 -> {
                    AlertUtils.showErrorInfo(config.context,
                            response.resultMessage,
                            PayResourcesUtil.getString(R.string.pay_btn_confirm),
                            "MiniPayErrorDialog") { processSuccessTask(response.streamControlBitmap and (1 shl 2) != (1 shl 2), true) }
                }
                else -> {
                    // Clears or keeps the SMS code before any error dialog appears.
                    processVerifyCode(response)
                    val errorInfo = response.resultMessage
                    // This inner choice reads the cache bean's fastPayResult, not response.result,
                    // so that field must already hold the error kind when this callback runs. Only
                    // processVerifyCode and the default branch read response.result.
                    when (config.cacheBean?.fastPayResult) {
                        3, 22 -> { //密码错误
                            // The wrong password is dropped, so the retry dialog starts empty; the
                            // forget-password button goes to the dialog manager instead.
                            config.cacheBean?.password = null
                            MiniPayErrorUtil.showPasswordErrorDialog(config.context, errorInfo, CtripDialogHandleEvent {
                                config.fastPayDialogManager?.forgetPassword(config.context)
                            }) {
                                showFastPayPasswordDialog()
                            }
                        }

                        // 扣款失败，可更换支付方式
                        12 -> {
                            // The confirm action shows the half home page first and then opens the
                            // change-card page on top of it, using the deduction-way type.
                            MiniPayErrorUtil.showDeductFailedDialog(config.context, errorInfo, CtripDialogHandleEvent {
                                PayHalfFragmentUtil.showHalfHomeFragment(config.context?.supportFragmentManager)
                                FastPayUtils.go2FastPayChangeCardHalfFragment(config.context?.supportFragmentManager, config.cacheBean,
                                        PayFastConstant.FAST_PAY_TYPE_DEDUCTIONWAY)
                            }) {
                                showFastPayDialog() }
                        }
                        53 -> {
                            AlertUtils.showSingleButtonExcute(config.context, errorInfo, PayResourcesUtil.getString(R.string.pay_yes_i_know)) {
                                backToOriginalDialog()
                            }
                        }
                        2 -> {// 支付密码锁了,需引导用户找回
                            // Confirm clears the stored password before the reset flow; cancel
                            // closes the whole activity through finish().
                            AlertUtils.showExcute(config.context,
                                    errorInfo,
                                    PayResourcesUtil.getString(R.string.pay_str_reset_password),
                                    PayResourcesUtil.getString(R.string.cancel),
                                    "PAY_PASSWORD_LOCKED",
                                    {
                                        config.cacheBean?.password = null
                                        config.fastPayDialogManager?.forgetPassword(config.context)
                                    }
                            ) { // cancel
                                finish()
                            }
                        }

                        5 -> {
                            AlertUtils.showErrorInfo(config.context,
                                    errorInfo,
                                    PayResourcesUtil.getString(R.string.pay_btn_confirm),
                                    "MiniPayErrorDialog") {
                                // Reloads fast pay through the host callback instead of going back
                                // to the earlier dialog.
                                mCallBack?.reloadFastPay()
                            }
                        }

                        9 -> {
                          AlertUtils.showErrorInfo(config.context,
                                  errorInfo,
                                  PayResourcesUtil.getString(R.string.pay_btn_confirm),
                                  "MiniPayErrorDialog") {// 清理指纹，重新弹密码或指纹
                                // Fingerprint data is cleared and willUseFingerPay is turned off,
                                // so the verify step that follows can only offer the password.
                                FastPayOperateUtil.cleanFingerPayInfo(config.cacheBean)
                                config.cacheBean?.willUseFingerPay = false
                                verifyPaymentPasswordOrFinger()
                            }
                        }

                        // 16 starts the risk check at once; 17 below shows the message first and
                        // then starts the same check.
                        16 -> blockProcessWithRiskCtrl()

                        17 -> {
                            AlertUtils.showErrorInfo(config.context,
                                    errorInfo,
                                    PayResourcesUtil.getString(R.string.pay_btn_confirm),
                                    "MiniPayErrorDialog") {
                                blockProcessWithRiskCtrl()
                            }
                        }

                        48 -> {
                            AlertUtils.showErrorInfo(config.context,
                                    errorInfo,
                                    PayResourcesUtil.getString(R.string.pay_btn_confirm),
                                    "MiniPayErrorDialog") {
                                // The stored face token is emptied, so the next submit does not
                                // send it again.
                                config.cacheBean?.faceAuthToken = ""
                                backToOriginalDialog()
                            }
                        }

                        6 -> {// 没有设置密码,需提示用户设置密码
                            // The confirm action opens the set-password page with a null second
                            // argument; cancel closes the activity.
                            MiniPayErrorUtil.showNotSettingPwdDialog(config.context, {
                                PayJumpUtil.fastPaySetPassword(config.context, null)
                            }) {
                                finish()
                            }
                        }

                        // 返回半屏首页
                        23 -> {
                            // The discount is updated before the short loading toast. When the
                            // message is null, the toast uses the unavailable text instead.
                            FastPayDiscountHelper.updateDiscount(config.cacheBean)
                            FastPayUtils.showFixTimeLoading(getSupportFragmentManager(), 1L, errorInfo ?: PayResourcesUtil.getString(R.string.pay_fast_pay_unavailable))
                            backToOriginalDialog()
                        }

                        // When the account has no payment password set, this asks the host to set
                        // one; otherwise it asks for a password or fingerprint.
                        20 ->// 重新验证密码或指纹
                            verifyPaymentPasswordOrFinger()
                        41 ->// 人脸验证
                            verifyFace()
                        // The WeChat bit is checked first, so selectPayType 0x180, which has both
                        // bits, gets a WeChat auth code. With neither bit set, nothing happens.
                        42 ->{// 获取微信/支付宝授权
                            when {
                                isWechat -> getWechatAuthCode()
                                isAlipay -> getAliPayToken()
                            }
                        }

                        44 ->{ // 费率浮动，弹窗提醒用户是否坚持支付
                            // Confirm sets bit 0x200 on the selected card before resubmitting; for
                            // example, cardBitmap 0x5 becomes 0x205.
                            AlertUtils.showExcute(config.context,
                                    errorInfo,
                                    PayResourcesUtil.getString(R.string.pay_normal_submit),
                                    PayResourcesUtil.getString(R.string.pay_gave_up),
                                    "TAG_RATE_ALERT",
                                    CtripDialogHandleEvent {
                                        config.cacheBean?.selectedPayInfo?.selectedCard?.cardBitmap =
                                                config.cacheBean?.selectedPayInfo?.selectedCard?.cardBitmap?.or(0x200)
                                        makeRequestPayment()
                                    }) {
                                // Giving up clears 0x200 and leaves the other bits as they are.
                                config.cacheBean?.selectedPayInfo?.selectedCard?.cardBitmap =
                                        config.cacheBean?.selectedPayInfo?.selectedCard?.cardBitmap?.and(0x200.inv())
                                backToOriginalDialog()
                            }
                        }

                        // Offers to complete the card info or go on through the host's
                        // requestPayCallback.
                        26 -> showCardGoingExpireAlert()

                        // Only bank-card selections go straight to card completion; others only
                        // see the message.
                        49 -> shouldCardInfoComplete(errorInfo)

                        51 ->{
                            AlertUtils.showErrorInfo(
                                    config.context,
                                    errorInfo,
                                    PayResourcesUtil.getString(R.string.pay_determine),
                                    "FAST_PAY_ERROR_ALERT_TAG")
                            {// 直接返回一键支付弹窗
                                backToOriginalDialog()
                            }
                        }

                        21 ->{
                            // The host gets the message with the default error code 0, after the
                            // dialog closes.
                            AlertUtils.showErrorInfo(config.context,
                                    errorInfo,
                                    "知道了",
                                    "MiniPayErrorDialog") {
                                 config.errorCallback(errorInfo)
                            }
                        }

                        18->{
                            // 18 opens WeChat withholding; 67 and 19 open Alipay withholding; 52
                            // first asks whether to open again, based on the current brand.
                            openWechatWithholding()
                        }
                        67, 19 -> openAlipayWithholding()
                        52 -> rebindOpenThirdWithholding(errorInfo)

                        61 -> {
                            // Clears the stored password and shows only a toast, with no dialog
                            // and no change of page.
                            config.cacheBean?.password = null
                            CommonUtil.showToast(errorInfo)
                        }

                        // 默认错误
                        else -> {
                            // Results up to 100 go back to the earlier page after the dialog.
                            // Larger results go to the host together with the code; for example,
                            // 101 calls errorCallback(errorInfo, 101).
                            if (isAlertErrorMessage()) {
                                AlertUtils.showErrorInfo(config.context,
                                        errorInfo,
                                        PayResourcesUtil.getString(R.string.pay_btn_confirm),
                                        "MiniPayErrorDialog") {
                                    if (response.result <= 100) {//弹窗提示的错误，直接点击按钮返回上一个界面
                                        backToOriginalDialog()
                                        if (!isAlertErrorMessage()) CommonUtil.showToast(errorInfo)
                                    } else config.errorCallback(errorInfo, response.result)
                                }
                            } else if (response.result <= 100) {
                                CommonUtil.showToast(errorInfo)
                            } else {
                                AlertUtils.showErrorInfo(config.context,
                                        errorInfo,
                                        PayResourcesUtil.getString(R.string.pay_btn_confirm),
                                        "MiniPayErrorDialog") {
                                    config.errorCallback(errorInfo, response.result)
                                }
                            }
                        }
                    }
                }
            }
        }

        // For network or transport errors, a null error or null errorInfo falls back to a fixed
        // retry message. In dialog mode, dismissing it returns to the earlier page.
        override fun onFailed(error: SOTPClient.SOTPError?) {
            val errorMessage =  error?.errorInfo?:"网络不给力，请重试！"
            if (isAlertErrorMessage()) {
                AlertUtils.showErrorInfo(config.context,
                        errorMessage,
                        PayResourcesUtil.getString(R.string.pay_btn_confirm),
                        "MiniPayErrorDialog"){
                    backToOriginalDialog()
                }
            } else
              CommonUtil.showToast(errorMessage)
        }
    }

    /**
     * The host passes this to the submit request so that replies reach the dispatch above.
     */
    fun getSOTPCallBack(): PaySOTPCallback<BindPaySubmitResponse> = mFastPaySubmitSOTPCallback

    fun finish()
    {
        // Does nothing when the context is null.
        config.context?.finishCurrentActivity()
     }

    private fun showFastPayDialog() {
        PayHalfFragmentUtil.showHalfHomeFragment(getSupportFragmentManager())
    }

    /**
     * True only when a payment type is selected and bit 0x100 of selectPayType is set.
     */
    private val isWechat: Boolean
        get() = config.cacheBean?.selectedPayInfo != null && config.cacheBean?.selectedPayInfo!!.selectPayType and 0x100 == 0x100

    /**
     * Like isWechat, but for bit 0x80.
     */
    private val isAlipay: Boolean
        get() = config.cacheBean?.selectedPayInfo != null && config.cacheBean?.selectedPayInfo!!.selectPayType and 0x80 == 0x80

    /**
     * Each call builds a new event. Its callBack sets isNeedClearVChainToken before starting the
     * card-completion proxy, and that proxy's submitted, success and failure outcomes go straight
     * to the config callbacks, with a null message becoming "".
     */
    private fun cardInfoComplete() = object : CtripDialogHandleEvent {
        override fun callBack() {
            config.cacheBean?.isNeedClearVChainToken = true
            FastPayCardInfoCompleteProxy(config.context, config.fastPayDialogManager,
                    config.cacheBean, object : ctrip.android.pay.fastpay.listener.FastPayCallBacktoBU {
                override fun paymentSubmitted() = config.successSubmittedCallback()
                override fun paymentSuccess() = config.successCallback()
                override fun paymentFailedCallBackBU(errorInfo: String?, errorCode: Int) {
                    config.errorCallback(errorInfo ?: "", errorCode)
                }
            }).startCardInfoComplete()
        }
    }

    /**
     * Confirm dispatches on currentBrandId. A brand other than the two quick-pay ids does nothing
     * further, while cancel returns to the earlier page.
     */
    private fun rebindOpenThirdWithholding(errorInfo: String?) {
        AlertUtils.showExcute(config.context, errorInfo
                ?: "", PayResourcesUtil.getString(R.string.pay_fast_to_open),
                PayResourcesUtil.getString(R.string.pay_cancel), CtripDialogHandleEvent {
            if ("WechatQuick" == config.cacheBean?.currentBrandId) {
                openWechatWithholding()
            } else if ("AlipayQuick" == config.cacheBean?.currentBrandId) {
                openAlipayWithholding()
            }
        }, {
            backToOriginalDialog()
        }, false, "")
    }

    private fun openAlipayWithholding() {
        // When Alipay is installed, this clears aliPaySigned, tells the host which brand is being
        // opened, and then opens withholding with the stored signature. Otherwise it logs and
        // shows a generic retry alert.
        if (PackageUtils.isAlipayLocalInstalled()) { // 支付宝已安装
            config.cacheBean?.aliPaySigned = false
            mCallBack?.processThirdJump("AlipayQuick")
            PayWithholding.openAlipayWithholding(config.context, config.cacheBean?.thirdPaySignature, PayWithholding.SOURCE_FROM_FAST_PAY)
        } else {
            PayLogUtil.logDevTraceWithWarn("o_pay_fastPay_Alipay_Auth_error", "支付宝授权异常", "P1")
            AlertUtils.showErrorInfo(config.context,
                    "网络不给力，请重试！",
                    "知道了",
                    "TAG_THIRD_ERROR_DIALOG") {
                backToOriginalDialog()
            }
        }
    }

    private fun openWechatWithholding() {
        if (ThirdPayUtils.isWXpayInstalled()) {
            config.cacheBean?.weChatSigned = false
            mCallBack?.processThirdJump("WechatQuick")
            val thirdPayInfo = FastPayOperateUtil.getThirdPayModel(config.cacheBean, "WechatQuick")
            // Bit 0x2 of the third-party status chooses the payment-point path, and bit 0x10 is
            // passed as its flag. For example, status 0x12 takes the payment-point path with true,
            // while 0x10 takes plain withholding.
            if (thirdPayInfo != null && thirdPayInfo.status and 0x2 == 0x2) {
                // Registration happens only on the payment-point path, before it is opened; the
                // result code is then passed on to the host's handleWeChatCallback.
                CtripPayInit.getPayRegister()?.register("wx_pay_point")
                PayWithholding.openWechatPaymentPointWithholding(
                        config.cacheBean?.thirdPaySignature,
                        PayWithholding.SOURCE_FROM_FAST_PAY,
                        thirdPayInfo.status and 0x10 == 0x10,
                        { resultCode -> mCallBack?.handleWeChatCallback(resultCode)}
                )
            } else {
                PayWithholding.openWechatWithholding(config.cacheBean?.thirdPaySignature, PayWithholding.SOURCE_FROM_FAST_PAY)
            }
        } else {
            PayLogUtil.logDevTraceWithWarn("o_pay_fastPay_WeChat_Auth_error", "微信授权异常", "P1")
            AlertUtils.showErrorInfo(config.context, "网络不给力，请重试！", "知道了", "TAG_THIRD_ERROR_DIALOG") { backToOriginalDialog() }
        }
    }

    /**
     * Returns null when there is no context.
     */
    fun getSupportFragmentManager():FragmentManager? = config.context?.supportFragmentManager

    /**
     * 人脸验证回调
     */
    private fun faceAuthCallbcak() = object: IPayFaceAuthView {
            override fun getActivity(): Activity? = config.context!!

            // 人脸结果
            override fun faceAuthSuccess(authToken: String) {
                PayLogUtil.logDevTrace("o_pay_face_auth_success",
                        mTraceViewModel.mOrderID,
                        mTraceViewModel.mRequestID,
                        mTraceViewModel.mMerchantId,
                        mTraceViewModel.mPayToken,
                        "")
                config.cacheBean?.faceAuthToken = authToken
                makeRequestPayment()
            }

            override fun faceAuthFailedOrCancel(isViewClose: Boolean, code: String?) {
                // A closed view returns at once, so the fail trace below always logs "false".
                if (isViewClose) {
                    backToOriginalDialog()
                    return
                }
                PayLogUtil.logDevTrace("o_pay_face_auth_fail_or_cancel",
                        mTraceViewModel.mOrderID,
                        mTraceViewModel.mRequestID,
                        mTraceViewModel.mMerchantId,
                        mTraceViewModel.mPayToken,
                        isViewClose.toString())

                var faceErrorText = ""
                // A failed lookup leaves the text empty, and the built-in failure string is then
                // shown instead.
                try {
                    faceErrorText = PaymentDBUtil.getStringFromDBByKey("31003601-FaceVerification-Fail")
                }
                catch (t: Throwable) {
                    PayLogUtil.logExceptionWithDevTrace(t, "o_pay_get_face_text_error")
                }
                val showText = if (StringUtil.emptyOrNull(faceErrorText)) {
                    PayResourcesUtil.getString(R.string.pay_faceverification_fail)
                } else {
                    faceErrorText
                }
                AlertUtils.showSingleButtonExcute(config.context, showText, PayResourcesUtil.getString(R.string.pay_yes_i_konw)) {
                    backToOriginalDialog()
                }
            }
        }

    /**
     * When the risk step returns sub-info, riskCtrlInfo and its map are created if missing. The
     * info is stored under risk_PayType, which replaces any earlier entry with the same key, and
     * the payment is resubmitted. With null sub-info the payment is still resubmitted.
     */
    private fun blockProcessWithRiskCtrl() {
        FastPayRiskProxy.excuteRiskCtrlProcessForFastPay(config.context, object : IExcuteBlockProcess {
            override fun excuteBlockProcess(riskSubInfo: RiskSubtypeInfo?) {
                if (riskSubInfo != null) {
                    if (config.cacheBean?.riskCtrlInfo == null) {
                        config.cacheBean?.riskCtrlInfo = RiskControlInfo()
                    }
                    if (config.cacheBean?.riskCtrlInfo?.riskTypeInfoMap == null) {
                        config.cacheBean?.riskCtrlInfo?.riskTypeInfoMap = hashMapOf()
                    }
                    config.cacheBean?.riskCtrlInfo?.riskTypeInfoMap?.put(riskSubInfo.risk_PayType, riskSubInfo)
                }
                makeRequestPayment()
            }

            override fun backFromRiskCtrl() {
                // Leaving the risk step only clears seqId; no request is sent.
                config.cacheBean?.seqId = ""
            }
        }, config.cacheBean, 5)

    }

    // 回到原来界面
    private fun backToOriginalDialog() {
        if (!config.consumeBackToOriginPage()) {
            PayHalfFragmentUtil.showHalfHomeFragment(getSupportFragmentManager())
        }
    }

    /**
     * Result 23 keeps the SMS code. For every other result, bit 0 of vCodeStatus decides the flag
     * passed to clearSmsCode; for example, 3 gives true and 2 gives false.
     */
    private fun processVerifyCode(bean: BindPaySubmitResponse) {
        when (bean.result) {
            23 -> {

            } // 风控结果弹窗不清验证码
            else -> {
                if (bean.vCodeStatus and 1 == 1) {
                    mListener?.clearSmsCode(true)
                } else {
                    mListener?.clearSmsCode(false)
                }
            }
        }
    }

    /**
     * Updates the fingerprint ids when needed, then reports through fastPaySuccessCallback, where
     * isSubmitted chooses between the submitted callback and the success callback.
     */
    private fun processSuccessTask(isProcessFingerOpen: Boolean, isSubmitted: Boolean) {
        config.fastPayDialogManager?.updateFingerprintIdsIfNeed()
        config.cacheBean
        fastPaySuccessCallback(isSubmitted)
    }

    private fun fastPaySuccessCallback(isSubmitted: Boolean) {
        if (isSubmitted) {
            config.successSubmittedCallback()
        } else {
            config.successCallback()
        }
    }

    /**
     * Fingerprint data is cleared first, so the dialog offers only the password; the entry then
     * goes through pswCallback.
     */
    private fun showFastPayPasswordDialog() {
        FastPayOperateUtil.cleanFingerPayInfo(config.cacheBean)
        config.cacheBean?.willUseFingerPay = false
        config.fastPayDialogManager?.showPasswordDialog(pswCallback)
    }

    /**
     * The first event passed is the card-completion flow, and the second is whatever the host
     * returns from requestPayCallback.
     */
    private fun showCardGoingExpireAlert() {
        AlertUtils.showExcute(
                config.context,
                PayResourcesUtil.getString(R.string.pay_fast_going_expire_content),
                PayResourcesUtil.getString(R.string.pay_fast_going_expire_right_text),
                PayResourcesUtil.getString(R.string.pay_fast_going_expire_left_text),
                cardInfoComplete(),
                config.requestPayCallback(),
                true,
                PayResourcesUtil.getString(R.string.pay_fast_going_expire_title)
        )
    }

    private fun verifyFace() {
        config.fastPayDialogManager?.verifyFace(faceAuthCallbcak())
    }
    private fun shouldCardInfoComplete(dialogContext: String) {
        // Bit 0x2 of selectPayType, which is 0 when nothing is selected, decides the path; for
        // example, selectPayType 3 gives 3 and 2 = 2, so card completion starts without a dialog.
        if ((config.cacheBean?.selectedPayInfo?.selectPayType ?: 0) and (0x01 shl 1) == (0x01 shl 1)) {
            cardInfoComplete().callBack()
        } else {
            AlertUtils.showErrorInfo(
                    config.context,
                    dialogContext,
                    PayResourcesUtil.getString(R.string.pay_btn_confirm),
                    "CARD_INFO_COMPLETE_ERROR") {
                backToOriginalDialog()
            }
        }
    }

    private fun verifyPaymentPasswordOrFinger() {
        // Only an explicit false goes to the set-password path; a null account model or null flag
        // falls through to password-or-fingerprint verification.
        if (config.cacheBean?.accountInfoModel?.hasSetTicketPassword == false) {
            mCallBack?.processSetPwd()
        } else {
            config.fastPayDialogManager?.verifyPasswordOrFinger(pswCallback)
        }
    }

    private fun getAliPayToken() {
        // A null or empty signature fails at once, without starting Alipay.
        if (TextUtils.isEmpty(config.cacheBean?.thirdPaySignature ?: "")) {
            PayLogUtil.logDevTrace("o_pay_fastpay_alipaySignNull", PayLogUtil.getTraceExt(config.cacheBean?.orderInfoModel?.payOrderCommModel))
            getTokenFailed()
            return
        }
        val aliPayInterpolator = AliPayInterpolator(object : ThirdPayResponseListener {
            override fun onResult(result: Int?, token: String?) {
                // An empty token counts as failure. Otherwise the token becomes cmdCode for the
                // resubmitted payment.
                if (TextUtils.isEmpty(token)) {
                    getTokenFailed()
                    return
                }
                config.cacheBean?.cmdCode = token
                makeRequestPayment()
            }

        }, getThirdPayRequestViewModel(), config.context, false)

        aliPayInterpolator.goAliPayForSimpleCounter()

    }

    /**
     * The jump URL is the same signature that getAliPayToken checked, marked as a fast-pay
     * request.
     */
    private fun getThirdPayRequestViewModel(): ThirdPayRequestViewModel {
        val viewModel = ThirdPayRequestViewModel(LogTraceUtil.getLogTraceViewModel(config.cacheBean))
        viewModel.jumpUrl = config.cacheBean?.thirdPaySignature ?: ""
        viewModel.isFastPay = true
        return viewModel
    }

    /**
     * Clears vChainToken and returns to the earlier page after the toast; it is shared by the
     * Alipay and WeChat failure paths.
     */
    private fun getTokenFailed() {
        CommonUtil.showToast(PayResourcesUtil.getString(R.string.pay_fast_sign_failed))
        config.cacheBean?.vChainToken = ""
        backToOriginalDialog()
    }

    private fun getWechatAuthCode() {
        CtripPayInit.getWxPayPoint(config.context, object : IPayWXPayPointCallback {
            override fun onResult(authCode: String?) {
                // A null or empty auth code is treated as failure; a valid code is sent on the
                // next submit as cmdCode.
                if (StringUtil.emptyOrNull(authCode)) {
                    getWechatIDFailed()
                    return
                }

                config.cacheBean?.cmdCode = authCode
                makeRequestPayment()
            }
        })
    }

    private fun getWechatIDFailed() {
        when {
            // When bindPayResult is 7, the failure goes to the host's errorCallback with a fixed
            // message and code 0, instead of the toast-and-return path.
            config.cacheBean?.bindPayResult == 7 -> {
                val errorInfo = "sign wechat payment point error"
                config.errorCallback(errorInfo)
            }
            else -> getTokenFailed()
        }
    }

    /**
     * Every retry in this class resubmits through the host's makeRequestPayment.
     */
    private fun makeRequestPayment() {
        config.makeRequestPayment()
    }
}

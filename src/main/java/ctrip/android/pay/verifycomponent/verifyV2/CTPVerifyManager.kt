/*
 * Runs a payment password check from a request JSON. startVerify parses the request into a shared
 * PayVerifyPageViewModel, then opens CtripPayActivity2 with this manager as its
 * IExecuteController. execute either shows a fingerprint guide, when leadInfo is non-blank, or
 * starts an init presenter. When init succeeds, processVerifyMethod builds a verify method through
 * VerifyFactory and runs it. Its result passes through verifyCallback into finalCallBack, which
 * logs it, finishes the activity and hands the JSON to the caller's callback. praseParams must run
 * before the first execute, because the lazily built presenter reads apiCallType and needs a
 * non-null mContext.
 */
package ctrip.android.pay.verifycomponent.verifyV2

import android.app.Activity
import android.text.TextUtils
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel
import ctrip.android.pay.business.fragment.PayHalfFragmentUtil
import ctrip.android.pay.business.verify.ICtripPayVerifyResultCallback
import ctrip.android.pay.foundation.activity.CtripPayActivity2
import ctrip.android.pay.foundation.controller.IExecuteController
import ctrip.android.pay.foundation.util.ActivityUtils
import ctrip.android.pay.foundation.util.JSONs
import ctrip.android.pay.foundation.util.payFullLinkLog
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.viewmodel.PayLeadInfoModel
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel
import ctrip.android.pay.verifycomponent.R
import ctrip.android.pay.verifycomponent.http.model.TouchPayInformation
import ctrip.android.pay.verifycomponent.model.PayVerifyPageViewModel
import ctrip.android.pay.verifycomponent.util.PayPasswordUtil
import ctrip.android.pay.verifycomponent.util.PayPwdLogError
import ctrip.android.pay.verifycomponent.util.RepeatEnterPwdAlarm
import ctrip.android.pay.verifycomponent.verify.PayVerifyApiManager.AuthInfo
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.threadUtils.ThreadUtils
import org.json.JSONObject

/**
 * Pay密码组件入口
 */
class CTPVerifyManager(internal val requestData: JSONObject,
        private val callback: ICtripPayVerifyResultCallback) : IExecuteController {

    /**
     * Set on each execute call. The !! in startInitVerify and processVerifyMethod requires that
     * execute has already supplied a non-null context.
     */
    private var mContext: CtripBaseActivity? = null
    private val pageViewModel = PayVerifyPageViewModel()
    /**
     * Built once, on first use, so the apiCallType and mContext at that moment fix the presenter
     * for this manager's lifetime. Later execute calls reuse it rather than building a new one.
     */
    private val startInitVerify: BaseInitVerifyPresenter by lazy {
        // Any nonzero apiCallType, such as 1, picks FrontInitVerifyPresenter. A missing key or 0
        // picks InitVerifyPresenter.
        if (pageViewModel.apiCallType != 0) {
            FrontInitVerifyPresenter(mContext!!, pageViewModel, verifyCallback, initCallback)
        } else {
            InitVerifyPresenter(mContext!!, pageViewModel, verifyCallback, initCallback)
        }
    }

    /**
     * 验密页交互回调
     */
    private val verifyCallback: VerifyMethod.VerifyCallBack = object : VerifyMethod.VerifyCallBack {
        override fun onVerifyResult(json: JSONObject) {
            finalCallBack(json)
            // The reference is cleared only after finalCallBack has already called finish on the
            // activity.
            mContext = null
        }

        override fun onForgetPassword() {
            // Forget-password goes through the same presenter instance, passing null for both
            // arguments.
            startInitVerify.forgetPwd(null, null)
        }

        override fun refreshComponent() {
            // Reruns the whole entry path: the leadInfo check, the lock reset, fragment removal
            // and init, all on the current context.
            execute(mContext)
        }
    }

    /**
     * 初始化交互回调
     */
    private val initCallback: BaseInitVerifyPresenter.IInitVerifyListener = object : BaseInitVerifyPresenter.IInitVerifyListener {
        override fun onSucceed(touchInfo: TouchPayInformation?, ctripPaymentDeviceInfosModel: CtripPaymentDeviceInfosModel?) {
            processVerifyMethod(touchInfo, ctripPaymentDeviceInfosModel)
        }

        override fun execute() {
            execute(mContext)
        }
    }

    /**
     * 最终回调
     */
    private fun finalCallBack(json: JSONObject) {
        // The log records resultCode, requestID and resultMessage, falling back to 0 or an empty
        // string when a key is missing.
        val logData = pageViewModel.getLogExtData("密码组件验证结果回调")
        logData.put("rc", json.optInt("resultCode", 0))
        logData.put("requestID", json.optString("requestID", ""))
        logData.put("resultMessage", json.optString("resultMessage", ""))
        payFullLinkLog("o_pay_verifypassword_result_status", "密码组件验证结果回调", logData, 6)

        // 关闭页面，延迟回调结果
        mContext?.finish()
        // The activity is finished first and the caller is told 300 ms later. After the callback,
        // the top-activity check can then log when a CtripPayActivity2 is still open and not
        // finishing.
        ThreadUtils.postDelayed({
            callback.onVerifyResult(json)

            // The callback has already run at this point. Any throwable from clearing the enter
            // count or from the page check is swallowed, so it cannot affect the delivered result.
            try {
                // 清除重复进入次数
                RepeatEnterPwdAlarm.clearEnterTimes()
                val top = FoundationContextHolder.getCurrentActivity()
                if (top is CtripPayActivity2 && !top.isFinishing){
                    payFullLinkLog("o_pay_pwd_page_no_close", "密码组件回调后，页面未关闭",pageViewModel.getLogExtData(""),1)
                }
            } catch (e: Throwable) {
            }
        }, 300L)
    }

    /**
     * 参数解析
     */
    private fun praseParams(): Int {
        // requestID is the only field that can reject the request. When it is empty or missing,
        // the method returns -1 and startVerify shows "(Pay-1)". For fingerprint pay, the loading
        // indicator is dismissed first.
        pageViewModel.verifyType = requestData.optInt("type", 0)
        pageViewModel.isFingerprintPay = requestData.optBoolean("isFingerprintPay", false)
        pageViewModel.requestID = requestData.optString("requestID", "")
        if (TextUtils.isEmpty(pageViewModel.requestID)) {
            if (pageViewModel.isFingerprintPay) {
                PayPasswordUtil.sendDismissLoading(pageViewModel)
            }
            return -1
        }
        pageViewModel.subTitle = requestData.optString("pwdHintText", "")
        pageViewModel.fingerHintText = requestData.optString("fingerHintText", "")
        pageViewModel.sendMsgChannel = requestData.optString("sendMsgChannel", "")

        // shouldOpenFingerPay is overwritten only when the key exists; otherwise the view model's
        // own value is kept.
        if (requestData.has("shouldOpenFingerPay"))
            pageViewModel.shouldOpenFingerPay = requestData.optBoolean("shouldOpenFingerPay", true)
        pageViewModel.notShowSuccess = requestData.optBoolean("notShowSuccess", false)
        pageViewModel.hideLoading = requestData.optBoolean("hideLoading", false)
        pageViewModel.isFullScreen = requestData.optBoolean("isFullScreen", false)
        pageViewModel.source = requestData.optString("source", "")
        pageViewModel.loadingStyle = requestData.optInt("loadingStyle", 1)
        pageViewModel.loadingText = requestData.optString("loadingText", PayResourcesUtil.getString(R.string.pay_loading_default_text))
        pageViewModel.sourceToken = requestData.optString("sourceToken", "")
        // authInfo is parsed only when its string form is non-blank, and any parse exception
        // leaves it null.
        pageViewModel.authInfo = try {
            val authInfo = requestData.optString("authInfo", "")
            if (authInfo.isBlank()) null else JSONs.parseObject(requestData, "authInfo", AuthInfo::class.java)
        } catch (e: Exception) {
            null
        }
        // The top-level phoneNo, smsCode and password keys each create an AuthInfo if none exists.
        // They then overwrite the matching field of any parsed authInfo.
        if (requestData.has("phoneNo")) {
            if (pageViewModel.authInfo == null)
                pageViewModel.authInfo = AuthInfo()
            pageViewModel.authInfo?.phoneNo = requestData.optString("phoneNo", "")
        }
        pageViewModel.countryCode = requestData.optString("countryCode", "")
        pageViewModel.showPhoneNo = requestData.optString("showPhoneNo", "")
        // With no default given, a missing payMethod reads as 0.
        pageViewModel.payMethod = requestData.optInt("payMethod")

        if (requestData.has("smsCode")) {
            if (pageViewModel.authInfo == null)
                pageViewModel.authInfo = AuthInfo()
            pageViewModel.authInfo?.smsCode = requestData.optString("smsCode", "")
        }

        if (requestData.has("password")) {
            if (pageViewModel.authInfo == null)
                pageViewModel.authInfo = AuthInfo()
            pageViewModel.authInfo?.password = requestData.optString("password", "")
        }
        // This value must be set before startInitVerify is first touched, because it chooses the
        // presenter class.
        pageViewModel.apiCallType = requestData.optInt("apiCallType", 0)
        pageViewModel.merchantId = requestData.optString("merchantId", "")
        ViewUtil.customTry(this){
            pageViewModel.orderInfo = JSONs.parseObject(requestData, "orderInfo", PayOrderCommModel::class.java)
        }

        ViewUtil.customTry(this){
            pageViewModel.leadInfo = JSONs.parseObject(requestData, "leadInfo", PayLeadInfoModel::class.java)
        }
        pageViewModel.leadType = requestData.optString("leadType")
        pageViewModel.talneLioId = requestData.optString("talneLioId")
        pageViewModel.paymentTraceId = requestData.optString("paymentTraceId")
        pageViewModel.isNewDegrade = requestData.optBoolean("isNewDegrade",false)
        return 0
    }

    /**
     * 展示验证页面
     */
    private fun processVerifyMethod(touchInfo: TouchPayInformation?, ctripPaymentDeviceInfosModel: CtripPaymentDeviceInfosModel?) {
        // This needs the activity that execute stored. The verify method reports back through the
        // same verifyCallback.
        val method = VerifyFactory.create(mContext!!, this.verifyCallback, pageViewModel, touchInfo, ctripPaymentDeviceInfosModel)
        // The nonce is copied from the view model as it stands when init has succeeded.
        method.mNonce = pageViewModel.nonce
        ViewUtil.customTry(this){
            method.degradeVerify = requestData.optBoolean("degradeVerify", false)
        }
        method.verify()
    }

    companion object {
        fun getInstance(requestJson: JSONObject, callback: ICtripPayVerifyResultCallback): CTPVerifyManager {
            return CTPVerifyManager(requestJson, callback)
        }
    }

    /**
     * 开始验密或指纹引导页
     */
    override fun execute(context: CtripBaseActivity?) {
        this.mContext = context
        // 传入引导信息时直接进入指纹引导
        if (requestData.has("leadInfo")) {
            val leadInfo = requestData.optString("leadInfo", "")
            if (!leadInfo.isBlank()) {
                payFullLinkLog("o_pay_start_verify_type", "独立引导", pageViewModel.getLogExtData("独立引导"))
                FingerprintGuidePresenter(context, verifyCallback, pageViewModel).go2Guide()
                return
            }
        }
        // The lock is cleared and leftover half-screen fragments are removed, so a
        // refreshComponent rerun starts init on an empty fragment stack.
        pageViewModel.isLock = false
        PayHalfFragmentUtil.removeHalfScreenAllFragment(mContext?.supportFragmentManager)

        // 正常验密流程
        startInitVerify.startInitVerify()
    }

    /**
     * 开始验密
     */
    fun startVerify(context: Activity?): Boolean {
        // A nonzero code stops the flow before anything is recorded or launched. The toast shows
        // the code, and false is returned to the caller.
        val code = praseParams()
        if (code != 0) {
            CommonUtil.showToast("系统繁忙,请稍后重试(Pay$code)")
            PayPasswordUtil.sendWarnLog(PayPwdLogError.PAY_VERIFY_PASSWORD_PARAM_ERROR)
            return false
        }
        // Records this entry attempt; finalCallBack clears the count once a result is delivered.
        RepeatEnterPwdAlarm.enterVerifyNoCBAlarm(pageViewModel.talneLioId, pageViewModel.sourceToken)
        payFullLinkLog("o_pay_start_verify_password", "BU开始调用密码组件", pageViewModel.getLogExtData("开始密码验证"), 6)
        // Passes this manager to the pay activity as its IExecuteController. The flow then
        // continues through execute with a CtripBaseActivity context.
        ActivityUtils.startCtripPayActivity2(context, this, 1)
        return true
    }
}

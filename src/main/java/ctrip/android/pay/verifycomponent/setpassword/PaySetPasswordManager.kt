/*
 * Runs a set-password flow from a JSON parameter string. The constructor parses that string into
 * an init model. startSetPassword validates the model and launches a pay activity through
 * ActivityUtils, handing this manager over. execute then stores the activity and branches: when
 * CtripPayInit.isQunarApp() is true it delegates to a QRN set-password flow, otherwise it fetches
 * init data from the server and opens PaySetPasswordPresenter. Results are reported through
 * payCallback, which forwards the result string to the outer callback, finishes the stored
 * activity and clears the reference.
 */
package ctrip.android.pay.verifycomponent.setpassword

import android.app.Activity
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson.JSON

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.business.openapi.IPayCallback
import ctrip.android.pay.business.utils.PayBusinessUtil
import ctrip.android.pay.business.verify.fingeridentify.FingerPassUtil
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.provider.PayHttpAdapterCallback
import ctrip.android.pay.foundation.util.ActivityUtils
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper
import ctrip.android.pay.foundation.util.JSONs
import ctrip.android.pay.foundation.util.payFullLinkLog
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.util.ViewUtil.customTry
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel
import ctrip.android.pay.paybase.utils.password.IPayPasswordCallback
import ctrip.android.pay.verifycomponent.R
import ctrip.android.pay.verifycomponent.model.PayPasswordABTestModel
import ctrip.android.pay.verifycomponent.model.PaySetPasswordInitModel
import ctrip.android.pay.verifycomponent.model.PaySetPasswordModel
import ctrip.android.pay.verifycomponent.model.PaySetPasswordResultStatus
import ctrip.android.pay.verifycomponent.sotp.PayVerifySotpClient
import ctrip.android.pay.verifycomponent.sotp.model.PayPwdGuideInitResponse
import ctrip.android.pay.verifycomponent.util.PayPasswordUtil
import ctrip.android.pay.verifycomponent.util.PayPwdLogError
import ctrip.android.pay.verifycomponent.util.RepeatEnterPwdAlarm
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.foundation.util.threadUtils.ThreadUtils

import org.json.JSONObject

/**
 * 设置密码流程类
 */
class PaySetPasswordManager constructor(
    private val callback: IPayCallback?,
    val params: String?
) : IPayPassworkTask<PaySetPasswordInitModel> {

    /**
     * Parsed init model; it stays null when params is blank or malformed, which later makes
     * checkParams fail and start report a resolve-params error.
     */
    private var data: PaySetPasswordInitModel? = null

    init {
        // runCatching swallows JSON errors, so a malformed string leaves data null instead of
        // throwing from the constructor.
        runCatching {
            if (params.isNullOrBlank()) {
                payFullLinkLog("o_pay_setpassword_params_error", "设置密码入参为空", hashMapOf("data" to "params is null"))
                return@runCatching
            }
            val tempData = PaySetPasswordInitModel()
            val jsonObj = JSONObject(params)
            tempData.source = jsonObj.optString("source")
            tempData.passwordToken = jsonObj.optString("passwordToken")
            tempData.ext = jsonObj.optString("ext")
            tempData.isFullScreen = jsonObj.optBoolean("isFullScreen", false)  //是否全面屏 default false
            tempData.talneLioId = jsonObj.optString("talneLioId", "")
            // orderInfo is parsed in its own runCatching, so a bad orderInfo only nulls that field
            // and keeps the values read above.
            val orderInfo = kotlin.runCatching {
                JSONs.parseObject(jsonObj, "orderInfo", PayOrderCommModel::class.java)
            }.getOrElse { null }
            tempData.orderInfo = orderInfo
            data = tempData
        }
    }

    /**
     * Only source is required; a null model or a blank source logs a warning and returns false.
     */
    override fun checkParams(params: PaySetPasswordInitModel?): Boolean {
        val source: String? = params?.source
        if (source.isNullOrBlank()) {
            PayPasswordUtil.sendWarnLog(PayPwdLogError.PAY_SET_PASSWORD_TYPE_ERROR)
            return false
        }
        return true
    }

    /**
     * Set by execute and cleared by payCallback, so the null checks in qSetPassword drop results
     * that arrive after the flow has finished.
     */
    private var mContext: FragmentActivity? = null

    /**
     * The outer callback gets the result before the activity is finished; mContext is nulled
     * afterwards so a second result cannot finish the activity again.
     */
    private val payCallback = object : IPayCallback{
        override fun onCallback(data: String) {
            callback?.onCallback(data)
            mContext?.finish()
            mContext = null
        }
    }
    /**
     * 设置密码页面
     */
    private fun goToSetPasswordPage(viewModel: PaySetPasswordModel) {
        // Shadows the field; if the activity is already gone, no page is opened. The presenter is
        // built only for its side effects and no reference is kept.
        val mContext = this.mContext ?: return
        PaySetPasswordPresenter(mContext, viewModel, payCallback, data?.orderInfo)
    }

    /**
     * 请求设置密码的初始化信息
     */
    private fun initVerifyType() {
        // This early return reports nothing to the callback.
        if (mContext == null) {
            PayLogUtil.payLogDevTrace("o_pay_setpassword_params_error", "context is null")
            return
        }
        PayVerifySotpClient.sendGuidPwdInitServer(data?.source, data?.passwordToken, data?.ext, object : PayHttpAdapterCallback<PayPwdGuideInitResponse> {

            override fun onSucceed(response: PayPwdGuideInitResponse?) {
                val code = response?.head?.code

                // Only head code 100000 with a non-null response counts as success.
                if (response != null && code != null && code == 100000) {
                    val init = PaySetPasswordModel()
                    // The token from the response replaces passwordToken, so later results carry
                    // the new token; if data is null it stays null.
                    data = data?.apply {
                        passwordToken = response.token
                    }
                    init.initModel = data
                    init.allowSkip = response.allowSkip == "Y"
                    init.isGuideSafePhone = response.guideSafePhone == "Y"
                    init.defaultSafePhone = response.defaultSafePhone
                    init.safePhone = response.defaultSafePhone
                    init.protocolTitle = response.protocolTitle
                    init.protocolUrl = response.protocolUrl
                    init.isSupportFinger = FingerPassUtil.isDeviceSupportFinger(mContext)
                    init.title = response.title
                    init.subTitle = response.subTitle
                    init.keyboardTitle = response.keyboardTitle
                    init.confirmTitle = response.confirmTitle
                    init.confirmSubTitle = response.confirmSubTitle
                    init.countryCode = ViewUtil.checkString(response.countryCode, "86")
                    init.isShowCountryCode = response.showCountryCode ?: false
                    // abTestInfo is parsed only when non-empty, otherwise it is left unset.
                    if (!TextUtils.isEmpty(response.abTestInfo)) {
                        customTry {
                            init.abTestInfo = JSON.parseObject(response.abTestInfo, PayPasswordABTestModel::class.java)
                        }
                    }

                    // The colour is written only when parseColor returns non-null, and it goes to
                    // CodeBasedThemeHelper rather than to this instance.
                    ViewUtil.parseColor(response.backgroundColor)?.let {
                        CodeBasedThemeHelper.setPasswordPrimary = it
                    }

                    goToSetPasswordPage(init)
                } else {
                    // Example: head code 4001 shows the server message, and on confirm reports
                    // PASSWORD_EXIST with the current token; a null response or any other code,
                    // e.g. 500, goes to the retry dialog in onFailed.
                    if (response == null || response.head?.code != 4001) {
                        onFailed(response?.head?.message, response?.head?.code)
                    } else {
                        AlertUtils.showSingleButtonExcute(mContext, response.head?.message, PayResourcesUtil.getString(R.string.pay_determine)) {
                            payCallback.onCallback(PaySetPasswordResultStatus.PASSWORD_EXIST.getPasswordResult(data?.passwordToken))
                        }
                    }
                }
            }

            override fun onFailed(message: String?, errorCode: Int?) {
                // The message and code are ignored and fixed text is shown. Retry re-runs
                // initVerifyType with the same data, while cancel reports PASSWORD_SET_CANCEL.
                AlertUtils.showCustomDialog(mContext, PayResourcesUtil.getString(R.string.pay_foundation_net_error_to_retry), PayResourcesUtil.getString(R.string.pay_foundation_retry), PayResourcesUtil.getString(R.string.pay_cancel), CtripDialogHandleEvent {
                    initVerifyType()
                }, {
                    payCallback.onCallback(PaySetPasswordResultStatus.PASSWORD_SET_CANCEL.getPasswordResult(data?.passwordToken))
                }, "")
            }
        })
    }

    private fun qSetPassword() {
        PayLogUtil.payLogDevTrace("o_pay_qrn_start_set_pwd")

        PayBusinessUtil.qrnPaySetPassword(mContext, params, object : IPayPasswordCallback {
            override fun callback(result: String?) {
                // Only "fail" and "succeed" are handled; any other result produces no callback and
                // leaves the activity open. The failure result is built with an empty token.
                if (mContext != null && result == "fail") {
                    payCallback.onCallback(PaySetPasswordResultStatus.PASSWORD_SET_FAILED.getPasswordResult(""))
                }
                if (mContext != null && result == "succeed") {
                    payCallback.onCallback(PaySetPasswordResultStatus.PASSWORD_SET_SUCCESS.getPasswordResult(data?.passwordToken))
                }
            }
        })
    }

    /**
     * Validation runs first; on failure the error goes through payCallback and no activity is
     * started. After that come the repeat-entry alarm and the log, and last this manager is passed
     * to startCtripPayActivity2.
     */
    private fun start( context: Activity?): Boolean {
        if (!checkParams(data)) {
            payCallback.onCallback(PaySetPasswordResultStatus.PASSWORD_SET_RESOLVE_PARAMS_ERROR.getPasswordResult(data?.passwordToken))
            return false
        }
        RepeatEnterPwdAlarm.repeatEnterSetAlarm(data)
        payFullLinkLog("o_pay_start_set_password", "开始调用设置密码", hashMapOf("data" to data), 6)
        ActivityUtils.startCtripPayActivity2(context, this, 1)
        return true
    }

    override fun execute(activity: CtripBaseActivity?) {
        this@PaySetPasswordManager.mContext = activity
        if (CtripPayInit.isQunarApp()) {
            qSetPassword()
        } else {
            initVerifyType()
        }
    }

    /**
     * Off the main thread, start is posted and true is returned at once, so a parameter failure
     * there shows up only through the callback, not through the return value.
     */
    fun startSetPassword(context: Activity?): Boolean {
        if (!ThreadUtils.isMainThread()) {
            ThreadUtils.runOnUiThread( Runnable{
                start( context)
            })
        } else {
            return start( context)
        }
        return true
    }
    companion object{
        /**
         * Only a String first argument is used; getInstance(cb, 42) gives null params, which
         * leaves data null so start reports a resolve-params error.
         */
        fun getInstance(callback: IPayCallback?, vararg params:Any?): PaySetPasswordManager {
            return PaySetPasswordManager(callback,if (params.isNotEmpty() && params[0] is String)params[0] as String else null)
        }
    }

}

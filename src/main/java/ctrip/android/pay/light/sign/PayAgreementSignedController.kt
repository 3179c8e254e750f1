/*
 * Runs a third-party agreement signing for the brandIds "AlipayQuick" and "WechatQuick", from a
 * parameter check through a final status query, and reports a single integer result code to the
 * caller's IPayAgreementSignedCallback. startAgreementSigned validates the model and passes this
 * controller to ActivityUtils.startCtripPayActivity2, while execute stores the activity it
 * receives and sends the sign request. The sign response can end the flow, offer a retry dialog,
 * launch the third-party sign activity, or fetch an auth code and send the request again. After
 * third-party signing, the status query chooses between codes 0 and 1. The model, the current
 * activity and the collection id are shared state that these asynchronous callbacks read and
 * change, so the status query only makes sense after a sign response has set the collection id.
 */
package ctrip.android.pay.light.sign

import android.text.TextUtils

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.basebusiness.login.WechatUserInfoCallBack
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.bus.Bus
import ctrip.android.pay.business.common.callback.IPayAgreementSignedCallback
import ctrip.android.pay.business.common.model.PayAgreementSignedModel
import ctrip.android.pay.foundation.controller.IExecuteController
import ctrip.android.pay.foundation.exception.CtripPayException
import ctrip.android.pay.foundation.server.service.PaymentSignContractResponse
import ctrip.android.pay.foundation.server.service.QueryThirdPayStatusResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.ActivityUtils
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.light.LightPaySOTPClient
import ctrip.android.pay.light.R
import ctrip.android.pay.light.common.callback.IAgreementSignedResult
import ctrip.android.pay.light.common.util.LightPayUtils
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.business.comm.SOTPClient
import ctrip.foundation.util.StringUtil

import org.json.JSONObject

/**
 * Each nullable parameter is copied into a mutable field by the init block, so later code reads
 * the fields and not the constructor values.
 */
class PayAgreementSignedController(
    mBuActivity: CtripBaseActivity?,
    mSignModel: PayAgreementSignedModel,
    mBuSignCallback: IPayAgreementSignedCallback?
) : IExecuteController {
    /**
     * Starts as the caller's activity and is replaced by the activity passed to execute; dialogs,
     * request fragment managers and finishCurrentActivity all use whichever value is current.
     */
    private var mCurrentActivity: CtripBaseActivity?
    private var mPayAgreementSignedModel: PayAgreementSignedModel?
    private var mPayAgreementSignedCallback: IPayAgreementSignedCallback?
    private var mShouldToast = false
    /**
     * Empty until a sign response arrives; the status query sends it, so a query made before any
     * sign response sends an empty id.
     */
    private var mCollectionId = ""

    /**
     * Every reported result goes through here, with the codes used in this class being 0 for an
     * opened agreement, 1 for failure, 2 after the result-0 error dialog and 4 from the
     * installation dialog.
     */
    private fun callback2BU(resultCode: Int) {
        if (PatchProxy.proxy(arrayOf(resultCode), this, changeQuickRedirect, false, 20314, arrayOf(Int::class.javaPrimitiveType)).isSupported) {
            return
        }
        // The current activity is finished before the caller is notified, so the caller's onResult
        // runs after the finish request.
        mCurrentActivity?.finishCurrentActivity()
        mPayAgreementSignedCallback?.onResult(resultCode)
    }

    /**
     * 检查前置
     */
    private fun checkParam(): Int {
        // When the proxy reports isSupported, its result is returned instead of the checks; this
        // pattern repeats in every method below.
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20311, arrayOf())
        if (result.isSupported) return result.result as Int
        // The checks run in a fixed order and return the first failing code, so a null model
        // always gives 3000 even though brandId and busType are unknown.
        if (mPayAgreementSignedModel == null) {
            return PARAM_ERROR
        }
        if (TextUtils.isEmpty(mPayAgreementSignedModel!!.brandId)) {
            return BRANDID_ERROR
        }
        // A zero result means every check passed; for example a model with brandId "WechatQuick"
        // and busType 0 gives BUSTYPE_ERROR, which is 3002.
        return if (mPayAgreementSignedModel!!.busType == 0) {
            BUSTYPE_ERROR
        } else 0
    }

    /**
     * sotp回调获取SignResult，发送查询signResult
     */
    private val mSignCallback: PaySOTPCallback<PaymentSignContractResponse>
        /**
         * Each read of this property builds a new callback object, so passing mSignCallback again,
         * as the authorization path does, hands the request a fresh instance.
         */
        private get() {
            val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20306, arrayOf())
            if (result.isSupported) return result.result as PaySOTPCallback<PaymentSignContractResponse>
            return object : PaySOTPCallback<PaymentSignContractResponse> {
                override fun onSucceed(response: PaymentSignContractResponse) {
                    if (PatchProxy.proxy(arrayOf(response), this, changeQuickRedirect, false, 20325, arrayOf(PaymentSignContractResponse::class.java)).isSupported) {
                        return
                    }
                    // 签协议时保存下Id，之后查询使用
                    mCollectionId = response.collectionId
                    // The auth code is cleared on every response, so an auth code set below only
                    // travels with the single request that is resent right after it is set.
                    mPayAgreementSignedModel?.authCode = ""
                    // result 0 shows an error dialog and then reports 2, result 1 offers a retry,
                    // 18 and 19 start third-party signing, 42 asks for authorization, and any
                    // other value reports 1.
                    when (response.result) {
                        0 -> {
                            AlertUtils.showErrorInfo(mCurrentActivity, response.resultMessage,
                                    PayResourcesUtil.getString(R.string.pay_yes_i_know),
                                    "pay_light_signed_dispense_with_open_again") {
                                if (PatchProxy.proxy(arrayOf(this@PayAgreementSignedController), null, changeQuickRedirect, true, 20327, arrayOf(PayAgreementSignedController::class.java)).isSupported) {
                                    return@showErrorInfo
                                }
                                callback2BU(2)
                            }
                        }
                        1 -> {//请重试
                            retry(response.resultMessage)
                        }
                        18, 19 -> {//拉起第三方签约
                            // The third-party signature from the response is stored on the model
                            // before the model is handed to the sign activity, whose outcome comes
                            // back through mSignResultCallback.
                            mPayAgreementSignedModel?.signature = response.thirdPaySigurature
                            LightPayUtils.startPayAgreementSignedActivity(
                                    mCurrentActivity, mPayAgreementSignedModel,
                                    mSignResultCallback
                            )
                        }
                        42 -> {//需要用户同意授权
                            // Fetches the user's info through the Bus route "login/fetchWXInfo"
                            // and reads its authCode field.
                            Bus.callData(mCurrentActivity, "login/fetchWXInfo", object : WechatUserInfoCallBack {
                                override fun onResponse(result: JSONObject?) {
                                    if (PatchProxy.proxy(arrayOf(result), this, changeQuickRedirect, false, 20329, arrayOf(JSONObject::class.java)).isSupported) {
                                        return
                                    }
                                    val authCode = result?.optString("authCode")
                                    // A null result or a missing or empty authCode ends the flow
                                    // with code 1 and does not resend.
                                    if (StringUtil.emptyOrNull(authCode)) {
                                        callback2BU(1)
                                    } else {
                                        // With an auth code present, the same model is sent again,
                                        // so its response runs through this callback's result
                                        // switch again.
                                        mPayAgreementSignedModel?.authCode = authCode!!
                                        LightPaySOTPClient.sendThirdSignOrQuery(mPayAgreementSignedModel,
                                                mCurrentActivity?.supportFragmentManager,
                                                mSignCallback)
                                    }
                                }
                            }, true)
                        }
                        else -> {//被认为是错误，结束
                            callback2BU(1)
                        }
                    }
                }

                // A transport failure clears any auth code, logs the SOTP error code (null when
                // there is no error object) and offers the retry dialog with the network error
                // text.
                override fun onFailed(error: SOTPClient.SOTPError?) {
                    if (PatchProxy.proxy(arrayOf(error), this, changeQuickRedirect, false, 20326, arrayOf(SOTPClient.SOTPError::class.java)).isSupported) {
                        return
                    }
                    mPayAgreementSignedModel?.authCode = ""
                    PayLogUtil.payLogDevTrace("o_pay_send_signed_fail", error?.errorCode?.toString())
                    retry(PayResourcesUtil.getString(R.string.pay_foundation_network_error))
            }
            }
        }

    /**
     * The third-party sign activity reports through this object: success and unknown outcomes both
     * confirm the result with the server, and an exception ends the flow.
     */
    val mSignResultCallback: IAgreementSignedResult
        get() {
            val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20307, arrayOf())
            if (result.isSupported) return result.result as IAgreementSignedResult
            return object : IAgreementSignedResult {
                override fun onSuccess() {
                    if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20331, arrayOf()).isSupported) {
                        return
                    }
                    // The query is skipped when the model is null, and in that case no result code
                    // reaches the caller.
                    if (mPayAgreementSignedModel != null) {
                        LightPaySOTPClient.queryThirdPayStatus(mCurrentActivity?.supportFragmentManager,
                                mPayAgreementSignedModel!!.busType,
                                mPayAgreementSignedModel!!.brandId,
                                mPayAgreementSignedModel!!.orderId,
                                mCollectionId,
                                mPayAgreementSignedModel?.subType,
                                "",
                                mQuerySignResultCallback)
                    }
                }

                /**
                 * An unknown outcome sends the same status query as onSuccess, so the server's
                 * thirdPayStatus decides the result in both cases.
                 */
                override fun onUnknown() {
                    if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20332, arrayOf()).isSupported) {
                        return
                    }
                    if (mPayAgreementSignedModel != null) {
                        LightPaySOTPClient.queryThirdPayStatus(mCurrentActivity?.supportFragmentManager,
                                mPayAgreementSignedModel!!.busType,
                                mPayAgreementSignedModel!!.brandId,
                                mPayAgreementSignedModel!!.orderId,
                                mCollectionId,
                                mPayAgreementSignedModel?.subType,
                                "",
                                mQuerySignResultCallback)
                    }
                }

                override fun exception(code: Int) {
                    if (PatchProxy.proxy(arrayOf(code), this, changeQuickRedirect, false, 20330, arrayOf(Int::class.javaPrimitiveType)).isSupported) {
                        return
                    }
                    // The failure is reported before the exception code is logged.
                    callback2BU(1)
                    PayLogUtil.payLogDevTrace("o_pay_sign_exception", code.toString() + "")
                }
            }
        }

    /**
     * sotp回调获取queryResult
     */
    private val mQuerySignResultCallback: PaySOTPCallback<QueryThirdPayStatusResponse> =
            object : PaySOTPCallback<QueryThirdPayStatusResponse> {
                // Created once with the controller, so every status query shares this one
                // instance.
                override fun onSucceed(response: QueryThirdPayStatusResponse) {
                    if (PatchProxy.proxy(arrayOf(response), this, changeQuickRedirect, false, 20322, arrayOf(QueryThirdPayStatusResponse::class.java)).isSupported) {
                        return
                    }
                    // Success needs both fields: result 0 with thirdPayStatus 1 reports 0, while
                    // result 0 with thirdPayStatus 0, or any nonzero result, reports 1.
                    if (response.result == 0 && response.thirdPayStatus == 1) {
                        // 开启完成
                        if (mShouldToast) {
                            CommonUtil.showToast("开启成功")
                        }
                        callback2BU(0)
                    } else {
                        callback2BU(1)
                    }
                }

                // A failed status query reports 1 directly and offers no retry.
                override fun onFailed(error: SOTPClient.SOTPError?) {
                    if (PatchProxy.proxy(arrayOf(error), this, changeQuickRedirect, false, 20323, arrayOf(SOTPClient.SOTPError::class.java)).isSupported) {
                        return
                    }
                    callback2BU(1)
                }
            }

    /**
     * 安装检测，有需要的话处理
     */
    private fun handlePackageInstallation(): Boolean {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20315, arrayOf())
        if (result.isSupported) return result.result as Boolean
        // The dialog event handed to the support checks reports code 4 when it fires.
        val event = CtripDialogHandleEvent {
            if (PatchProxy.proxy(arrayOf(this@PayAgreementSignedController), null, changeQuickRedirect, true, 20318, arrayOf(PayAgreementSignedController::class.java)).isSupported) {
                return@CtripDialogHandleEvent
            }
            callback2BU(4)
        }
        // A null model yields a null brandId, which matches neither brand and leads to false.
        val brandId = if (mPayAgreementSignedModel != null) mPayAgreementSignedModel!!.brandId else null
        // Only these two exact brandId values can return true; any other brand returns false, so
        // sendAgreementSign sends nothing and no result code is reported.
        return if (brandId == "AlipayQuick") {//支付宝
            LightPayUtils.isSupportAlipaySign(mCurrentActivity, event)
        } else if (brandId == "WechatQuick") {//微信
            LightPayUtils.isSupportWechatSign(mCurrentActivity, event)
        } else {
            false
        }
    }

    /**
     * 签协议操作前置条件
     */
    @Throws(CtripPayException::class)
    private fun preCheck() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20310, arrayOf()).isSupported) {
            return
        }
        // A nonzero check code becomes part of the exception message, for example 3001 gives
        // "(Pay3001)".
        val paramCode = checkParam()
        if (paramCode != 0) {
            throw CtripPayException("系统繁忙,请稍后重试(Pay$paramCode)")
        }
    }

    private fun sendAgreementSign() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20312, arrayOf()).isSupported) {
            return
        }
        // The sign request is sent only when the support check for the brand returns true; this
        // check also runs again on each retry.
        if (handlePackageInstallation()) {
            LightPaySOTPClient.sendThirdSignOrQuery(mPayAgreementSignedModel, mCurrentActivity?.supportFragmentManager, mSignCallback)
        }
    }

    private fun retry(errorInfo: String) {
        if (PatchProxy.proxy(arrayOf(errorInfo), this, changeQuickRedirect, false, 20313, arrayOf(String::class.java)).isSupported) {
            return
        }
        // The activity is read with a non-null assertion, so this method expects execute or the
        // constructor to have set one.
        val activity = mCurrentActivity!!
        // The first handler restarts from sendAgreementSign, with its support check and a new sign
        // request, while the second ends the flow with code 1.
        LightPayUtils.queryThirdPayFailedDialog(activity, errorInfo,
                CtripDialogHandleEvent {
                    if (PatchProxy.proxy(arrayOf(this@PayAgreementSignedController), null, changeQuickRedirect, true, 20316, arrayOf(PayAgreementSignedController::class.java)).isSupported) {
                        return@CtripDialogHandleEvent
                    }
                    sendAgreementSign()
                },
                CtripDialogHandleEvent {
                    if (PatchProxy.proxy(arrayOf(this@PayAgreementSignedController), null, changeQuickRedirect, true, 20317, arrayOf(PayAgreementSignedController::class.java)).isSupported) {
                        return@CtripDialogHandleEvent
                    }
                    callback2BU(1)
                })
    }

    override fun execute(mCurrentActivity: CtripBaseActivity) {
        if (PatchProxy.proxy(arrayOf(mCurrentActivity), this, changeQuickRedirect, false, 20308, arrayOf(CtripBaseActivity::class.java)).isSupported) {
            return
        }
        // The activity given here replaces the one passed to the constructor before the request is
        // sent.
        this.mCurrentActivity = mCurrentActivity
        sendAgreementSign()
    }

    fun startAgreementSigned() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20309, arrayOf()).isSupported) {
            return
        }
        // A failed precheck only shows a toast with the exception message and returns, so the
        // caller's callback is not invoked.
        try {
            preCheck()
        } catch (e: CtripPayException) {
            CommonUtil.showToast(e.message)
            return
        }
        // This controller is passed as the IExecuteController that the started activity receives.
        ActivityUtils.startCtripPayActivity2(mCurrentActivity, this)
    }

    companion object {
        /**
         * These codes are returned by checkParam and shown to the user inside the precheck
         * message.
         */
        private val PARAM_ERROR = 3000
        private val BRANDID_ERROR = 3001
        private val BUSTYPE_ERROR = 3002
        /**
         * Every method first calls PatchProxy.proxy with this field and its own numeric id; when
         * the returned result isSupported, the method returns that result, or simply returns,
         * instead of running its own body.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    init {
        mPayAgreementSignedCallback = mBuSignCallback
        mCurrentActivity = mBuActivity
        mPayAgreementSignedModel = mSignModel
    }
}

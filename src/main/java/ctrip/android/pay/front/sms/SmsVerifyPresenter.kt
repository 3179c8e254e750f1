/*
 * Sends and checks SMS verification codes for a payment step, using either a bank-card SMS path or
 * a risk SMS path depending on smsType. sendSmsCode either hands off to a lazily created
 * BankCardSmsSendPresenter or asks PayBusinessUtil.callPasswordWithApi to send a code. In the risk
 * path it also stores a new requestId, which requestCheckSmsCode passes along when it checks the
 * code. Results go back through the ISmsSend callback. lossBankSms and lossRiskSms handle a code
 * that never arrived: the first shows a dialog built from cached text, and the second makes an API
 * call whose result code decides the next step. setSmsType and setCanLoadListener should be called
 * before sending, because they choose the branch and the failure listener.
 */
package ctrip.android.pay.front.sms

import android.text.TextUtils
import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.business.utils.PayBusinessUtil
import ctrip.android.pay.business.verify.ICtripPayVerifyResultCallback
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayCommonUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.front.util.PayFrontUtil
import ctrip.android.pay.http.model.RiskAndPwdInfo
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayUtil
import org.json.JSONObject

/**
 * iSmsSend receives every outcome. When isDegrade is true, a successful code check reports
 * verifyCodeType "2" instead of "1", and the flag is also passed to the check call.
 */
class SmsVerifyPresenter(val iSmsSend: ISmsSend?, val payFrontInvocation: IPayInterceptor.Data?, private val isDegrade: Boolean? = false) {
    /**
     * Created on the first bank-path send and reused afterwards, so it keeps the canLoadView that
     * was set at that moment.
     */
    private var bankCardSmsSendPresenter: BankCardSmsSendPresenter? = null
    private var canLoadView: ((Boolean) -> Unit)? = null
    /**
     * Set by each risk-path send and used by the next code check; it stays null until a risk send
     * has run.
     */
    private var requestId: String? = null
    /**
     * Only the exact value "BankSMS" selects the bank path; any other value, including this
     * default, uses the risk path.
     */
    private var smsType: String = "RiskSMS"

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    fun setSmsType(smsType: String) {
        // If a Robust patch handles this call, the method returns without running its body; the
        // other methods start with the same guard.
        if (PatchProxy.proxy(arrayOf(smsType), this, changeQuickRedirect, false, 19399, arrayOf(String::class.java)).isSupported) return
        this.smsType = smsType
    }

    fun lossBankSms() {
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 19400, emptyArray<Class<*>>()).isSupported) return
        var alertInfo = ViewUtil.checkString(payFrontInvocation?.paymentCacheBean?.getStringFromTextList("31000101-bank-degrade-alert-info"))
        // With no cached alert text, no dialog is shown.
        if (TextUtils.isEmpty(alertInfo)) return
        var jsonObject: JSONObject? = null
        // If parsing fails, jsonObject stays null, so the optString calls below pass null to
        // checkString.
        ViewUtil.customTry(this) {
            jsonObject = JSONObject(alertInfo)
        }
        var title = ViewUtil.checkString(jsonObject?.optString("title"))
        var desc = ViewUtil.checkString(jsonObject?.optString("desc"))
        var starPhone = PayUtil.showStarForPhoneNO(payFrontInvocation?.paymentCacheBean?.selectPayInfo?.selectCardModel?.bankCardInfo?.phoneNum)
        // {0} becomes the masked phone number and {1} becomes the selected credit card's name with
        // its spaces removed; for example, a name of "My Bank" is inserted as "MyBank". The phone
        // and the name come from different models in the cache.
        var finalDesc = desc.replace("{0}", starPhone).replace("{1}", ViewUtil.checkString(payFrontInvocation?.paymentCacheBean?.cardViewPageModel?.selectCreditCard?.bankCardInfo?.name).replace(" ", ""))
        var cancelBtn = ViewUtil.checkString(jsonObject?.optString("cancelBtn"))
        // This dialog has one button with no click handler, and its body text is start-aligned.
        AlertUtils.showPaySingleButtonDialog(payFrontInvocation?.fragmentActivity, title, finalDesc, cancelBtn, Gravity.START, null)
    }

    fun lossRiskSms() {
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 19401, emptyArray<Class<*>>()).isSupported) return
        // The value is -1 when nothing is selected. isForeign is 1 only when the selected pay type
        // includes CREDIT.
        var selectPayType = payFrontInvocation?.paymentCacheBean?.selectPayInfo?.selectPayType ?: -1
        var isForeign = if (PaymentType.containPayType(selectPayType, PaymentType.CREDIT)) 1 else 0
        PayBusinessUtil.callPasswordWithApi(payFrontInvocation?.fragmentActivity, 6, "", "", "", "", "", payFrontInvocation?.paymentCacheBean?.orderInfoModel?.payOrderCommModel?.payToken ?: "", null, null, ICtripPayVerifyResultCallback { outJsonObject ->
            if (outJsonObject != null && outJsonObject.optInt("resultCode", 2) == 1) {
                var result = RiskAndPwdInfo()
                result.verifyCodeType = "1"
                result.verifyRequestId = outJsonObject.optString("requestID", "")
                result.riskVerifyToken = outJsonObject.optString("token", "")
                iSmsSend?.verifyCodeSuccess(result)
                return@ICtripPayVerifyResultCallback
            }
            // Result code 8 builds the same verify result as code 1 but sends it to
            // degradeToBankVerify instead of reporting success.
            if (outJsonObject != null && outJsonObject.optInt("resultCode", 2) == 8) {
                var result = RiskAndPwdInfo()
                result.verifyCodeType = "1"
                result.verifyRequestId = outJsonObject.optString("requestID", "")
                result.riskVerifyToken = outJsonObject.optString("token", "")
                iSmsSend?.degradeToBankVerify(result)
                return@ICtripPayVerifyResultCallback
            }
            if (outJsonObject != null && outJsonObject.optInt("resultCode", 2) == 6) {
                iSmsSend?.changeVerify(1, "1")
                return@ICtripPayVerifyResultCallback
            }
            // Codes 6 and 9 both call changeVerify and differ only in the first argument.
            if (outJsonObject != null && outJsonObject.optInt("resultCode", 2) == 9) {
                iSmsSend?.changeVerify(3, "1")
                return@ICtripPayVerifyResultCallback
            }

        }, payFrontInvocation?.paymentCacheBean?.orderInfoModel?.payOrderCommModel, null, isForeign, null)
    }

    fun requestCheckSmsCode(context: FragmentActivity?, cacheBean: PaymentCacheBean?, verifyCode: String) {
        if (PatchProxy.proxy(arrayOf(context, cacheBean, verifyCode), this, changeQuickRedirect, false, 19398, arrayOf(FragmentActivity::class.java, PaymentCacheBean::class.java, String::class.java)).isSupported) return
        // The bank path does not call the API here; it stores the code on the page model and lets
        // the intercepted payment call continue.
        if (smsType == "BankSMS") {
            cacheBean?.cardViewPageModel?.bankCardPageModel?.verifyCode = verifyCode
            payFrontInvocation?.proceed()
        } else {
            // The risk path checks the code against the displayed phone number and passes the
            // requestId saved by the last risk-path send.
            PayBusinessUtil.callPasswordWithApi(context, 3, cacheBean?.orderInfoModel?.payOrderCommModel?.merchantId, cacheBean?.riskVerifyViewModel?.getRiskShowPhoneNumber(), verifyCode, "", "ctrip_pay_predesk_pwdcheck", cacheBean?.orderInfoModel?.payOrderCommModel?.payToken
                    ?: "", requestId, null, ICtripPayVerifyResultCallback { outJsonObject ->
                if (outJsonObject != null && outJsonObject.optInt("resultCode", 2) == 1) {
                    var result = RiskAndPwdInfo()
                    result.verifyCodeType = if (isDegrade == true) "2" else "1"
                    result.verifyRequestId = outJsonObject.optString("requestID", "")
                    result.riskVerifyToken = outJsonObject.optString("token", "")
                    iSmsSend?.verifyCodeSuccess(result)
                    return@ICtripPayVerifyResultCallback
                }
                // Any result other than 1 clears the entered code and shows the server message, or
                // a built-in default message when none is given.
                iSmsSend?.clearSmsCode(true)
                var msg = outJsonObject?.optString("resultMessage")
                if (msg.isNullOrEmpty()) {
                    msg = "验证码错误"
                }
                PayFrontUtil.showToast(msg, context as? FragmentActivity)
            }, cacheBean?.orderInfoModel?.payOrderCommModel, cacheBean?.riskVerifyViewModel?.getSendPhoneAreaCode(), 0, isDegrade)
        }
    }

    fun sendSmsCode(context: FragmentActivity?, cacheBean: PaymentCacheBean?, isShowLoading: Boolean = true) {
        if (PatchProxy.proxy(arrayOf(context, cacheBean, isShowLoading), this, changeQuickRedirect, false, 19396, arrayOf(FragmentActivity::class.java, PaymentCacheBean::class.java, Boolean::class.java)).isSupported) return
        // Without a callback target, the listener is told false and nothing is sent.
        if (iSmsSend == null) {
            canLoadView?.invoke(false)
            return
        }
        if (smsType == "BankSMS") {
            if (bankCardSmsSendPresenter == null) {
                bankCardSmsSendPresenter = BankCardSmsSendPresenter(iSmsSend, payFrontInvocation, canLoadView)
            }
            bankCardSmsSendPresenter?.sendSmsCode(isShowLoading)
        } else {
            // A fresh id is generated for each send, but the send call itself passes null; the id
            // is only used by the later check.
            requestId = PayCommonUtil.getPasswordRequestId()
            PayBusinessUtil.callPasswordWithApi(context, 4, cacheBean?.orderInfoModel?.payOrderCommModel?.merchantId, cacheBean?.riskVerifyViewModel?.getRiskShowPhoneNumber(), "", "", "ctrip_pay_predesk_pwdcheck", cacheBean?.orderInfoModel?.payOrderCommModel?.payToken
                    ?: "", null, null, ICtripPayVerifyResultCallback { outJsonObject ->
                if (outJsonObject != null && outJsonObject.optInt("resultCode", 2) == 1) {
                    // The countdown starts before the success notice. On failure, the code is
                    // reset after the toast is shown.
                    iSmsSend.startCountDown()
                    iSmsSend.sendSmsSuccess()
                    return@ICtripPayVerifyResultCallback
                }
                var msg = outJsonObject?.optString("resultMessage")
                if (msg.isNullOrEmpty()) {
                    msg = "验证码发送失败，请稍后重试"
                }
                PayFrontUtil.showToast(msg, context)
                iSmsSend.resetSmsCode()
            }, cacheBean?.orderInfoModel?.payOrderCommModel, cacheBean?.riskVerifyViewModel?.getSendPhoneAreaCode(), 0, null)
        }
    }

    /**
     * Changing this after the first bank-path send does not reach the existing
     * BankCardSmsSendPresenter.
     */
    fun setCanLoadListener(canLoadView: ((canLoad: Boolean) -> Unit)?) {
        this.canLoadView = canLoadView
    }
}

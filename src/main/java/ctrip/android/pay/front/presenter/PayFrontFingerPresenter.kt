/*
 * Drives the fingerprint option of the front payment screen. It holds one PayFingerVerify and,
 * when built, starts a fingerprint-change check that can turn off finger pay and switch the view
 * to verify type 2. The title-right link and the bottom button both log traces. The link switches
 * the view to type 2. The button calls PayBusinessUtil.callPasswordWithApi, and on result code 1
 * it stores a fresh risk entry in cacheBean and calls verifyView.startVerify.
 */
package ctrip.android.pay.front.presenter

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.TextAppearanceSpan
import android.view.View
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.business.fragment.view.PayBottomView
import ctrip.android.pay.business.utils.PayBusinessUtil
import ctrip.android.pay.business.verify.ICtripPayVerifyResultCallback
import ctrip.android.pay.business.verify.fingeridentify.FingerprintFacade
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.front.util.PayFrontUtil
import ctrip.android.pay.http.model.RiskAndPwdInfo
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.verify.IPayVerify
import ctrip.android.pay.verify.IPayVerifyView
import ctrip.foundation.util.threadUtils.ThreadUtils
import org.json.JSONObject

/**
 * isDegrade is nullable and defaults to false; only a true value changes the verify code type
 * written after a successful check.
 */
class PayFrontFingerPresenter(val cacheBean: PaymentCacheBean?, val verifyView: IPayVerifyView<String>, val isDegrade: Boolean? = false)
    : CommonPresenter<IPayVerifyView<String>>(), IFrontFingerOrPassword {

    /**
     * The same instance is returned by getVerifyClass and used by checkResultCode for its
     * callPassword fallback.
     */
    private val verify = ctrip.android.pay.verify.PayFingerVerify(cacheBean, verifyView, 1)

    init {
        // Runs during construction, so the fingerprint-change callback can switch the view before
        // any button is pressed.
        initFingerVerifyType();
    }

    override fun getVerifyClass(): IPayVerify {
        return verify
    }

    override fun getTitleInfo(): Pair<CharSequence, (() -> Unit)?>? {
        // An empty title with no click action.
        return kotlin.Pair("", null)
    }

    override fun getTitleRightInfo(): Pair<CharSequence, (() -> Unit)?>? {
        val orderModel = cacheBean?.orderInfoModel?.payOrderCommModel
        PayLogUtil.logTrace("c_pay_prepose_usecode_show", PayLogUtil.getTraceExt(orderModel))

        val passwordText = PayResourcesUtil.getString(R.string.pay_front_use_password)
        val passwordLink = SpannableString(passwordText)
        // The span covers the whole string, from 0 to its length, so the entire text takes the
        // 13sp blue style.
        passwordLink.setSpan(TextAppearanceSpan(verifyView.getTargetActivity(), R.style.pay_text_13_0086F6), 0, passwordText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The lambda re-reads the order model at click time, logs the click and moves the view to
        // type 2.
        return kotlin.Pair(passwordLink
        ) {
            val clickOrderModel = cacheBean?.orderInfoModel?.payOrderCommModel
            PayLogUtil.logTrace("c_pay_prepose_usecode_click", PayLogUtil.getTraceExt(clickOrderModel))

            //密码
            verifyView.changeVerifyType(2)
        }
    }

    override fun getBottomView(): View {
        val orderModel = cacheBean?.orderInfoModel?.payOrderCommModel
        PayLogUtil.logTrace("c_pay_prepose_fingerprint_show", PayLogUtil.getTraceExt(orderModel))

        // bottom 按钮
        val buttonTitle = PayFrontUtil.getTakeSpendButtonTitle(cacheBean)
        // Builds the button from the theme background, a fingerprint icon, the computed title, a
        // height dimension and a text style.
        val bottomView = PayBottomView(verifyView.getTargetActivity(),
                CodeBasedThemeHelper.getButtonBackgroundId(), R.raw.pay_icon_touch_id_huawei_svg,
                buttonTitle, R.dimen.pay_dimen_43dp,
                R.style.pay_34_ffffff, 0)
        bottomView.setBottomClickListener {
            val clickOrderModel = cacheBean?.orderInfoModel?.payOrderCommModel
            PayLogUtil.logTrace("c_pay_prepose_fingerprint_click", PayLogUtil.getTraceExt(clickOrderModel))

            // Missing merchant id or pay token become empty strings; the phone number is passed as
            // is, possibly null.
            PayBusinessUtil.callPasswordWithApi(verifyView.getTargetActivity()
                    ,2
                    , cacheBean?.orderInfoModel?.payOrderCommModel?.merchantId?:""
                    , cacheBean?.riskVerifyViewModel?.riskShowPhoneNumber
                    , ""
                    , ""
                    , "ctrip_pay_predesk_pwdcheck"
                    , cacheBean?.orderInfoModel?.payOrderCommModel?.payToken?:""
                    , callback = object : ICtripPayVerifyResultCallback {
                override fun onVerifyResult(outJsonObject: JSONObject?) {
                    // Any non-success result stops here, because checkResultCode has already run
                    // its own fallback.
                    if(!checkResultCode(outJsonObject)) {
                        return
                    }
                    // 补充风控
                    val pwdVerifyInfo = RiskAndPwdInfo()
                    // true gives "1"; false or null gives "2".
                    pwdVerifyInfo.verifyCodeType = if (isDegrade == true) "1" else "2"
                    pwdVerifyInfo.verifyRequestId = outJsonObject?.optString("requestID", "")
                    pwdVerifyInfo.riskVerifyToken = outJsonObject?.optString("token", "")
                    // The list is replaced, not appended to, so only this latest entry remains.
                    cacheBean?.riskVerifyViewModel?.riskAndPwdInfos = ArrayList()
                    cacheBean?.riskVerifyViewModel?.riskAndPwdInfos?.add(pwdVerifyInfo)
                    // Verification starts only after the risk entry is stored, so it is present
                    // when verification begins.
                    verifyView.startVerify()
                }
            }, orderInfo = clickOrderModel, isDegrade = isDegrade)
        }
        return bottomView
    }

    private fun initFingerVerifyType() {
        FingerprintFacade.fingerprintModified(object : FingerprintFacade.CallResult {
            override fun onResult(modified: Boolean) {
                // An unmodified fingerprint needs no action.
                if (modified) {
                    //指纹已经改变
                    //关闭指纹支付状态，并 toast 提示
                    var content = cacheBean?.getStringFromTextList("31000101-Fingerprint-Change-Verification-Password-Text")
                    // Falls back to the packaged string when the text-list entry is null or empty.
                    if (TextUtils.isEmpty(content)) {
                        content = PayResourcesUtil.getString(R.string.pay_finger_modified)
                    }
                    // Copies the var into a val so the posted lambda captures a fixed value.
                    val finalContent = content
                    // Turning off finger pay, the toast and the switch to type 2 are posted
                    // together as one block.
                    ThreadUtils.post {
                        cacheBean?.payUserVerifyInfoModel?.payAccountInfoModel?.hasOpenFingerPay = false
                        CommonUtil.showToast(finalContent)
                        verifyView.changeVerifyType(2)
                    }
                }
            }
        })
    }

    private fun checkResultCode(outJsonObject: JSONObject?): Boolean {
        // A null object gives null and a missing key gives 2; in both cases the result is not 1
        // and the code falls through to callPassword.
        val resultCode: Int? = outJsonObject?.optInt("resultCode", 2)
        if (resultCode == 1) {
            return true
        } else if (resultCode == 6 || resultCode == 7) {
            // Code 6 sets hasOpenFingerPay to true and code 7 sets it to false, and both switch
            // the view to type 2.
            cacheBean?.payUserVerifyInfoModel?.payAccountInfoModel?.hasOpenFingerPay = resultCode == 6
            verifyView.changeVerifyType(2)
        }

        // Every result other than 1 reaches this call, including codes 6 and 7.
        verify.callPassword()
        return false
    }
}

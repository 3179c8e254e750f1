/*
 * Runs the password step of the front payment panel. getBottomView builds the code-input view and
 * keeps it in codeInputView, which clearInputText and controlSoftKeyboard act on later. A finished
 * entry is checked through PayBusinessUtil.callPasswordWithApi. On success a RiskAndPwdInfo is
 * stored in cacheBean and verifyView.startVerify is called. On failure the input is cleared and
 * the reply may open a dialog of other verify types. The forget-password, lock and set-password
 * paths leave to another page, then refresh the account info and reopen the keyboard when the user
 * comes back.
 */
package ctrip.android.pay.front.presenter

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StyleSpan
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import ctrip.android.basebusiness.eventbus.CtripEventCenter
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.R
import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.business.h5.PayJumpUtil
import ctrip.android.pay.business.http.model.GetAccountInfoResponseType
import ctrip.android.pay.business.utils.PayBusinessUtil
import ctrip.android.pay.business.verify.ICtripPayVerifyResultCallback
import ctrip.android.pay.business.view.PayCodeInputView
import ctrip.android.pay.foundation.activity.PayBaseActivity
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.listener.PayOnResumeListener
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.JSONs
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.view.PromptDialog
import ctrip.android.pay.front.viewmodel.DegradeVerifyItemsModel
import ctrip.android.pay.front.viewmodel.PayFrontHomeViewModel
import ctrip.android.pay.http.model.RiskAndPwdInfo
import ctrip.android.pay.http.service.PayRegularHttp
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.verify.IPayVerify
import ctrip.android.pay.verify.IPayVerifyView
import ctrip.android.pay.verify.PayPasswordVerify
import ctrip.android.pay.view.utils.go2HalfFragment
import ctrip.foundation.util.threadUtils.ThreadUtils
import org.json.JSONObject
import unnamed.PayFrontOtherVerifyTypeFragment

/**
 * Password verifier that hands the result back to verifyView, either by starting verification or
 * by switching to fingerprint or a degrade verify type.
 */
class PayFrontPasswordPresenter(val cacheBean: PaymentCacheBean?, val verifyView: IPayVerifyView<String>, val isDegrade: Boolean? = false) : CommonPresenter<IPayVerifyView<String>>(), IFrontFingerOrPassword {
    /**
     * Stays null until getBottomView runs and finds a PayCodeInputView, so the keyboard and clear
     * helpers do nothing before then.
     */
    private var codeInputView: PayCodeInputView? = null

    /**
     * Event name used both to register and to unregister the return listener in jumpToRNPage.
     */
    private val EVENTNAME_FINDPSDRET = "findPsdRet"

    private val verify: PayPasswordVerify

    init {
        // Built once with the activity known at construction; getVerifyClass returns this same
        // instance each time.
        verify = PayPasswordVerify(verifyView.getTargetActivity(), cacheBean, 0)
    }

    /**
     * Logs a show trace on every call, so each call yields a fresh view and rebinds codeInputView
     * to it.
     */
    override fun getBottomView(): View {
        PayLogUtil.logTrace("c_pay_prepose_password_show", PayLogUtil.getTraceExt(cacheBean?.orderInfoModel?.payOrderCommModel))
        val view = LayoutInflater.from(verifyView.getTargetActivity()).inflate(R.layout.pay_front_password_layout_v2, null, false)
        // The layout is inflated without a parent, so its root layout params are dropped; they are
        // set here to full width and wrapped height.
        view?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val v = (view?.findViewById<View>(R.id.payv2_verify_password_input) as? PayCodeInputView)?.apply {
            orderInfo = cacheBean?.orderInfoModel?.payOrderCommModel
            // Receives the entered password as it and sends it for checking with the current
            // merchantId and payToken, using empty strings when they are missing.
            resultCallback = {
                PayBusinessUtil.callPasswordWithApi(verifyView.getTargetActivity(),
                        1,
                        cacheBean?.orderInfoModel?.payOrderCommModel?.merchantId ?: "",
                        cacheBean?.riskVerifyViewModel?.riskShowPhoneNumber,
                        "",
                        it,
                        "ctrip_pay_predesk_pwdcheck",
                        cacheBean?.orderInfoModel?.payOrderCommModel?.payToken ?: "", null, null,
                        object : ICtripPayVerifyResultCallback {
                            override fun onVerifyResult(outJsonObject: JSONObject?) {
                                // A missing resultCode defaults to 2 and a null reply gives null,
                                // so only an explicit 1 counts as success.
                                if (outJsonObject?.optInt("resultCode", 2) == 1) {
                                    controlSoftKeyboard(false)
                                    val item = RiskAndPwdInfo().apply {
                                        // The code type records which path the password was
                                        // checked on: "1" when the presenter was built with
                                        // isDegrade true, "2" otherwise, including the default
                                        // false.
                                        verifyCodeType = if (this@PayFrontPasswordPresenter.isDegrade == true) {
                                            "1"
                                        } else {
                                            "2"
                                        }
                                        verifyRequestId = outJsonObject.optString("requestID", "")
                                        riskVerifyToken = outJsonObject.optString("token", "")
                                    }
                                    cacheBean?.riskVerifyViewModel?.setRiskAndPwdInfos(ArrayList())
                                    cacheBean?.riskVerifyViewModel?.riskAndPwdInfos?.add(item)
                                    // Verification continues with the plaintext password that was
                                    // just accepted.
                                    verifyView.startVerify(it)
                                } else {
                                    // The input is cleared on every failure, before any dialog or
                                    // toast is shown.
                                    this@apply.clearInputText()
                                    // A true result means a degrade dialog took over (or no
                                    // fragment manager was found), so the toast is skipped.
                                    if (checkResultCode(outJsonObject)) {
                                        return
                                    }
                                    CommonUtil.showToast(outJsonObject?.optString("resultMessage"))
                                }
                            }

                        },
                        cacheBean?.orderInfoModel?.payOrderCommModel, null, 0, isDegrade)
            }
            showKeyboard()
        }
        val forgetVew = view?.findViewById<View>(R.id.payv2_verify_password_forget)
        // The forget link logs a click trace and then starts the find-password flow.
        forgetVew?.setOnClickListener {
            PayLogUtil.logTrace("c_pay_prepose_forgetpassword_click", PayLogUtil.getTraceExt(cacheBean?.orderInfoModel?.payOrderCommModel))
            forgetPassword()
        }
        // Assigned after setup, so it stays null if the view is missing or has a different type.
        codeInputView = v
        // Returns an empty View rather than null, so callers always get something to attach.
        return view ?: View(verifyView.getTargetActivity())
    }

    override fun getTitleInfo(): Pair<CharSequence, Function0<Unit>?>? {
        val title = ViewUtil.checkString(cacheBean?.loanCompLianceInfo?.inputPassword, PayResourcesUtil.getString(R.string.pay_front_password_title))
        // The action half of the pair is null, so the title has no click handler.
        return Pair(title, null)
    }

    override fun getTitleRightInfo(): Pair<CharSequence, Function0<Unit>?>? {
        // The fingerprint switch is offered only when cacheBean exists and the account both
        // supports and has enabled finger pay; updateAccountInfo's failure path clears
        // hasOpenFingerPay, which hides it here.
        if (cacheBean != null && cacheBean.payUserVerifyInfoModel.payAccountInfoModel.isNativeSupportFinger && cacheBean.payUserVerifyInfoModel.payAccountInfoModel.hasOpenFingerPay) {
            val pwd = PayResourcesUtil.getString(R.string.pay_front_use_finger)
            val ss = SpannableString(pwd)
            ss.setSpan(TextAppearanceSpan(verifyView.getTargetActivity(), R.style.pay_text_13_0086F6), 0, pwd.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return Pair(ss, {
                PayLogUtil.logTrace("c_pay_prepose_usefingerpoint", PayLogUtil.getTraceExt(cacheBean?.orderInfoModel?.payOrderCommModel))
                // Clicking logs a trace and asks the view to switch to verify type 1.
                verifyView.changeVerifyType(1)
            })
        }
        return null
    }

    override fun getVerifyClass(): IPayVerify {
        return verify
    }

    private fun forgetPassword() {
        // Calls the same API as the password check, but with 5 in place of 1, an empty password
        // and a find-password scene tag.
        PayBusinessUtil.callPasswordWithApi(verifyView.getTargetActivity(),
                5,
                cacheBean?.orderInfoModel?.payOrderCommModel?.merchantId ?: "",
                cacheBean?.riskVerifyViewModel?.riskShowPhoneNumber,
                "",
                "",
                "ctrip_pwdfind_pay_prepwdcheck",
                cacheBean?.orderInfoModel?.payOrderCommModel?.payToken ?: "",
                null, null,
                object : ICtripPayVerifyResultCallback {
                    override fun onVerifyResult(outJsonObject: JSONObject?) {
                        // Outcomes are tried in order: a degrade verify dialog when supportDegrade
                        // is true and degradeVerifyData is non-empty, otherwise the forgetUrl
                        // page, otherwise a retry toast.
                        if (outJsonObject?.has("extData") == true) {
                            val extData = outJsonObject.optJSONObject("extData")
                            if (extData != null) {
                                val degrade = extData.optBoolean("supportDegrade", false)
                                val degradeVerifyData = extData.optString("degradeVerifyData", "")
                                if (degrade && !TextUtils.isEmpty(degradeVerifyData)) {
                                    go2OtherVerifyDialog(degradeVerifyData)
                                    return
                                }
                                //兜底RN
                                val forgetUrl = extData.optString("forgetUrl", "")
                                if (!TextUtils.isEmpty(forgetUrl)) {
                                    jumpToRNPage(forgetUrl)
                                    return
                                }
                            }
                        }
                        // Reached when extData is absent or null, or when neither a degrade option
                        // nor a forgetUrl was returned.
                        CommonUtil.showToast(cacheBean?.getStringFromTextList("31000101-SysError-ReTry"))
                    }
                }, cacheBean?.orderInfoModel?.payOrderCommModel)
    }

    private fun go2OtherVerifyDialog(jsonExpand: String) {
        // The keyboard is hidden before the half-screen fragment covers the panel; the type the
        // user picks goes to changeDegradeVerifyType.
        controlSoftKeyboard(false)
        val fragment = PayFrontOtherVerifyTypeFragment.newInstance(jsonExpand) {
            verifyView.changeDegradeVerifyType(it)
        }
        go2HalfFragment(verifyView.getTargetActivity()?.supportFragmentManager, fragment)
    }

    //跳转兜底页面
    private fun jumpToRNPage(forgetUrl: String) {
        PayJumpUtil.jumpToRNPage(verifyView.getTargetActivity(), forgetUrl)
        // One-shot listener: on findPsdRet it clears the input, refreshes the account, shows the
        // keyboard and unregisters itself. The work is posted to the UI thread because the event
        // may arrive on another thread.
        CtripEventCenter.getInstance().register(this, EVENTNAME_FINDPSDRET) { name, _ ->
            ThreadUtils.runOnUiThread {
                if (name == EVENTNAME_FINDPSDRET) {
                    clearInputText()
                    updateAccountInfo()
                    controlSoftKeyboard(true)
                    CtripEventCenter.getInstance().unregister(this, EVENTNAME_FINDPSDRET)
                }
            }
        }
    }

    /**
     * Returns true only when extData has isLockPsw true, supportDegrade true, a non-empty
     * degradeVerifyData, and showDegradeDialog returns true. For example, a lock without
     * supportDegrade returns false, and the caller then shows the toast.
     */
    private fun checkResultCode(jsonObject: JSONObject?): Boolean {
        if (jsonObject != null && jsonObject.has("extData")) {
            val jsonExpand = jsonObject.optJSONObject("extData")
            val isLock = jsonExpand?.optBoolean("isLockPsw", false) ?: false
            if (!isLock) return false
            val (degrade, degradeVerifyData, forgetUrl) = parseData(jsonExpand)
            // By De Morgan this reads degrade && degradeVerifyData non-empty; the dialog is only
            // tried when both hold.
            return !(!degrade || TextUtils.isEmpty(degradeVerifyData))
                    && showDegradeDialog(jsonObject.optString("resultMessage", ""), degradeVerifyData, isLock, forgetUrl)
        }
        return false
    }

    private fun parseData(jsonExpand: JSONObject?): Triple<Boolean, String, String> {
        // Missing keys fall back to false and empty strings, and so does a null jsonExpand.
        val degrade = jsonExpand?.optBoolean("supportDegrade", false) ?: false
        val degradeVerifyData = jsonExpand?.optString("degradeVerifyData") ?: ""
        val forgetUrl = jsonExpand?.optString("forgetUrl") ?: ""
        return Triple(degrade, degradeVerifyData, forgetUrl)
    }

    private fun showDegradeDialog(resultMessage: String, degradeVerifyData: String, isLock: Boolean, forgetUrl: String): Boolean {
        // A parse failure, or a missing or empty degradeVerifyItems array, makes the method return
        // false and show no dialog.
        var arrays = try {
            JSONs.parseArray(JSONObject(degradeVerifyData), "degradeVerifyItems", DegradeVerifyItemsModel::class.java) as MutableList<DegradeVerifyItemsModel>?
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (!arrays.isNullOrEmpty()) {
            // With no fragment manager it returns true without showing anything, which still
            // suppresses the caller's toast.
            val fm = verifyView.getTargetActivity()?.supportFragmentManager ?: return true
            // Appends a sentinel item with verifyType -1: "find password" when locked with a URL,
            // "cancel" when not locked. A lock without a URL adds nothing.
            if (isLock && !TextUtils.isEmpty(forgetUrl) || !isLock) {
                arrays.add(DegradeVerifyItemsModel().apply { desc = if (isLock) PayResourcesUtil.getString(R.string.pay_find_password) else PayResourcesUtil.getString(R.string.pay_cancel); verifyType = -1 })
            }
            val arrays1 = arrayOfNulls<CharSequence>(arrays.size)
            // Second array for setItems, left all null.
            val arrays2 = arrayOfNulls<Int>(arrays.size)

            val message = CharsHelper.MultiSpanBuilder().append(resultMessage, StyleSpan(Typeface.BOLD)).build()
            // The labels shown are each item's desc, in list order, so index i in the click
            // handler maps back to arrays[i].
            arrays.forEachIndexed { s, _ -> arrays1[s] = arrays[s].desc }
            PromptDialog.Builder(fm)
                    .setMessage(message)
                    .setItems(arrays1, arrays2) { di, i ->
                        val item = arrays[i]
                        // The sentinel opens forgetUrl only when locked; in the cancel case it
                        // just dismisses.
                        if (item.verifyType == -1) {
                            if (isLock) jumpToRNPage(forgetUrl)
                        } else {
                            verifyView.changeDegradeVerifyType(item)
                        }
                        di.dismiss()
                    }.show()
            return true;
        }
        return false
    }

    private fun showLockDialog(resultMessage: String, forgetUrl: String) {
        // Two-button alert: "find password" opens forgetUrl through jumpToRNPage, and cancel does
        // nothing.
        AlertUtils.showExcute(verifyView.getTargetActivity(),
                resultMessage,
                PayResourcesUtil.getString(R.string.pay_find_password),
                PayResourcesUtil.getString(R.string.pay_cancel), { jumpToRNPage(forgetUrl) }, {}, false, "", "pay_front")
    }

    //更新HomeViewModel的账户信息
    private fun updateAccountInfo() {
        // Requests fresh account info; both outcomes post Pair(true, false) to the home view
        // model's currentVerifyTypeChanged.
        PayRegularHttp.sendGetAccountInfoRequest(verifyView.getTargetActivity()?.supportFragmentManager,
                cacheBean?.ctripPaymentDeviceInfosModel,
                cacheBean?.payUserVerifyInfoModel?.payAccountInfoModel,
                true,
                cacheBean?.orderInfoModel?.payOrderCommModel, object : PayHttpCallback<GetAccountInfoResponseType?> {
            override fun onSucceed(response: GetAccountInfoResponseType?) {
                // Only a head code of 100000 counts as success; any other reply, including null,
                // goes through onFailed.
                if (response != null && response.head?.code == 100000) {
                    verifyView.getTargetActivity()?.let {
                        ViewModelProvider(it)[PayFrontHomeViewModel::class.java].currentVerifyTypeChanged.value = Pair(true, false)
                    }
                } else {
                    onFailed(null)
                }
            }

            override fun onFailed(error: CTHTTPError<*>?) {
                // On failure fingerprint is marked as not opened, so the panel falls back from
                // offering the fingerprint switch.
                cacheBean?.payUserVerifyInfoModel?.payAccountInfoModel?.hasOpenFingerPay = false
                verifyView.getTargetActivity()?.let {
                    ViewModelProvider(it)[PayFrontHomeViewModel::class.java].currentVerifyTypeChanged.value = Pair(true, false)
                }
            }
        })
    }

    fun clearInputText() {
        codeInputView?.clearInputText()
    }

    fun controlSoftKeyboard(show: Boolean) {
        if (show) codeInputView?.showKeyboard() else codeInputView?.hideKeyboard()
    }

    fun jump2SetPassword(callback: Function0<Unit>? = null) {
        // Opens the set-password page, then refreshes the panel on the next resume, but only if
        // the activity is a PayBaseActivity.
        PayJumpUtil.jumpToSetTradingPasswordPage(verifyView.getTargetActivity())
        (verifyView.getTargetActivity() as? PayBaseActivity)?.addOnResumeListener(object : PayOnResumeListener {
            override fun onResumeHandle(): Boolean {
                // On resume the optional callback runs first, then the same clear, refresh and
                // keyboard steps as the find-password return.
                callback?.invoke()
                clearInputText()
                updateAccountInfo()
                controlSoftKeyboard(true)
                return true
            }
        })
    }
}

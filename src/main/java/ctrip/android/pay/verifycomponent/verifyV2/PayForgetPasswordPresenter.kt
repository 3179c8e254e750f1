/*
 * Handles the "forgot password" action of payment verification. It first collects device info,
 * then sends a forgot-password request, and routes on the reply: it opens a page of alternative
 * verification methods, shows a three-way choice dialog, or opens the forgot-password web page.
 * Callers that pass a lambda get the raw reply fields and route them later through
 * handleDegradeVerify. After the web page, a "findPsdRet" event-center registration and the
 * hasResultFromCRN flag decide whether to report a cancel or ask the caller to refresh. Outcomes
 * reach the caller through callBack, either as a failed result with code 3 or 9, or as
 * refreshComponent.
 */
package ctrip.android.pay.verifycomponent.verifyV2

import android.graphics.Typeface
import android.text.style.StyleSpan

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

import ctrip.android.basebusiness.eventbus.CtripEventCenter
import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel
import ctrip.android.pay.business.common.util.DeviceInfos
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.business.fragment.PayHalfFragmentUtil
import ctrip.android.pay.business.risk.verify.sms.IMultiVerifyView
import ctrip.android.pay.foundation.base.PayLifecycleObserver
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.provider.PayHttpAdapterCallback
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.view.PromptDialog
import ctrip.android.pay.verifycomponent.R
import ctrip.android.pay.verifycomponent.http.PayVerifyHttp
import ctrip.android.pay.verifycomponent.http.model.PwdAuthForgotPwdResponseType
import ctrip.android.pay.verifycomponent.model.PayVerifyDataModel
import ctrip.android.pay.verifycomponent.model.PayVerifyPageViewModel
import ctrip.android.pay.verifycomponent.util.RepeatEnterPwdAlarm
import ctrip.android.pay.verifycomponent.util.VerifyUtils
import ctrip.android.pay.verifycomponent.verify.PayVerifyApiManager
import ctrip.android.pay.verifycomponent.verify.VerifyRootFragment
import ctrip.android.pay.verifycomponent.widget.VerifyRootView
import ctrip.foundation.util.threadUtils.ThreadUtils

/**
 * Needs mContext for every page, dialog and fragment lookup; with a null context most paths
 * silently do nothing.
 */
class PayForgetPasswordPresenter(val mContext: FragmentActivity?,
                                 val pageModel: PayVerifyPageViewModel?,
                                 val callBack: VerifyMethod.VerifyCallBack? = null) : CommonPresenter<IMultiVerifyView>(), PayLifecycleObserver {

    init {
        // Registers as a lifecycle observer so onDestroy can drop the event registration; with a
        // null context no observer is added.
        mContext?.lifecycle?.addObserver(this)
    }

    companion object {
        /**
         * One name is used to register, to check incoming events and to unregister, so all three
         * must match.
         */
        const val eventName_findPsdRet = "findPsdRet"
    }

    /**
     * Set true only when the event arrives, and read by the 1500 ms delayed check after the web
     * page closes; reset before each web-page visit.
     */
    private var hasResultFromCRN = false

    /**
     * With a succeed lambda, the reply is handed back as message, supportDegradeVerify (false when
     * absent) and degradeVerifyData (empty when absent), and nothing is routed here. Without one,
     * the reply is routed internally. A failed request passes the error text, false and "" to the
     * lambda, or otherwise falls back to the forgot-password page.
     */
    fun forgetPasswordHandle(succeed: ((String, Boolean, String) -> Unit)? = null) {
        DeviceInfos.getInstance().handlerGetDeviceInfos(object : DeviceInfos.GetDeviceInfosListener {
            override fun onGetDeviceInfos(model: CtripPaymentDeviceInfosModel?, isReadSuccess: Boolean) {
                RepeatEnterPwdAlarm.repeatClickForgetPasswordAlarm(pageModel)
                PayVerifyHttp.sendForgotPwd(pageModel?.nonce, model, object : PayHttpAdapterCallback<PwdAuthForgotPwdResponseType> {
                    override fun onSucceed(response: PwdAuthForgotPwdResponseType?) {
                        if (succeed != null) {
                            succeed.invoke(response?.head?.message.orEmpty(), response?.supportDegradeVerify
                                    ?: false, response?.degradeVerifyData.orEmpty())
                        } else {
                            forgetPasswordHandleSucceed(response)
                        }
                    }

                    override fun onFailed(error: String?, errorCode: Int?) {
                        if (succeed != null) {
                            succeed.invoke(error.orEmpty(), false, "")
                        } else {
                            forgetPasswordHandleFailed()
                        }
                    }

                })
            }
        })
    }

    private fun forgetPasswordHandleSucceed(response: PwdAuthForgotPwdResponseType?) {
        // Alternatives are offered only when head code is 100000 and supportDegradeVerify is true.
        // showSelectBox must be exactly false to skip the dialog. For example, code 100000,
        // support true and showSelectBox null shows the dialog, while code 100001 opens the web
        // page.
        if (response?.head?.code?.toInt() == 100000 && response?.supportDegradeVerify == true) {
            if (response?.showSelectBox == false) {
                goToOtherVerifyPage(response?.degradeVerifyData)
            } else {
                showChangeAlert(response?.degradeVerifyData)
            }
        } else {
            goToForgetPasswordPage()
        }
    }

    private fun forgetPasswordHandleFailed() {
        goToForgetPasswordPage()
    }

    fun handleDegradeVerify(supportDegradeVerify: Boolean?, degradeVerifyData: String?) {
        // A blank or null degradeVerifyData counts as no alternatives, even when support is true.
        if (supportDegradeVerify == true && !degradeVerifyData.isNullOrBlank()) {
            goToOtherVerifyPage(degradeVerifyData)
        } else {
            goToForgetPasswordPage()
        }
    }


    private fun goToForgetPasswordPage() {
        // With no URL nothing opens and no callback fires, so the caller gets no result.
        if (pageModel?.forgotPasswordUrl.isNullOrBlank()) {
            return
        }
        // Outside the Qunar app, the return from the web page waits for the result event. In the
        // Qunar app the return closure reports at once, with no event handling.
        if (!CtripPayInit.isQunarApp()) {
            initEventCenter()
            // Cleared so that an event from an earlier visit cannot suppress this visit's
            // fallback.
            hasResultFromCRN = false
            VerifyUtils.go2H5WithHolding(mContext, pageModel?.forgotPasswordUrl, {
                if (getTopFragment() == null) {
                    // The delay gives the result event time to arrive. If it has not arrived by
                    // then, the page is treated as left without a result.
                    ThreadUtils.postDelayed({
                                                if (!hasResultFromCRN) {
                                                    if (pageModel?.isOnlyApiVerify() == true) {
                                                        verifyCancel()
                                                    } else {
                                                        callBack?.refreshComponent()
                                                    }
                                                }
                                            }, 1500L)
                }
            })
        } else {
            VerifyUtils.go2H5WithHolding(mContext, pageModel?.forgotPasswordUrl, {
                if (pageModel?.isOnlyApiVerify() == true) {
                    verifyCancel()
                } else {
                    callBack?.refreshComponent()
                }
            })
        }
    }


    private fun goToOtherVerifyPage(json: String?, isShowForgetPWItem: Boolean = true) {
        val rootView = VerifyRootView(mContext)
        // Passed as false from the dialog, which already offers "find password" as its own choice.
        rootView.setShowForgerPassWordItem(isShowForgetPWItem)
        rootView.setVerifyItemClick { model ->
            //二级页面验证方式Item点击回调
            go2ItemVerifyPager(model, callBack)
        }
        // The back key reports a cancel only when the page model is locked or API-only; otherwise
        // leaving just closes the page.
        val fragment = VerifyRootFragment.newInstance(pageModel?.isFullScreen ?: false, rootView, json, {
            //二级页面Back键回调
            if (pageModel?.isLock == true || pageModel?.isOnlyApiVerify() == true) {
                verifyCancel()
            }
        })
        PayHalfFragmentUtil.go2Fragment(pageModel?.isFullScreen ?: false, mContext?.supportFragmentManager, fragment, null, null)
    }

    private fun initEventCenter() {
        // The handler is moved onto the UI thread before it reads the flag, the page model or the
        // fragment stack.
        CtripEventCenter.getInstance().register(this, eventName_findPsdRet) { eventName, data ->
            ThreadUtils.runOnUiThread {
                if (eventName == eventName_findPsdRet) {
                    hasResultFromCRN = true
                    val extData = pageModel?.getLogExtData("接受忘记密码回调")?.apply {
                        put("setpwdResult", data?.toString() ?: "dataEmpty")
                    }
                    PayLogUtil.logDevTrace("o_pay_forgetpassword_findPsdRet", extData)
                    // type defaults to 2 when the key is missing, and is null when data is null.
                    val type = data?.optInt("type", 2);
                    val topFragment = getTopFragment()
                    PayLogUtil.payLogDevTrace("o_pay_forgetpassword_top_fragment", topFragment?.tag
                            ?: "tag is null");
                    // Notifies when type is 1 or no half-screen fragment is on top. For example,
                    // type 2 with a half-screen fragment on top notifies nothing and only
                    // unregisters.
                    if ((type == 1) || topFragment == null) {
                        ThreadUtils.runOnIOThread {
                            if (pageModel?.isOnlyApiVerify() == true) {
                                verifyCancel()
                            } else {
                                callBack?.refreshComponent()
                            }
                        }
                    }
                    // Unregistered after the first matching event, so each web-page visit handles
                    // at most one result.
                    CtripEventCenter.getInstance().unregister(this@PayForgetPasswordPresenter, eventName_findPsdRet)
                }
            }
        }
    }

    /**
     * 获取栈顶fragment
     */
    private fun getTopFragment(): Fragment? {
        // First asks the util for the top half-screen fragment. If it finds none, returns the
        // first PayBaseHalfScreenFragment in the manager's list order, or null when there is none
        // or the context is null.
        var fragment = PayHalfFragmentUtil.getTopHalfScreenFragment(mContext?.supportFragmentManager)
        if (fragment == null) {
            mContext?.supportFragmentManager?.fragments?.forEach {
                if (it is PayBaseHalfScreenFragment) return it
            }
        }
        return fragment
    }


    /**
     * 切换验证方式提示对话框
     */
    private fun showChangeAlert(degradeVerifyData: String?) {
        // The list order must match the `which` indices handled below: 0 is other method, 1 is
        // find password, 2 is cancel.
        val titles = mutableListOf<String>()
        //使用其他方式验证
        titles.add(PayResourcesUtil.getString(R.string.pay_verify_other))
        //忘记密码
        titles.add(PayResourcesUtil.getString(R.string.pay_verify_find_password))
        titles.add(PayResourcesUtil.getString(R.string.pay_cancel))
        val _length = titles.size
        // Without a context, no dialog is shown and no result is reported.
        val fragmentManager = mContext?.supportFragmentManager ?: return

        val dialogTitles = arrayOfNulls<CharSequence>(_length)
        val dialogColors = arrayOfNulls<Int>(_length)
        // Only the first entry gets an explicit color; the other slots stay null.
        dialogColors[0] = PayResourcesUtil.getColor(R.color.pay_color_0086f6)

        // The first entry uses the white bold text appearance; the others get only a bold span.
        titles.forEachIndexed { index, item ->
            dialogTitles[index] = if (index == 0) CharsHelper.MultiSpanBuilder()
                    .appendAppearance(item, R.style.pay_text_ffffff_bold).build()
            else CharsHelper.MultiSpanBuilder().append(item, StyleSpan(Typeface.BOLD)).build()
        }
        val title = CharsHelper.MultiSpanBuilder()
                .append(PayResourcesUtil.getString(R.string.pay_verify_change_other_title), StyleSpan(Typeface.BOLD)).build()
        PromptDialog.Builder(fragmentManager)
                .setMessage(title)
                .setItems(dialogTitles, dialogColors, { dialog, which ->
                    // 1.使用其他方式验证 2.忘记密码 3.取消
                    when (which) {
                        0 -> {
                            PayLogUtil.logTrace("c_pay_pwddegrade_pwdforget_degrade", pageModel?.getLogExtData("密码降级弹出-去降级页面"))
                            //使用其他方式验证
                            goToOtherVerifyPage(degradeVerifyData, false)
                        }
                        1 -> {
                            PayLogUtil.logTrace("c_pay_pwddegrade_pwdforget_forget", pageModel?.getLogExtData("密码降级弹出-找回密码"))
                            //忘记密码
                            goToForgetPasswordPage()
                        }
                        2 -> {
                            PayLogUtil.logTrace("c_pay_pwddegrade_pwdforget_cancel", pageModel?.getLogExtData("密码降级弹出-取消"))
                            // Cancel reports a result only for API-only verification; otherwise
                            // the dialog just closes.
                            if (pageModel?.isOnlyApiVerify() == true) {
                                verifyCancel()
                            }
                        }
                    }
                    // Runs after every choice, including indices not matched above.
                    dialog.dismiss()
                }).show()
    }


    /**
     * 跳转到二级菜单页面后的点击事件cell点击事件
     * 包括忘记密码、短信验证、人脸识别
     */
    private fun go2ItemVerifyPager(data: PayVerifyDataModel.DegradeVerifyItemsModel, verifyCallback: VerifyMethod.VerifyCallBack?) {
        // Only types 1 (SMS), 5 (face) and -1 (forgot password) are handled; any other type does
        // nothing.
        when (data.verifyType) {
            1 -> {
                //短信
                PayLogUtil.logTrace("c_pay_prepaymid_pwddegrade_sms", pageModel?.getLogExtData("密码降级半浮层-点击短信"))
                if (pageModel?.isOnlyApiVerify() == true) {
                    // For API-only verification no SMS page opens here. The caller gets a failed
                    // result with code 9, and the clicked item's JSON is put under extData.
                    callBack?.onVerifyResult(buildFailedResult(pageModel?.requestID, resultCode = 9).apply {
                        put("extData", data.getJSONObject())
                    })
                } else {
                    go2messageVerifyPager(data?.phoneNo, data?.merchId, data?.phoneCountryCode, data?.showPhoneNo, verifyCallback)
                }
            }
            5 -> {
                //刷脸
                PayLogUtil.logTrace("c_pay_prepaymid_pwddegrade_face", pageModel?.getLogExtData("密码降级半浮层-点击人脸"))
                go2PayFaceAuth(verifyCallback)
            }
            -1 -> {
                PayLogUtil.logTrace("c_pay_prepaymid_pwddegrade_findpwd", pageModel?.getLogExtData("密码降级半浮层忘记密码"))
                //忘记密码
                goToForgetPasswordPage()
            }
        }
    }

    /**
     * 保存短信手机，跳转短信验证页
     *
     */
    private fun go2messageVerifyPager(phoneNo: String?, merchId: String?, phoneCountryCode: String?, showPhoneNo: String?, verifyCallback: VerifyMethod.VerifyCallBack?) {
        mContext?.let {
            // Writes the chosen phone and merchant data into the shared page model before
            // PaySMSVerify is created from that same model. authInfo is created first if it is
            // missing.
            if (pageModel?.authInfo == null) pageModel?.authInfo = PayVerifyApiManager.AuthInfo()
            pageModel?.authInfo?.phoneNo = phoneNo.orEmpty()
            pageModel?.merchantId = merchId
            pageModel?.countryCode = phoneCountryCode
            pageModel?.showPhoneNo = showPhoneNo
            // Reuses the request nonce and marks the run as degraded; verify() is called only
            // after both are set.
            val payVerifyMethod = PaySMSVerify(mContext, verifyCallback, pageModel, false)
            payVerifyMethod.mNonce = pageModel?.nonce.orEmpty()
            payVerifyMethod.degradeVerify = true
            payVerifyMethod.verify()
        }
    }

    private fun go2PayFaceAuth(callBack: VerifyMethod.VerifyCallBack?) {
        mContext?.let {
            // Same setup as the SMS path: shared page model, request nonce, degradeVerify set
            // before verify().
            val payVerifyMethod = PayFaceAuthVerify(mContext, callBack, pageModel, false)
            payVerifyMethod.mNonce = pageModel?.nonce.orEmpty()
            payVerifyMethod.degradeVerify = true
            payVerifyMethod.verify()

        }
    }


    /**
     * 用户取消
     */
    private fun verifyCancel() {
        // Every cancel path in this class reports through here with result code 3.
        callBack?.onVerifyResult(buildFailedResult(pageModel?.requestID, resultCode = 3))
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Drops the registration if the web page never sent its result event before the activity
        // ends.
        CtripEventCenter.getInstance().unregister(this, eventName_findPsdRet)
    }
}

/*
 * Runs the chain of risk verifications for a quick payment, one item at a time, and reports the
 * outcome to an IExcuteBlockProcess. go2RiskPage takes the pending RiskAndPwdInfo list from the
 * cache bean's RiskVerifyViewModel and hands the first item to verify. verify starts an SMS,
 * password or face check based on verifyCodeType. Its result callback then either appends a result
 * to a shared list or clears it, and calls the chain's dialog callback again. That callback uses
 * the list's size as the index of the next item, so the items are verified strictly in order.
 * showChangeAlert appears in the password branch when the account status is not "1".
 */
package ctrip.android.pay.rapid

import android.graphics.Typeface
import android.text.TextUtils
import android.text.style.StyleSpan

import androidx.fragment.app.FragmentActivity

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.R
import ctrip.android.pay.business.risk.IExcuteBlockProcess
import ctrip.android.pay.business.utils.LogTraceUtil
import ctrip.android.pay.business.utils.PayBusinessUtil
import ctrip.android.pay.business.verify.ICtripPayVerifyResultCallback
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.view.PromptDialog
import ctrip.android.pay.front.util.PayFrontUtil
import ctrip.android.pay.http.model.RiskAndPwdInfo
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.verify.PayFaceVerify
import ctrip.android.pay.view.utils.PayReSubmitUtil
import ctrip.android.pay.view.viewmodel.RiskVerifyViewModel
import ctrip.base.component.dialog.CtripDialogHandleEvent

import org.json.JSONObject

/**
 * resultCallBack receives a pay result code and description; in this class it is only invoked with
 * (0, "") after the password-setting flow returns resultCode 3.
 */
class PayRapidVerify(val activity: FragmentActivity?, val cacheBean: PaymentCacheBean?, val resultCallBack: ((payResult: Int, payDesc: String) -> Unit)?) {
    fun go2RiskPage(blockCallback: IExcuteBlockProcess?) {
        // Each method first asks PatchProxy whether it handles the call, using the shared
        // changeQuickRedirect, and returns at once if it does.
        if (PatchProxy.proxy(arrayOf(blockCallback),this,changeQuickRedirect,false,20856, arrayOf(IExcuteBlockProcess::class.java)).isSupported) return
        val traceViewModel = LogTraceUtil.getLogTraceViewModel(cacheBean)
        go2RiskPage(activity,blockCallback,traceViewModel)
    }

    fun go2RiskPage(activity: FragmentActivity?, blockCallback: IExcuteBlockProcess?, logTraceViewModel : LogTraceViewModel){
        if (PatchProxy.proxy(arrayOf(activity,blockCallback,logTraceViewModel),this,changeQuickRedirect,false,20857, arrayOf(FragmentActivity::class.java,IExcuteBlockProcess::class.java, LogTraceViewModel::class.java)).isSupported) return
        // Falls back to "" when there is no cache bean or the text lookup yields null; the text is
        // only passed through to PayFaceVerify.
        val faceVerificationFailText = cacheBean?.getStringFromTextList("31003601-FaceVerification-Fail") ?: ""
        // Without a RiskVerifyViewModel the method returns without calling blockCallback at all.
        val riskVerifyViewModel = cacheBean?.riskVerifyViewModel ?: return
        val riskAndPwdInfoList = riskVerifyViewModel.riskAndPwdInfos
        // A null or empty risk list also ends here silently, with neither backFromRiskCtrl nor
        // excuteBlockProcess called.
        if (riskAndPwdInfoList!= null && riskAndPwdInfoList.isNotEmpty()) {
            val riskResultInfoList = ArrayList<RiskAndPwdInfo>()
            // Verifies the risk items one after another; an empty result list means a verification failed
            val mCallback = object : CtripDialogHandleEvent {
                override fun callBack() {
                    if (PatchProxy.proxy(arrayOf(),this,changeQuickRedirect,false,20864, arrayOf()).isSupported) return
                    // The size of the result list drives the state. For example, with two items:
                    // the first success makes size 1 (< 2), so item [1] is verified. The second
                    // success makes size 2, which reaches the final branch.
                    if (riskResultInfoList.size == 0) {
                        blockCallback?.backFromRiskCtrl()
                    } else if (riskResultInfoList.size < riskAndPwdInfoList.size) {
                        verify(activity, riskAndPwdInfoList[riskResultInfoList.size], riskVerifyViewModel.riskShowPhoneNumber,
                                riskVerifyViewModel.sendPhoneAreaCode, riskVerifyViewModel.showPhoneNo
                                , riskResultInfoList, this,riskVerifyViewModel,faceVerificationFailText,logTraceViewModel)
                    } else {
                        // Replaces the pending items with the collected results, which carry the
                        // request IDs and tokens returned by each check, before the block process
                        // resumes.
                        riskVerifyViewModel.riskAndPwdInfos = riskResultInfoList
                        blockCallback?.excuteBlockProcess(null)
                    }
                }
            }
            // Always true on entry, because the result list was just created empty, so this starts
            // the chain with item [0].
            if (riskResultInfoList.size < riskAndPwdInfoList.size) {
                verify(activity, riskAndPwdInfoList[riskResultInfoList.size], riskVerifyViewModel.riskShowPhoneNumber,
                        riskVerifyViewModel.sendPhoneAreaCode, riskVerifyViewModel.showPhoneNo
                        , riskResultInfoList, mCallback,riskVerifyViewModel,faceVerificationFailText,logTraceViewModel)
            }
        }
    }

    private fun showChangeAlert(activity: FragmentActivity?, event: CtripDialogHandleEvent) {
        if (PatchProxy.proxy(arrayOf(activity, event), this, changeQuickRedirect, false, 20859, arrayOf(FragmentActivity::class.java,CtripDialogHandleEvent::class.java)).isSupported) return
        // The button order fixes the meaning of `which` in the item listener below: 0 sets a
        // password, 1 switches payment type, 2 cancels.
        val btnList = java.util.ArrayList<String>().also {
            it.add(PayResourcesUtil.getString(R.string.pay_go_to_set))
            it.add(PayResourcesUtil.getString(R.string.pay_change_other_paytype))
            it.add(PayResourcesUtil.getString(R.string.pay_cancel))
        }

        val count = btnList.size
        val fragmentManager = activity?.supportFragmentManager
        val btnStrList = arrayOfNulls<CharSequence?>(count)
        // Only the first button gets a colour; the other entries stay null.
        val idx = arrayOfNulls<Int>(count)
        idx[0] = PayResourcesUtil.getColor(R.color.pay_color_0086f6)
        btnList.forEachIndexed { index, s ->
            when (index) {
                0 -> {
                    // The first button uses a text appearance style, while the others are simply
                    // bolded.
                    btnStrList[index] = CharsHelper.MultiSpanBuilder().appendAppearance(s, R.style.pay_text_ffffff_bold).build()
                }
                else -> {
                    btnStrList[index] = CharsHelper.MultiSpanBuilder().append(s, StyleSpan(Typeface.BOLD)).build()
                }
            }
        }

        val msg = CharsHelper.MultiSpanBuilder().append(PayResourcesUtil.getString(R.string.pay_set_password), StyleSpan(Typeface.BOLD)).build()

        // With no activity there is no fragment manager, so no dialog is shown and the event is
        // never called.
        fragmentManager?.let {
            PromptDialog.Builder(it).setMessage(msg)
                    .setItems(btnStrList, idx) { dialog, which ->
                        when (which) {
                            0 -> {
                                PayLogUtil.payLogDevTrace("o_pay_rapid_set_password")
                                PayBusinessUtil.setPassword(activity, "ctrip_pay_quickpay_pwdset", null, null, ICtripPayVerifyResultCallback { jsonObject ->
                                    try {

                                        val resultMessage = jsonObject.optString("resultMessage", "")
                                        val resultCode = jsonObject.optInt("resultCode", 0)

                                        val map = HashMap<String, Any>()
                                        map["resultMessage"] = resultMessage
                                        map["resultCode"] = resultCode
                                        PayLogUtil.logDevTrace("o_pay_rapid_set_password_result", map)
                                        // Codes 1 and 5 continue to the password check through the
                                        // event. Code 3 reports (0, "") to resultCallBack. Any
                                        // other code shows the rapid-pay failure alert, and the
                                        // verification chain is not resumed.
                                        when (resultCode) {
                                            1, 5 -> {

                                                event.callBack()
                                            }
                                            3 -> {
                                                resultCallBack?.invoke(0, "")
                                            }
                                            else -> {
                                                PayFrontUtil.showRapidFailedAlert2(activity, cacheBean)
                                            }
                                        }
                                    } catch (t: Throwable) {
                                        PayLogUtil.logExceptionWithDevTrace(t,"o_pay_rapid_set_password_error")
                                    }
                                }, false, cacheBean?.orderInfoModel?.payOrderCommModel)
                            }
                            1 -> {
                                PayFrontUtil.go2OrdinaryPay(activity, cacheBean)
                                PayLogUtil.payLogDevTrace("o_pay_rapid_set_password_change_click")
                            }
                            2 -> {
                                activity?.let {PayReSubmitUtil.goBack(it)}
                                PayLogUtil.payLogDevTrace("o_pay_rapid_set_password_close")
                            }
                        }
                        // Runs after every choice, so the dialog closes whichever button was
                        // tapped.
                        dialog.dismiss()
                    }.show()
        }
    }

    private fun verify(
            activity: FragmentActivity?,
            riskInfo: RiskAndPwdInfo?, phone: String?, countryCode: String?, showPhoneNo: String?, riskResultInfo: MutableList<RiskAndPwdInfo>,
            resultCallback: CtripDialogHandleEvent?,
            riskVerifyViewModel: RiskVerifyViewModel?,
            faceVerificationFailText: String,
            logTraceViewModel: LogTraceViewModel
    ) {
        if (PatchProxy.proxy(arrayOf(activity,riskInfo,phone,countryCode,showPhoneNo,riskResultInfo,resultCallback,riskVerifyViewModel,faceVerificationFailText,logTraceViewModel),
                        this,changeQuickRedirect,false,20858, arrayOf(FragmentActivity::class.java,RiskAndPwdInfo::class.java,
                        String::class.java,String::class.java,String::class.java,MutableList::class.java,CtripDialogHandleEvent::class.java,
                        RiskVerifyViewModel::class.java,String::class.java,LogTraceViewModel::class.java)).isSupported) return
        val orderCommModel = cacheBean?.orderInfoModel?.payOrderCommModel
        // realSource is only filled when the selected pay type includes TAKE_SPEND; otherwise it
        // stays "".
        val selectPayType = cacheBean?.selectPayInfo?.selectPayType ?: 0
        val realSource = if (PaymentType.containPayType(selectPayType, PaymentType.TAKE_SPEND)) cacheBean?.stageInfoModel?.realSource ?: "" else ""
        // A null item counts as a failure: the cleared list makes the chain callback call
        // backFromRiskCtrl.
        if (riskInfo == null) {
            riskResultInfo.clear()
            resultCallback?.callBack()
            return
        }
        val mCallback = ICtripPayVerifyResultCallback { jsonObject ->
            if (PatchProxy.proxy(arrayOf(jsonObject),this,changeQuickRedirect,false,20867, arrayOf(JSONObject::class.java)).isSupported) return@ICtripPayVerifyResultCallback
            // A missing resultCode defaults to 2, so only an explicit 1 counts as success; a null
            // JSON object is also a failure.
            if (jsonObject != null && jsonObject.optInt("resultCode", 2) == 1) {
                // Only the type, request ID and token are kept from each check; the fields default
                // to "" when the keys are absent.
                val riskAndPwdInfo = RiskAndPwdInfo().apply {
                    verifyCodeType = riskInfo.verifyCodeType
                    verifyRequestId = jsonObject.optString("requestID", "")
                    riskVerifyToken = jsonObject.optString("token", "")
                }
                riskResultInfo.add(riskAndPwdInfo)
                resultCallback?.callBack()
            } else {
                // Clearing instead of appending signals failure, because the chain callback treats
                // size 0 as a failed verification.
                riskResultInfo.clear()
                resultCallback?.callBack()
            }
        }

        // A type other than "1", "2" or "5" starts no check and never calls resultCallback.
        when (riskInfo.verifyCodeType) {
            "1" -> {
                val selectPayInfoPayType = cacheBean?.selectPayInfo?.selectPayType ?: -1
                // The flag sent to verifySMSCode is 1 when the selected pay type includes CREDIT
                // and 0 otherwise.
                val isBank = PaymentType.containPayType(selectPayInfoPayType, PaymentType.CREDIT)
                PayBusinessUtil.verifySMSCode(activity, orderCommModel?.merchantId,
                        phone, countryCode, showPhoneNo, "ctrip_pay_quickpay_pwdcheck",
                        orderCommModel?.payToken ?: "", if (isBank) 1 else 0, mCallback, orderCommModel)
            }
            "2" -> {
                val set = cacheBean?.extend?.get("accountStatus") ?: ""
                // Any status other than "1", including a missing one, routes through
                // showChangeAlert first. The password check then runs only if setting a password
                // returns code 1 or 5.
                if (set != "1") {
                    showChangeAlert(activity, CtripDialogHandleEvent {
                        PayBusinessUtil.verifyPassWord(activity, null, null, false, true, "ctrip_pay_quickpay_pwdcheck", orderCommModel?.payToken ?: "", mCallback, orderCommModel)
                    })
                } else {
                    PayBusinessUtil.verifyPassWord(activity, null, null, false, true, "ctrip_pay_quickpay_pwdcheck", orderCommModel?.payToken ?: "", mCallback, orderCommModel)
                }
            }
            "5" -> {
                val verify = PayFaceVerify(riskVerifyViewModel, activity, orderCommModel?.payToken, realSource,faceVerificationFailText,logTraceViewModel, true,false,true)
                // The face result is converted into the same JSON shape the SMS and password
                // checks return, so one callback handles all three.
                verify.verify {
                    if (PatchProxy.proxy(arrayOf(),this,changeQuickRedirect,false,20865, arrayOf()).isSupported) return@verify
                    val jsonObject = JSONObject()
                    // A non-empty faceToken means success (resultCode 1); otherwise resultCode 2
                    // sends the chain to its failure branch.
                    if (!TextUtils.isEmpty(riskVerifyViewModel?.faceToken)) {
                        jsonObject.put("resultCode", 1)
                    } else {
                        jsonObject.put("resultCode", 2)
                    }
                    jsonObject.put("token", riskVerifyViewModel?.faceToken)
                    mCallback.onVerifyResult(jsonObject)
                }

            }
        }
    }

    companion object {
        /**
         * Exposed as a static Java field so that PatchProxy calls from every method can read it.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}

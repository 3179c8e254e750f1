/*
 * Once a payment has succeeded, this code turns the server's guide entries into a singly linked
 * chain of follow-up tasks (real-name check, password setup, save-card or discount, fingerprint).
 * Each guide's data is written onto the shared payment cache bean, which the tasks receive.
 * buildGuideTasks appends tasks in list order and returns the head. handleSuccess runs whatever
 * chain the cache bean holds in guideTasks, and its callback ends in onPaymentTaskFinish, which
 * reports success to the pay worker.
 */
package ctrip.android.pay.success

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSON
import ctrip.android.basebusiness.eventbus.CtripEventCenter
import ctrip.android.pay.business.task.AbsTask
import ctrip.android.pay.foundation.callback.Result
import ctrip.android.pay.foundation.callback.ResultCallback
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.http.model.GuideButtonInfo
import ctrip.android.pay.http.model.GuideInfo
import ctrip.android.pay.http.model.GuideInfoType
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.success.task.AuthTask
import ctrip.android.pay.success.task.DiscountOrSaveCardTask
import ctrip.android.pay.success.task.FingerTask
import ctrip.android.pay.success.task.GuidePWDWalletTask
import ctrip.android.pay.view.sdk.base.PayTransationWorker
import ctrip.android.pay.view.utils.OrdinaryPayThirdUtils
import ctrip.android.pay.view.viewmodel.GuideAlertInfo
import org.json.JSONObject

class SuccessProcess constructor(
    private val context: FragmentActivity?,
    private val mCacheBean: PaymentCacheBean?,
    private val payTransationWorker: PayTransationWorker?
) {
    /**
     * These are the head and tail of the chain. They are never reset, so a second buildGuideTasks
     * call extends the same chain and returns the earlier head.
     */
    private var firstTask: AbsTask? = null
    private var lastTask: AbsTask? = null

    /**
     * The tail append is constant time. The lastTask!! is safe because lastTask is set whenever
     * firstTask is set.
     */
    private fun buildTask(task: AbsTask) {
        if (firstTask == null) {
            firstTask = task
            lastTask = task
        } else {
            lastTask!!.setNextTask(task)
            lastTask = task
        }
    }

    /**
     * For a wallet bind-card payment, the current foreground activity is preferred. If there is
     * none, the bind-card flow is closed by event, its jump flag is cleared and the case is
     * logged. In every other case this falls back to the constructor's context.
     */
    private fun getActivity(): FragmentActivity? {
        var activity: FragmentActivity? = null
        mCacheBean?.selectPayInfo?.selectCardModel?.walletBindCardModel?.let {
            if (it.isWalletBindCard) {
                activity = CtripPayInit.getCurrentFragmentActivity()
                if (activity == null) {
                    CtripEventCenter.getInstance().sendMessage("closedWalletBindCard", null)
                    mCacheBean?.isJumpCRNBindCardPage = false
                    PayLogUtil.logDevTrace("o_pay_bindCard_walletClose", PayLogUtil.getTraceExt(mCacheBean?.orderInfoModel?.payOrderCommModel))
                }
            }
        }
        return activity ?: context

    }

    /**
     * A null worker is only logged. Callers use ?. on the result, so no success is reported then.
     */
    private fun getPayWork(): PayTransationWorker? {
        if (payTransationWorker == null) {
            PayLogUtil.payLogDevTrace("o_pay_callback_bu_mPayWorker_null")
        }
        return payTransationWorker
    }

    /**
     * Empty pop text leaves the GuideAlertInfo default in place. Any parse error is logged, and
     * guideAlertInfo is left as it was.
     */
    private fun handleExtend(extend: String?) {
        if (extend == null) {
            return
        }

        try {
            val jsonObject = JSONObject(extend)
            val popText = jsonObject.optString("passwordSettingPopText", "")
            val info = GuideAlertInfo()
            if (!TextUtils.isEmpty(popText)) {
                info.passwordSettingPopText = popText
            }
            val buttons = JSON.parseArray(jsonObject.optString("popButtons", ""), GuideButtonInfo::class.java)
            info.popButtons = buttons
            mCacheBean?.guideAlertInfo = info
        } catch (e: Exception) {
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_riskAndPwdInfos_buttonText_parse_error")
            e.printStackTrace()
        }
    }

    /**
     * This returns null without a cache bean. Unknown guide types add nothing, and repeated types
     * each add a task. For example, types [1, 5] give DiscountOrSaveCardTask followed by
     * FingerTask.
     */
    fun buildGuideTasks(guideInfos: List<GuideInfo?>?): AbsTask? {
        if (mCacheBean == null) {
            return null
        }
        // The activity is resolved once, so every task built in this call shares it.
        val activity: FragmentActivity? = getActivity()
        guideInfos?.forEach { guideInfo ->
            when (guideInfo?.guideType) {
                GuideInfoType.getRealName() -> {
                    mCacheBean.identityVerify = guideInfo?.realNameGuide?.realNameType ?: 0
                    mCacheBean.weChatMiniProgramUrl = guideInfo?.realNameGuide?.nativeWechatUrl ?: ""
                    buildTask(AuthTask(activity, mCacheBean))
                }
                3 -> {
                    // 设置支付密码
                    handleExtend(guideInfo?.extend)

                    mCacheBean.isPwdGuide = true
                    mCacheBean.pwdSetToken = guideInfo?.passportGuide?.pwdSetToken ?: ""
                    buildTask(GuidePWDWalletTask(activity, mCacheBean, guideInfo?.passportGuide?.pageSource))
                }
                // Types 2 and 1 build the same task class. They differ only by the isSaveCardGuide
                // flag or the payDiscountGuideInfo set on the cache bean.
                2 -> {
                    mCacheBean.isSaveCardGuide = true
                    buildTask(DiscountOrSaveCardTask(activity, mCacheBean))
                }
                1 -> {
                    mCacheBean.payDiscountGuideInfo = guideInfo
                    buildTask(DiscountOrSaveCardTask(activity, mCacheBean))
                }
                5 -> {
                    mCacheBean.fingerGuideInfoModel = guideInfo
                    buildTask(FingerTask(activity, mCacheBean))
                }
                else -> {
                }
            }
        }
        return firstTask
    }


    fun handleSuccess() {
        // If guideTasks is null, the callback never runs, so onPaymentTaskFinish is not reached
        // from here.
        mCacheBean?.guideTasks?.executeTask(object : ResultCallback<Void, Void> {
            override fun onResult(result: Result<Void>?): Void? {
                onPaymentTaskFinish()
                return null
            }

        })
    }

    fun onPaymentTaskFinish() {
        val selectPayType = mCacheBean?.selectPayInfo?.selectPayType ?: 0
        // A null pay type counts as 0. Third-party and digital-currency types go to
        // internalPaySuccess, and every other type reports onCreditCardSuccess with the submit
        // model.
        if (!OrdinaryPayThirdUtils.isThirdPay(selectPayType) && !OrdinaryPayThirdUtils.isDigitalCurrency(mCacheBean?.selectPayInfo?.selectPayType ?: 0)) {
            getPayWork()?.onCreditCardSuccess(mCacheBean?.orderSubmitPaymentModel)
        } else {
            getPayWork()?.internalPaySuccess()
        }
    }
}

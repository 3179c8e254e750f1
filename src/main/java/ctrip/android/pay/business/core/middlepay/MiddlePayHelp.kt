/*
 * Starts a payment page from a URL. A URL that is not a CRN URL, or a CRN URL whose jumpType is
 * not "2", goes straight to the caller's block. With jumpType "2", a transparent entry activity
 * shows a loading dialog, launches the CRN page with extra parameters and sends the 102 request at
 * the same time. When that request returns, its result is sent to RN as an event. The activity is
 * then closed by a matching dismiss event from RN or by a configured timeout. Failure and timing
 * records go into CTStorage under "rn_payment_middle_plat", keyed by the pay token.
 */
package ctrip.android.pay.business.core.middlepay

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import ctrip.android.basebusiness.db.CTStorage
import ctrip.android.basebusiness.eventbus.CtripEventCenter
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.R
import ctrip.android.pay.business.http.service.Pay102ServiceHttp
import ctrip.android.pay.business.utils.PayCheckUtil
import ctrip.android.pay.business.utils.PayMobileConfig
import ctrip.android.pay.foundation.http.PayHttpServerHelper
import ctrip.android.pay.foundation.server.sotp.CtripPaySOTPClient
import ctrip.android.pay.foundation.util.PayCommonUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayUiUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.util.payFullLinkLog
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel
import ctrip.foundation.util.CtripURLUtil
import ctrip.foundation.util.threadUtils.ThreadUtils
import org.json.JSONObject

class MiddlePayHelp {

    /**
     * Returns false only when the context or URL is empty, or when no usable pay token is found.
     * Every other path returns true, including the parallel path, whose work runs later in the
     * entry activity callback.
     */
    fun startMiddlePay(context: Context?, url: String?, isForward: Boolean = false, block: (String?, Context) -> Unit): Boolean {
        if (null == context || TextUtils.isEmpty(url)) {
            PayLogUtil.logDevTraceWithWarn("o_pay_dopay_param_null", "middlePay必传参数为空", "P1", hashMapOf("context" to context, "url" to url))
            return false
        }
        if (!CtripURLUtil.isCRNURL(url)) {
            PayLogUtil.logDevTrace("o_pay_doPay_url_not_crn", hashMapOf("url" to url))
            block.invoke(url, context)
            return true
        }

        // In accessible mode this only logs a warning, and the flow goes on unchanged.
        if (PayCommonUtil.isAccessibleMode()) {
            //适老化模式跳转支付中间页
            PayLogUtil.logDevTraceWithWarn(
                "o_pay_elderly_url_middle_error",
                "适老化跳转地址错误", "P3",
                hashMapOf("url" to url)
            )
        }

        //解析URL参数
        val urlParam = CtripURLUtil.getValueMap(Uri.parse(url))
        // The flag goes only into the parsed map, so it shows up in the logs; the URL passed to
        // block is not changed.
        urlParam.put("isForward", isForward.toString())
        payFullLinkLog("o_pay_call_middlePay", "开始发起支付", urlParam, 6)
        // tradeNo wins over payToken. For example, a URL with an empty tradeNo and payToken=abc
        // yields "abc"; a literal "null" in any case, such as "NULL", is rejected below.
        var payToken = urlParam["tradeNo"] ?: ""
        if (TextUtils.isEmpty(payToken)) {
            payToken = urlParam["payToken"] ?: ""
        }
        if (payToken.isNullOrBlank() || payToken.equals("null", true)) {
            CommonUtil.showToast(PayResourcesUtil.getString(R.string.pay_middlePay_payToken_null))
            PayLogUtil.logDevTraceWithWarn("o_pay_dopay_tradeNo_null", "middlePay tradeNo 为null", "P1", HashMap(urlParam))
            return false
        }

        //存储订单数据
        val model = PayOrderCommModel()
        model.payToken = payToken
        model.productName = ViewUtil.checkString(urlParam["CRNModuleName"], "")
        // This overwrites whatever order model CtripPaySOTPClient held before.
        CtripPaySOTPClient.payOrderCommModel = model

        //删除缓存数据
        CTStorage.getInstance().remove("rn_payment_middle_plat", payToken)

        //当次url使用并行模式
        if (urlParam["jumpType"] != "2") {
            payFullLinkLog("o_pay_middlePay_jumpType_illegal", "非并行支付", getLogMap(urlParam, url))
            block.invoke(url, context)
            return true
        }

        payFullLinkLog("o_pay_start_parallel_mode", "并行模式支付", getLogMap(urlParam, url))
        PayMiddlePayEntryActivity.jumpEntryActivity(context) { mActivity ->
            //开始发起支付
            PayUiUtil.showProgress(mActivity.supportFragmentManager)
            // The dismiss listener is registered before the page is launched and the 102 request
            // is sent, so an early RN dismiss event still finds a handler.
            registerDismissLoadingEvent(payToken, urlParam, mActivity)
            // The RN page receives the URL with the extra parameters, while the 102 request below
            // is sent with the caller's original URL.
            block.invoke(getConfigUrl(url), mActivity)

            val start102Time = System.currentTimeMillis()
            Pay102ServiceHttp.middlePaySend102Request(url, object : IMiddlePayListener {
                override fun callBack(link: String?, success: Boolean?) {
                    // Once the entry activity is finishing or gone, the result is dropped: nothing
                    // is cached, timed or sent.
                    if (isActivityFinish(mActivity)) {
                        return
                    }

                    //失败缓存
                    failCache(success, payToken)

                    //记录请求102时间
                    CTStorage.getInstance().set("rn_payment_middle_plat", "${payToken}-31100102", "${System.currentTimeMillis() - start102Time}", 30000L)

                    //Activity未销毁，发送RN通知关闭loading
                    val sendLink = ViewUtil.checkString(link, url)
                    sendEvent(payToken, sendLink, success, mActivity, urlParam)
                }

            })
        }
        return true
    }


    /**
     * Broadcasts the 102 result to RN, then arms a fallback timer. The timer fires even when RN
     * has already dismissed the page, but the finished-activity check makes it a no-op in that
     * case.
     */
    private fun sendEvent(payToken: String?, url: String?, success: Boolean?, activity: FragmentActivity?, urlParam: Map<String, String>?) {
        payFullLinkLog("o_pay_parallel_mode_send_event", "102结束发送事件通知RN", getLogMap(urlParam, url))
        //发送RN通知
        val json = JSONObject().apply {
            put("tradeNo", ViewUtil.checkString(payToken))
            put("payLink", ViewUtil.checkString(url))
            put("success", success ?: false)
        }
        CtripEventCenter.getInstance().sendMessage("finance-pay-transparent", json)

        //RN未通知取消，则超时后自动取消
        ThreadUtils.postDelayed({
            if (isActivityFinish(activity)) {
                return@postDelayed
            }
            PayLogUtil.logDevTraceWithWarn("o_pay_parallel_mode_unusual", "未收到CRN关闭loading通知，Native走到3秒兜底关loading", "P1", getLogMap(urlParam, url))
            // The listener is removed only after the timeout path closes the activity, so a late
            // RN event no longer reaches this instance.
            finishActivity(activity)

            //取消事件注册
            CtripEventCenter.getInstance().unregister(this, "finance-pay-nativeDismissLoading")
        }, PayMobileConfig.parallelModeTimeout())
    }


    /**
     * 注册RN事件：关闭ProgressLoading
     */
    private fun registerDismissLoadingEvent(payToken: String?, urlParam: Map<String, String>?, activity: FragmentActivity?) {
        // The handler is keyed by this instance, matching the unregister calls. An event carrying
        // a different payToken leaves the handler registered and the page open.
        CtripEventCenter.getInstance().register(this, "finance-pay-nativeDismissLoading") { tagName, data ->
            ThreadUtils.runOnUiThread {
                //记录接受到CRN事件
                payFullLinkLog("o_pay_dismiss_loading", "接收RN通知关闭loading", getLogMap(urlParam))

                if (tagName == "finance-pay-nativeDismissLoading") {
                    // Missing data gives "", which never equals the pay token because blank tokens
                    // are rejected earlier.
                    val jsonPayToken = data?.optString("payToken") ?: ""
                    if (jsonPayToken == payToken) {
                        //取消事件注册
                        CtripEventCenter.getInstance().unregister(this, "finance-pay-nativeDismissLoading")

                        //关闭中间页面
                        finishActivity(activity)
                    }
                }
            }
        }
    }

    /**
     * Copies the parameter map before adding "url", so the caller's map is never changed; with a
     * null map the result holds only "url".
     */
    private fun getLogMap(urlParam: Map<String, String>?, url: String? = ""): HashMap<String, Any?> {
        return urlParam?.let {
            HashMap<String, Any?>(it).apply {
                put("url", url)
            }
        } ?: HashMap<String, Any?>().apply {
            put("url", url)
        }
    }

    /**
     * 关闭Activity
     */
    private fun finishActivity(activity: FragmentActivity?) {
        // The loading dialog is dismissed before finish, so it does not outlive its activity.
        if (null != activity && !isActivityFinish(activity)) {
            PayUiUtil.dismissProgress(activity.supportFragmentManager)
            activity.finish()
        }
    }


    /**
     * RN路由中增加isParallel等参数，标明资源走并行加载模式。
     */
    private fun getConfigUrl(payLink: String?): String {
        // isParallel and disableAnimation are always appended. The later keys are added only when
        // their text is absent, so a link that already has isHideNavBar=YES does not get it twice.
        val newPayLink = PayCheckUtil.urlAppendParam(ViewUtil.checkString(payLink), "isParallel=1")
        var configUrl = PayCheckUtil.urlAppendParam(newPayLink, "disableAnimation=YES")
        if (!configUrl.contains("isHideNavBar=YES")) {
            configUrl = PayCheckUtil.urlAppendParam(configUrl,"isHideNavBar=YES")
        }
        if (!configUrl.contains("isTransparentBg=YES")) {
            configUrl = PayCheckUtil.urlAppendParam(configUrl,"isTransparentBg=YES")
        }
        if (!configUrl.contains("isTransparentBgWithNav=YES")) {
            configUrl = PayCheckUtil.urlAppendParam(configUrl,"isTransparentBgWithNav=YES")
        }
        // contains is a plain substring check, so "talneLioId=" anywhere in the link counts as
        // already present.
        if (!configUrl.contains("talneLioId=")) {
            configUrl = PayCheckUtil.urlAppendParam(configUrl,"talneLioId=${PayHttpServerHelper.talneLioId}")
        }
        if (!configUrl.contains("rnversion=")) {
            configUrl = PayCheckUtil.urlAppendParam(configUrl,"rnversion=${PayCommonUtil.getRNVersion()}")
        }
        return configUrl
    }

    /**
     * 失败时缓存记录
     */
    private fun failCache(success: Boolean?, payToken: String?) {
        // Only an explicit false writes a record; a null success writes nothing.
        if (success == false) {
            with(ViewUtil) {
                this@MiddlePayHelp.customTry {
                    val storeValue = JSONObject().apply {
                        put("nativePaymentListSearchFail", 1)
                    }
                    // The failure record is kept with 300000L, ten times the 30000L used for the
                    // 102 timing entry.
                    CTStorage.getInstance().set("rn_payment_middle_plat", payToken, storeValue.toString(), 300000L)
                }
            }
        }
    }

}

/*
 * Resolves a payment URL into a payment link by calling the "paymentListSearch" service.
 * middlePaySend102Request first waits for device info, which sets shared fields on
 * PayHttpServerHelper and initialises PayThirdAPI. It then reads the token, uidToken and
 * initialPage from the URL and sends a ticket through PayTicketHttp. Only after the ticket step
 * does it call send102Request, which builds the request body from the mark info, the supported-pay
 * codes and the coordinates. Two callbacks handle the response: one records gray tags and may
 * cache the raw response in CTStorage, and the other reports either the paylink or the original
 * URL to the listener.
 */
package ctrip.android.pay.business.http.service

import android.net.Uri
import android.text.TextUtils
import ctrip.android.basebusiness.db.CTStorage
import ctrip.android.basebusiness.env.Env
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel
import ctrip.android.pay.business.common.util.DeviceInfos
import ctrip.android.pay.business.core.middlepay.IMiddlePayListener
import ctrip.android.pay.business.http.model.MarkInfo
import ctrip.android.pay.business.http.model.NewPaymentListSearchRequest
import ctrip.android.pay.business.http.model.NewPaymentListSearchResponse
import ctrip.android.pay.business.utils.PayAppSceneUtil
import ctrip.android.pay.business.utils.PayCheckUtil
import ctrip.android.pay.business.utils.PayMobileConfig
import ctrip.android.pay.business.utils.PayUBTLogImpl
import ctrip.android.pay.business.verify.fingeridentify.FingerPassUtil
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.http.PayHttpServerHelper
import ctrip.android.pay.foundation.http.PayNetworkClient
import ctrip.android.pay.foundation.http.PayRequest
import ctrip.android.pay.foundation.listener.RequestCancelListener
import ctrip.android.pay.foundation.util.PackageUtils
import ctrip.android.pay.foundation.util.PayLocationUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PaySPUtil
import ctrip.android.pay.foundation.util.PayWechatUtil
import ctrip.android.pay.foundation.util.ThirdPayUtils
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.util.payFullLinkLog
import ctrip.android.pay.third.PayThirdAPI
import ctrip.android.pay.third.PayUbtLog
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.FoundationLibConfig
import ctrip.foundation.util.CtripURLUtil
import ctrip.foundation.util.DeviceUtil

/**
 * @description 三方预付102Http
 */
object Pay102ServiceHttp {

    /**
     * Collects user-from codes for the request. When accessibility is on and the test-env flag is
     * also set, "48" still appears only once, because the second branch checks contains first.
     */
    private fun getMarkInfo(isFastPay : Boolean?): MarkInfo {
        var markInfo = MarkInfo()
        val userFroms = mutableListOf<String>()
        if (PayWechatUtil.hasWeChatMark()) {
            userFroms.add("10")
        }
        if (FoundationLibConfig.getBaseInfoProvider().agingAccessibleMode ||
                FoundationLibConfig.getBaseInfoProvider().voiceOverEnabled) {
            userFroms.add("48")
        }
        //兼容mock老版本三方预付
        if (Env.isTestEnv() && PaySPUtil.getInfoInPaySP("old_payment", false) == true && !userFroms.contains("48")) {
            userFroms.add("48")
        }

        markInfo.userFrom = userFroms
        markInfo.supportPayInfos = getSupportPayInfos(isFastPay)
        return markInfo

    }

    /**
     * Also writes the checked token into PayAppSceneUtil.payToken, so building a request changes
     * that shared state as a side effect.
     */
    private fun getPaymentListSearchRequest(payToken: String?,isFastPay : Boolean?): NewPaymentListSearchRequest {
        val request = NewPaymentListSearchRequest()
        PayAppSceneUtil.payToken = ViewUtil.checkString(payToken)
        request.payToken = ViewUtil.checkString(payToken)
        request.markInfo = getMarkInfo(isFastPay)
        request.coordinateList = PayLocationUtil.getCoordinateList()
        // The scene is "4" only when isFastPay is exactly true; both null and false give "1".
        request.requestHead.payScence = if (isFastPay == true) {"4"} else {"1"}
        return request
    }

    /**
     * 检测应用支持哪些支付方式
     */
    fun getSupportPayInfos(isFastPay: Boolean?): MutableList<String> {
        // Codes are appended in a fixed order, so the list order follows the checks below.
        val mSupportPayList = mutableListOf<String>()
        if (ThirdPayUtils.isWXpayInstalled()) {
            mSupportPayList.add("7")
        }
        if (!PackageUtils.isAlipayLocalInstalled()) {
            mSupportPayList.add("10")
        }

        if (FingerPassUtil.isDeviceSupportFinger((FoundationContextHolder.getCurrentActivity()))) {
            mSupportPayList.add("11")
        }

        // Fast pay stops after the first three checks, so its list holds at most "7", "10" and
        // "11".
        if (isFastPay == true) return mSupportPayList
        if (PayThirdAPI.isSupportPay("QQWalletPayTask", FoundationContextHolder.getContext())) {
            mSupportPayList.add("2")
        }

        if (FingerPassUtil.isSamSungDevice()) {
            mSupportPayList.add("3")
        }

        if (PackageUtils.getBaiduWalletInstalled()) {
            mSupportPayList.add("12")
        }
        if (PayThirdAPI.isSupportPay("UnionPayTask", FoundationContextHolder.getContext())) {
            mSupportPayList.add("14")
        }

        if (FingerPassUtil.isHuaWeiDevice()) {
            mSupportPayList.add("15")
        }

        if (FingerPassUtil.isXiaoMiDevice()) {
            mSupportPayList.add("16")
        }

        if (PackageUtils.getUniWalletPayInstalled()) {
            mSupportPayList.add("44")
        }
        //判断区域银行
        PayMobileConfig.getCollectBanks()?.also { list ->
            mSupportPayList.addAll(list.filter {
                // Keeps each configured bank entry whose value_a names an installed app, then adds
                // that entry's key. A null config adds nothing.
                DeviceUtil.isAppInstalled(FoundationContextHolder.context, it.value_a)
            }.map { it.key })
        }

        return mSupportPayList
    }

    /**
     * The block runs only from inside the device-info callback, so all later work waits for that
     * lookup.
     */
    private fun initDeviceInfo(block: () -> Unit) {
        DeviceInfos.getInstance().handlerGetDeviceInfos(object :
            DeviceInfos.GetDeviceInfosListener {
            override fun onGetDeviceInfos(deviceInfoModel: CtripPaymentDeviceInfosModel?, isReadSuccess: Boolean) {
                // Falls back to "" when no information model arrives, so a keyGUID from an earlier
                // call is not reused.
                if (deviceInfoModel?.mPayDeviceInformationModel != null) {
                    PayHttpServerHelper.keyGUID = deviceInfoModel.mKeyGUID
                } else {
                    PayHttpServerHelper.keyGUID = ""
                }
                // These steps must run before block, because getSupportPayInfos later calls
                // PayThirdAPI.isSupportPay and that API is only set up here.
                PayHttpServerHelper.isDeviceSupportFinger = FingerPassUtil.isDeviceSupportFinger(FoundationContextHolder.getCurrentActivity())
                PayUbtLog.setUbtLog(PayUBTLogImpl())
                PayThirdAPI.init(FoundationContextHolder.context)
                block.invoke()
            }
        })
    }

    /**
     * Loading is turned off, and only the cancel listener is passed into PayLoading. A queued
     * duplicate request therefore reaches the caller through cancelProgress.
     */
    private fun send102Request(loadingCancelListener: RequestCancelListener, payToken: String?, isFastPay : Boolean?, mainCallback: PayHttpCallback<NewPaymentListSearchResponse>) {
        // 设置请求参数，包括请求头信息、请求体数据、服务代码等
        val request = PayRequest.Builder().setBodyData(getPaymentListSearchRequest(payToken, isFastPay))
                .serviceCode("paymentListSearch")
                .responseClass(NewPaymentListSearchResponse::class.java)
                .needPayLoading(false)
                .setPayLoading(PayRequest.PayLoading(null, null,
            null, null, null, loadingCancelListener))
                .build()
        // mainCallback drives the listener result. The extra callback only does logging, gray-tag
        // and caching work.
        PayNetworkClient.sendRequest(request, mainCallback,
                object : PayHttpCallback<NewPaymentListSearchResponse> {
                    override fun onSucceed(response: NewPaymentListSearchResponse?) {
                        // A non-fast response whose head code is not 6 skips everything below.
                        // Fast pay always continues, even when the response is null.
                        if (isFastPay != true && response?.head?.code != 6) {
                            return
                        }
                        PayHttpServerHelper.frontGrayTag = ViewUtil.checkString(response?.versionAbDto?.frontGrayTag)
                        PayHttpServerHelper.frontGrayVersion = ViewUtil.checkString(response?.versionAbDto?.frontGrayVersion)
                        val payLink = response?.extend?.firstOrNull {
                            it.key == "paylink"
                        }?.value
                        // A missing paylink becomes "", so urlLink then holds only the talneLioId
                        // parameter and the fromNativeData check cannot match.
                        val urlLink = PayCheckUtil.urlAppendParam(payLink ?: "", "talneLioId" + "=" + PayHttpServerHelper.talneLioId)
                        // Caches only when the paylink query has fromNativeData=1 and raw bytes
                        // exist. For example, a paylink ending "?fromNativeData=1" passes the
                        // check once talneLioId is appended.
                        if (TextUtils.equals(PayCheckUtil.getQueryParameter(urlLink, "fromNativeData"), "1") && response?.originData != null) {
                            // A missing validity becomes 0L, and that same value is logged and
                            // passed as the storage argument.
                            val orderValidity = response?.orderInfo?.orderValidity?.toLong() ?: 0L
                            val map = hashMapOf("payToken" to payToken, "orderValidity" to orderValidity)
                            payFullLinkLog("o_pay_save_order_info_fromNativeData", description = "Native102请求结束缓存数据", paramsMap = map, pType = 6)
                            // Stores the raw bytes, decoded as UTF-8, in "rn_payment_middle_plat"
                            // with payToken as the key.
                            CTStorage.getInstance().set("rn_payment_middle_plat", payToken, String(response?.originData ?: byteArrayOf(), Charsets.UTF_8), orderValidity)
                        }
                    }

                    // Only logs here. The listener is told about the failure through
                    // mainCallback's onFailed.
                    override fun onFailed(error: CTHTTPError<*>?) {
                        val map = hashMapOf("payToken" to payToken, "code" to (error?.exception?.errorCode ?: ""))
                        payFullLinkLog("o_pay_102_request_net_fail", description = "Native102请求网络失败", paramsMap = map, pType = 6)
                        PayLogUtil.logDevTraceWithWarn("o_pay_102_request_base_fail", "预付102服务网络框架错误errorCode=" + error?.exception?.errorCode, "P2",
                            hashMapOf("serverCode" to "31100102","code" to (error?.exception?.errorCode ?: "")))
                    }
                })
    }

    /**
     * Every path ends in one listener call: either (payLink, true) or (url, false). A failed parse
     * of the URL map leaves the token values as whatever ViewUtil.checkString returns.
     */
    fun middlePaySend102Request(url: String?, listener: IMiddlePayListener?) {
        initDeviceInfo {
            // The timer starts after device info is ready, so the logged cost covers the ticket
            // step and the request.
            val currentTime = System.currentTimeMillis()
            val uri = Uri.parse(url)
            val map = CtripURLUtil.getValueMap(uri)
            val payToken = ViewUtil.checkString(map["tradeNo"], map["payToken"])
            val uidToken = ViewUtil.checkString(map["uidToken"])
            payFullLinkLog("o_pay_102_request_start", "Native开始102请求", hashMapOf("payToken" to payToken), pType = 6 )
            // When a newer request cancels this one, the listener gets the original URL with
            // false.
            val loadingListener = object: RequestCancelListener {
                override fun cancelProgress() {
                    PayLogUtil.logDevTraceWithWarn("o_pay_102_cancel_request", "请求队列中存在102请求，取消上个102的请求", "P2", HashMap(map))
                    listener?.callBack(url, false)
                }
            }
            val initialPage = map["initialPage"]
            // The match ignores case, and a missing initialPage gives false.
            val isFastPay = initialPage?.equals("fastPay", true) == true
            // The request is sent only from the ticket callback, so it runs after sendTicket
            // finishes.
            PayTicketHttp.sendTicket(uidToken, payToken) {
                send102Request(loadingListener, payToken, isFastPay, object : PayHttpCallback<NewPaymentListSearchResponse> {
                    override fun onSucceed(response: NewPaymentListSearchResponse?) {
                        val costTime = System.currentTimeMillis() - currentTime
                        val map = hashMapOf("cost" to costTime, "payToken" to payToken, "success" to true, "response" to response?.head)
                        payFullLinkLog("o_pay_102_request_end", description = "Native102请求结束", paramsMap = map, pType = 6 )
                        val payLink = response?.extend?.firstOrNull { it.key == "paylink" }?.value ?: ""
                        // An empty paylink fails whatever the code is. Fast pay logs this without
                        // a warning, while normal pay logs a P1 warning.
                        if (TextUtils.isEmpty(payLink)) {
                            if (isFastPay) {
                                PayLogUtil.logDevTrace("o_pay_fast_102_response_null", hashMapOf("payToken" to payToken))
                            } else {
                                PayLogUtil.logDevTraceWithWarn("o_pay_102_response_null", "102下发payLink未空", "P1",
                                    hashMapOf("payToken" to payToken))
                            }
                            listener?.callBack(url, false)
                            return
                        }
                        val code = response?.head?.code
                        // For example, code 6 on normal pay returns (payLink, true), while code 0
                        // on normal pay returns (url, false). Fast pay with any code returns the
                        // paylink, as long as it is not empty.
                        if (isFastPay || (code != null && code == 6)) {
                            listener?.callBack(payLink, true)
                        } else {
                            listener?.callBack(url, false)
                        }

                    }

                    // Network failures log the elapsed cost and return the original URL with
                    // false.
                    override fun onFailed(error: CTHTTPError<*>?) {
                        val costTime = System.currentTimeMillis() - currentTime
                        val map = hashMapOf("cost" to costTime, "payToken" to payToken, "success" to false)
                        payFullLinkLog("o_pay_102_request_end", description = "Native102请求结束", paramsMap = map, pType = 6 )
                        listener?.callBack(url, false)
                    }

                })
            }

        }

    }
}

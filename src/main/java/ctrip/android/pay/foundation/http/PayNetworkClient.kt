/*
 * Sends payment service requests through CTHTTPClient and delivers typed responses, or sends them
 * to a mock server when running in the test environment with PayMockConfig.USE_BAFFLE set.
 * sendRequest fills the shared request head, optionally wraps the body in an adapter envelope,
 * resolves the URL, applies timeout, retry and header settings, registers the request in serverMap
 * under its tag, shows loading on the UI thread and then dispatches. Its CTHTTP callback unwraps
 * adapter payloads, rewrites errors into a uniform message, and calls subCallback on an IO thread
 * before the main callback on the UI thread. When there is no subCallback, the main callback runs
 * directly on the thread that delivered the HTTP callback. A serverMap entry is removed when its
 * request calls back, or by cancelRequest, which also dismisses loading through the stored cancel
 * callback.
 */
package ctrip.android.pay.foundation.http

import android.os.Bundle
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import ctrip.android.basebusiness.env.Env
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.httpv2.CTHTTPCallback
import ctrip.android.httpv2.CTHTTPClient
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.httpv2.CTHTTPException
import ctrip.android.httpv2.CTHTTPRequest
import ctrip.android.httpv2.CTHTTPResponse
import ctrip.android.pay.foundation.callback.Result
import ctrip.android.pay.foundation.callback.ResultCallback
import ctrip.android.pay.foundation.http.model.PayHttpBaseAdapterResponse
import ctrip.android.pay.foundation.http.model.PayHttpBaseRequest
import ctrip.android.pay.foundation.http.model.PayHttpBaseResponse
import ctrip.android.pay.foundation.http.model.RequestHead
import ctrip.android.pay.foundation.http.model.ResponseHead
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.mock.PayHttpMockServer
import ctrip.android.pay.foundation.mock.PayMockConfig
import ctrip.android.pay.foundation.server.PayFoundationSOTPClient
import ctrip.android.pay.foundation.server.model.PayMonitorError
import ctrip.android.pay.foundation.server.sotp.CtripPaySOTPClient
import ctrip.android.pay.foundation.util.PayCommonUtil
import ctrip.android.pay.foundation.util.PayFileLogUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayUiUtil
import ctrip.android.service.clientinfo.ClientID
import ctrip.base.component.dialog.CtripDialogExchangeModel
import ctrip.base.component.dialog.CtripDialogType
import ctrip.base.component.dialog.CtripProcessDialogFragmentV2
import ctrip.foundation.FoundationLibConfig
import ctrip.foundation.config.AppInfoConfig
import ctrip.foundation.util.threadUtils.ThreadUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull

object PayNetworkClient {

    /**
     * Prefix for the file log lines that onError and onResponse write outside the production
     * environment.
     */
    private const val PAY_LOG_TAG = "PAY_LOG_TAG |"

    /**
     * Holds the cancel callback, so it stays alive while this server is in serverMap.
     */
    data class PayHttpServer(
            val request: PayCTHttpRequest,
            val cancelCallBack: ResultCallback<Void, Void>)

    /**
     * 托管网络请求及回调的对象，用于同类型网络请求的取消
     */
    private val serverMap = HashMap<String, PayHttpServer>()

    /**
     * While true, every request sent by sendRequest carries a SOA extension named amp-product-type
     * with the value pay.
     */
    var isHaveTicket = false

    /**
     * 构建基础Head
     */
    private fun buildBaseHead(request: PayHttpBaseRequest?) {
        // A body that is not a PayHttpBaseRequest arrives here as null, so nothing is filled in.
        if (request == null) {
            return
        }
        // A head is created when missing so that every field below can be assigned without null
        // checks.
        if (request.requestHead == null) {
            request.requestHead = RequestHead()
        }
        val head = request.requestHead
        head?.let {
            val locale = FoundationLibConfig.getBaseInfoProvider()?.locale
            head.locale = locale
            head.platform = "android"
            // Inside the Ctrip app the host app's inner version code is used; otherwise the SDK's
            // own INNER_VERSION constant is used.
            val version = if (CtripPayInit.isCtripAPP()) AppInfoConfig.getAppInnerVersionCode() else CtripPayInit.INNER_VERSION
            head.version = version
            head.paySdkVersion = CtripPayInit.INNER_SDK_VERSION
            head.applicationId = "B000001"
            head.appId = AppInfoConfig.getAppId()
            // The nonce is the getRandomNickname(10) value followed by the current epoch
            // milliseconds, so two requests only share a nonce if both parts repeat.
            head.nonce = PayCommonUtil.getRandomNickname(10) + System.currentTimeMillis()
            head.deviceInfo = PayHttpServerHelper.deviceInfo
            head.deviceInfo.clientId = AppInfoConfig.getClientId()
            // Only a warning trace is logged when the clientId is empty or contains twenty zeros
            // in a row; the request still goes out with that value.
            if (TextUtils.isEmpty(head.deviceInfo.clientId) || head.deviceInfo.clientId?.contains("00000000000000000000") == true) {
                PayLogUtil.logDevTraceWithWarn("o_pay_get_clientId_abnormal", "调用基础API获取ClientId异常", "P2", hashMapOf("clientId" to (head.deviceInfo?.clientId ?:"")))
            }
            val keyGuid = PayHttpServerHelper.keyGUID
            //防止出现null情况
            head.deviceInfo.keyGuid = keyGuid ?: ""
            // fingerPrintType is assigned only when the device supports fingerprint; otherwise it
            // keeps whatever the device info object already holds.
            if (PayHttpServerHelper.isDeviceSupportFinger) {
                head.deviceInfo.fingerPrintType = "0"
            }
            val extendJson = JSONObject()
            // payuid goes into extend only outside the Ctrip app, while uid below is set in every
            // case.
            if (!CtripPayInit.isCtripAPP()) {
                extendJson.put("payuid", AppInfoConfig.getUserId())
            }
            extendJson.put("talneLioId", PayHttpServerHelper.talneLioId)
            extendJson.put("paymentTraceId", PayHttpServerHelper.paymentTraceId)
            extendJson.put("pkgId",PayCommonUtil.getPaymentPkgId())
            extendJson.put("rnversion",PayCommonUtil.getRNVersion())
            extendJson.put("appcode",PayCommonUtil.getAppCode())
            // extend holds the JSON serialized to a string, not a nested object.
            head.extend = extendJson.toString()
            head.uid = AppInfoConfig.getUserId()
            head.sysCode = "32"//固定写死
        }
    }

    /**
     * 构造RequestBody请求体
     */
    private fun buildRequestBody(request: PayRequest?): Any? {
        // In adapter mode the server receives an envelope: payload is the body serialized by
        // fastjson to a JSON string, and requestHead is a JSON string carrying the service number
        // code; onResponse unwraps the matching reply.
        if (null != request && request.real()?.isNeedAdapter() == true) {
            return org.json.JSONObject().apply {
                put("payload", JSON.toJSONString(request.real()?.mBodyData))
                val reqHeadJson = org.json.JSONObject().apply {
                    put("serviceCode", request.real()?.serviceNumCode)
                    put("loginType", "CTRIP")
                    put("key", "200340")
                }
                put("requestHead", reqHeadJson.toString())
            }
        }
        // Without the adapter, the body object is passed to CTHTTP as it is.
        return request?.real()?.mBodyData
    }

    private fun getPayLoadingListener(request: PayRequest?): LoadingProgressListener? {
        // A request that asks for loading but has no PayLoading config gets a default one, so the
        // branch below always has a config to read.
        if (null != request && request.real()?.mNeedLoading == true) {
            if (request.real()?.mPayLoading == null) {
                //使用默认的公共loading处理
                request.setPayLoading(PayRequest.PayLoading())
            }
        }
        if (null != request && request.real()?.mNeedLoading == true) {
            if (request.real()?.mPayLoading != null) {
                //使用用户处理
                request.real()?.mPayLoading?.listener?.let {
                    // A listener supplied by the caller takes priority over every loadingStyle.
                    return it
                }
                val fragmentManager = request.real()?.mPayLoading?.fragmentManager
                val loadingTag = request.real()?.mPayLoading?.loadingTag ?: ""
                // Style 4 and style 3 use the shared PayUiUtil listeners; any other style falls
                // through to the fragment-based dialog below.
                if (request.real()?.mPayLoading?.loadingStyle == 4) {
                    return PayUiUtil.getTripPayLoadingListener(fragmentManager)
                } else if (request.real()?.mPayLoading?.loadingStyle == 3) {
                    val loadingText = request.real()?.mPayLoading?.loadingText
                    return PayUiUtil.getCustomPayLoadingListener(fragmentManager, loadingText)
                } else {
                    // The default listener adds a progress dialog fragment under loadingTag and
                    // removes it by that same tag, so both calls must see the same tag.
                    return object : LoadingProgressListener {
                        var showedProgress: Boolean = false
                        var dissmissedProgress: Boolean = false
                        override fun dismissProgress() {
                            // Nothing is done if there is no fragment manager or it is already
                            // destroyed, and removal errors are only logged.
                            if (fragmentManager != null && !fragmentManager.isDestroyed) {
                                dissmissedProgress = true
                                try {
                                    CtripFragmentExchangeController.removeFragment(fragmentManager, loadingTag)
                                } catch (ex: Exception) {
                                    PayLogUtil.logExceptionWithDevTrace(ex,"o_pay_http_server_loading_remove_failed")
                                }
                            }
                        }

                        override fun showProgress() {
                            if (fragmentManager != null && !fragmentManager.isDestroyed) {
                                showedProgress = true
                                val args: Bundle = Bundle()
                                val progressDialogModel = CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                                    CtripDialogType.PROGRESS, "")
                                progressDialogModel.setBussinessCancleable(false).setDialogContext(
                                    request.real()?.mPayLoading?.loadingText ?: ""
                                )
                                // The dialog cannot be cancelled by the user or dismissed with the
                                // back key; only dismissProgress closes it.
                                progressDialogModel.setBackable(false)
                                args.putSerializable("CtripHDBaseDialogFragment", progressDialogModel)
                                val fragment = CtripProcessDialogFragmentV2.getInstance(args)
                                try{
                                    val ft = fragmentManager?.beginTransaction()
                                    ft?.apply {
                                        add(fragment, loadingTag)
                                        // commitAllowingStateLoss lets the commit go through after
                                        // state is saved, and executePendingTransactions attaches
                                        // the dialog at once instead of on a later frame.
                                        commitAllowingStateLoss()
                                    }
                                    fragmentManager?.executePendingTransactions()
                                }catch (ex: Exception){
                                    PayLogUtil.logExceptionWithDevTrace(ex,"o_pay_http_server_loading_show_failed")
                                }
                            }
                        }
                    } // object : LoadingListener end
                } // else end
            } // if (mPayLoading != null) end
        }
        // A null result means no loading is shown, and every later loadingListener call is
        // skipped.
        return null
    }

    /**
     * Removing the entry means a later cancelRequest with this tag no longer fires its cancel
     * callback.
     */
    private fun removeCallBackedSession(tag: String?) {
        serverMap.remove(tag)
    }

    /**
     * 取消特定类型的网络请求
     *
     * @param tag      请求类型
     */
    fun cancelRequest(tag: String?) {
        // A null or blank tag cannot match a request here, so such requests cannot be cancelled
        // through this method.
        if (tag.isNullOrBlank()) {
            return
        }
        // Only requests still in serverMap are cancelled, that is, requests not yet called back.
        // The cancel callback is held by its server, so it is alive while the server is in the map.
        if (serverMap.containsKey(tag)) {
            // The HTTP layer's request is cancelled first, then the entry is removed and its
            // cancel callback runs, which dismisses loading and notifies cancelListener on the UI
            // thread.
            CTHTTPClient.getInstance().cancelRequest(tag)
            //清除map中的server
            val server = serverMap.remove(tag)
            PayLogUtil.payLogDevTrace("o_pay_http_server_cancel","requestTag=$tag")
            server?.cancelCallBack?.onResult(null)
        }
    }

    fun <T : PayHttpBaseResponse?> sendRequest(request: PayRequest?, mainCallback: PayHttpCallback<T>? = null,
                                              subCallback: PayHttpCallback<T>? = null) {
        //获取RequestBody
        if (request?.real()?.mBodyData == null) {
            // With no body, the request stops after a trace and no callback of either kind is
            // invoked.
            PayLogUtil.payLogDevTrace("o_pay_http_server_request_null")
            return
        }
        //初始化容器标志 Tag
        val traceTagBySearchKey = request.real()?.mPayRequest?.real()?.mBodyData?.javaClass?.simpleName
        val requestTag = if (!request.real()?.mTag.isNullOrBlank()) request.real()?.mTag else traceTagBySearchKey
        //初始化BaseHead
        buildBaseHead(request.real()?.mBodyData as? PayHttpBaseRequest)
        //处理取消重复请求相关
        if (request.real()?.mCancelSameServer == true) {
            //取消相同类型的请求
            cancelRequest(requestTag)
        }
        //拿到url
        val url = request.real()?.payUrlGenerator?.generate(request.real()?.serviceCode)
        // A blank URL ends the call silently: no callback, no loading and no map entry, though a
        // same-tag request may already have been cancelled above.
        if (url.isNullOrBlank()) {
            return
        }
        //构建CTHttpRequest
        val httpRequest = PayCTHttpRequest(requestTag, url,
                buildRequestBody(request), request.real()?.responseClass as? Class<*>)
        //设置超时业务方没传则使用http的默认值
        request.real()?.mTimeOut?.let {
            // A timeout of 0 counts as "not set", leaving the HTTP default in place.
            if (it != 0L) {
                httpRequest.timeout(it)
            }
        }
        httpRequest.setSendImmediately(true)
        // 重试策略
        val retryConfig = CTHTTPClient.RetryConfig()
        // Without a retry policy, the RetryConfig keeps its own default values.
        request.real()?.payRetryPolicy?.let { retryConfig.maxRetryCount = it.maxRetryCount }
        request.real()?.payRetryPolicy?.let { retryConfig.increaseTimeOut = it.increaseTimeOutMillis }
        httpRequest.retryConfig(retryConfig)
        // This timeout is applied after mTimeOut, so it wins; for example, mTimeOut 5000 with a
        // policy timeOutMs of 15000 ends as 15000.
        request.real()?.payRetryPolicy?.let { httpRequest.timeout(it.timeOutMs) }
        httpRequest.mediaType("application/json; charset=utf-8".toMediaTypeOrNull())
        //设置自定义请求头
        request.real()?.customHttpHeaders?.let { httpRequest.httpHeaders(it) }
        if (isHaveTicket) {
            val ticketExtension = CTHTTPRequest.SOAExtension()
            ticketExtension.name = "amp-product-type"
            ticketExtension.value = "pay"
            val extensionList = mutableListOf<CTHTTPRequest.SOAExtension>()
            extensionList.add(ticketExtension)
            //设置 amp-product-type
            httpRequest.setSOAExtensions(extensionList)
        }
        //对 LoadingListener 做兼容
        val loadingListener = getPayLoadingListener(request)
        // Run only by cancelRequest, and it posts its work to the UI thread because cancelRequest
        // may be called from any thread.
        val cancelCallBack = object : ResultCallback<Void, Void> {
            override fun onResult(result: Result<Void>?): Void? {
                ThreadUtils.runOnUiThread(Runnable {
                    loadingListener?.dismissProgress()
                    request.real()?.mPayLoading?.cancelListener?.cancelProgress()
                })
                return null
            }
        }
        //用于返回主线程
        val mainThreadCallBack = object : PayHttpCallback<T> {
            val startTime = System.currentTimeMillis()
            override fun onSucceed(response: T?) {
                // The entry is cleared before the caller is notified, so a cancelRequest made from
                // inside the callback finds nothing to cancel.
                removeCallBackedSession(requestTag)
                loadingListener?.dismissProgress()
                mainCallback?.onSucceed(response)
            }
            override fun onFailed(error: CTHTTPError<*>?) {
                removeCallBackedSession(requestTag)
                loadingListener?.dismissProgress()
                mainCallback?.onFailed(error)
            }
        }
        //托管当前网络请求的运行对象 用于取消还未回调的请求
        serverMap[requestTag ?: ""] = PayHttpServer(httpRequest, cancelCallBack)
        //在主线程做showLoading LoadingListener的处理
        ThreadUtils.runOnUiThread(Runnable { loadingListener?.showProgress() })
        //业务开始事件
        val traceService = mutableMapOf<String, String?>("serviceCode" to request.real()?.serviceCode, "tag" to requestTag)
        PayLogUtil.logDevTrace("o_pay_service_begin",traceService)
        // This start time is used for the cost value in both the success trace and the failure
        // trace.
        val startTime = System.currentTimeMillis()
        //使用CTHTTP发送网络请求
        val callBack = object : CTHTTPCallback<PayHttpBaseResponse> {
            override fun onError(error: CTHTTPError<*>?) {
                //监控日志herTrace
                traceService["code"] = error?.run { statusCode.toString() } ?: ""
                traceService["message"] = error?.run { exception?.errorCode?.toString() } ?: ""
                traceService["detailMessage"] = error?.run { exception?.run { message } } ?: ""
                val cost = System.currentTimeMillis() - startTime
                PayLogUtil.logDevTrace("o_pay_service_fail",hashMapOf("serviceCode" to (request.real()?.serviceCode
                                                                                           ?:""),"rc" to (error?.run { exception?.errorCode } ?: ""),"extendKey" to (error?.run { exception?.run { message } } ?: ""),"cost" to cost))
                //监控日志writeFile
                if(!Env.isProductEnv()){
                    PayFileLogUtil.payFileWritePaymentLog(PAY_LOG_TAG + "RESPONSE ERROR")
                }
                //作为出错的兜底处理
                if (null == error || error.statusCode != -1) {
                    val code = (if (error?.exception == null) -3 else error.exception!!.errorCode)
                    val errorMessage = "网络不给力，请重试($code)"
                    if (error?.exception == null) {
                        PayLogUtil.logDevTrace("o_pay_http_server_exception_null",traceService)
                        error?.exception = CTHTTPException(-3, errorMessage, Throwable())
                    } else {
                        error.exception = CTHTTPException(error.exception!!.errorCode, errorMessage, error.exception!!.cause)
                    }
                }
                val rc = error?.run { exception?.errorCode }
                // These two codes also send a monitor error report built from the current
                // payOrderCommModel; a null orderId is sent as the text "null" because of
                // toString.
                if (rc == -105 || rc == -106){
                    PayLogUtil.payLogDevTrace("o_pay_serialize_failed","serviceCode:"+error?.run { exception?.errorCode })
                    PayFoundationSOTPClient.sendMonitorErrorLogService(
                        PayFoundationSOTPClient.buildPayMonitorErrorModel(
                            0,
                            CtripPaySOTPClient.payOrderCommModel?.merchantId?:"",
                            CtripPaySOTPClient.payOrderCommModel?.requestId?:"",
                            CtripPaySOTPClient.payOrderCommModel?.orderId.toString(),
                            PayMonitorError.SERIALIZE_RESPONSE_ERROR,
                            "",
                            "",
                            ClientID.getClientID(),
                            "",
                            2))
                }
                // With a subCallback, that callback runs on an IO thread and the main callback is
                // posted to the UI thread after it finishes. The catch covers only exceptions
                // thrown before this method returns, not exceptions thrown inside the posted
                // runnables.
                try {
                    //回调给主线程
                    if (subCallback == null) {
                        mainThreadCallBack.onFailed(error)
                    } else {
                        //先在IO线程回调subCallback，再回到主线程
                        ThreadUtils.runOnIOThread(Runnable {
                            subCallback.onFailed(error)
                            ThreadUtils.runOnUiThread(Runnable { mainThreadCallBack.onFailed(error) })
                        })
                    }
                } catch (ex: Throwable) {
                    PayLogUtil.logExceptionWithDevTrace(ex,"o_pay_http_callback_error")
                    //防止异常进一步抛出
                    mainThreadCallBack.onFailed(null)
                }
            }

            override fun onResponse(httpResponse: CTHTTPResponse<PayHttpBaseResponse>?) {
                if(!Env.isProductEnv()){
                    val simpleLog = PAY_LOG_TAG + if ((httpResponse?.responseBean as PayHttpBaseResponse?) == null) "RESPONSE TYPE IS ERROR" else "RESPONSE NORMAL"
                    PayFileLogUtil.payFileWritePaymentLog(simpleLog)
                }
                //拿到 onResponse 回调中的 response
                var viewModel = httpResponse?.responseBean as PayHttpBaseResponse?
                httpResponse?.originData?.let {
                    if (viewModel != null) {
                        viewModel?.originData = it
                    }
                }
                //判断返回的是否是正确的response
                if (viewModel == null) {
                    PayLogUtil.logDevTrace("o_pay_http_server_response_type_error",traceService)
                    val error = CTHTTPError<CTHTTPRequest<*>>()
                    error.statusCode = -1
                    onError(error)
                    return
                }
                //数据转换
                if (null != request.real() && request.real()!!.isNeedAdapter()) {
                    // A bean that is not a PayHttpBaseAdapterResponse passes through unchanged,
                    // even when the request uses the adapter.
                    if (viewModel is PayHttpBaseAdapterResponse) {
                        try {
                            // The payload is parsed into responseClass; if the result is not a
                            // PayHttpBaseResponse, viewModel becomes null and that null continues
                            // to the callbacks.
                            viewModel =
                                JSON.parseObject(viewModel.payload, request.real()?.responseClass as? Class<*>) as? PayHttpBaseResponse
                            viewModel?.run {
                                if (this.head == null) {
                                    this.head = ResponseHead()
                                }
                                val adapterResponse = viewModel as PayHttpBaseAdapterResponse
                                // rc and rmsg are read through a cast of the parsed object to
                                // PayHttpBaseAdapterResponse. An rc of 0 becomes head code 100000,
                                // and a null or any other rc is copied, so 2001 stays 2001. A cast
                                // or parse failure reaches the catch and becomes a statusCode -1
                                // error.
                                this.head.code = if (adapterResponse.rc==null || adapterResponse.rc!=0) adapterResponse.rc else 100000
                                adapterResponse.head.message = adapterResponse.rmsg
                            }
                        } catch (ex: Exception) {
                            PayLogUtil.payLogDevTrace("o_pay_http_adapter_fail",ex.message.toString())
                            val error = CTHTTPError<CTHTTPRequest<*>>()
                            error.statusCode = -1
                            onError(error)
                            return
                        }
                    }
                }
                val cost = System.currentTimeMillis() - startTime
                PayLogUtil.logDevTrace("o_pay_service_success",hashMapOf("serviceCode" to (request.real()?.serviceCode
                                                                                           ?:""),"rc" to (viewModel?.head?.code?.toString() ?:""),"extendKey" to (viewModel?.head?.message
                                                                                                                                                                 ?:""),"cost" to cost))
                // The cast to T is not checked at runtime because of type erasure, so a type
                // mismatch only shows up in the caller's code.
                try {
                    //回调给主线程
                    if (subCallback == null) {
                        mainThreadCallBack.onSucceed(viewModel as? T)
                    } else {
                        //先在IO线程回调subCallback，再回到主线程
                        ThreadUtils.runOnIOThread(Runnable {
                            subCallback.onSucceed(viewModel as? T)
                            ThreadUtils.runOnUiThread(Runnable { mainThreadCallBack.onSucceed(viewModel as? T) })
                        })
                    }
                } catch (ex: Throwable) {
                    PayLogUtil.logExceptionWithDevTrace(ex,"o_pay_http_callback_error")
                    //防止异常进一步抛出
                    mainThreadCallBack.onFailed(null)
                }
            }
        }
        //执行请求：非测试环境，使用实体网关执行请求
        if (!Env.isTestEnv() || !PayMockConfig.USE_BAFFLE) {
            httpRequest.sendRequest(callBack)
            return
        }
        //执行请求：测试环境，使用Mock 执行请求
        PayHttpMockServer.PayHttpMockServerImp.getInstance<PayHttpBaseResponse>().mockServer(
            request.real()?.serviceCode,
            request.real()?.responseClass as? Class<PayHttpBaseResponse>,
            callBack)
    }
}

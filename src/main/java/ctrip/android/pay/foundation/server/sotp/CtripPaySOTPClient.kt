/*
 * Sends payment SOTP requests and delivers their responses to one or two callbacks.
 * sendSOTPRequest logs the request outside production, then sends it either through the mock
 * server (test environment with USE_BAFFLE set) or the real SOTPClient. Both paths end in
 * handleResponseFromServer, which builds a one-line result summary, logs it, reports matching
 * failures to monitoring, and dispatches to the callbacks. callback then checks the response type
 * before calling onSucceed. payOrderCommModel is shared singleton state that must be set
 * beforehand for monitor reports to carry merchant and request ids.
 */
package ctrip.android.pay.foundation.server.sotp

import com.alibaba.fastjson.JSON

import ctrip.android.basebusiness.env.Env
import ctrip.android.pay.foundation.mock.MockServer
import ctrip.android.pay.foundation.mock.PayMockConfig
import ctrip.android.pay.foundation.server.PayFoundationSOTPClient
import ctrip.android.pay.foundation.server.model.PayMonitorError
import ctrip.android.pay.foundation.util.PayFileLogUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel
import ctrip.android.service.clientinfo.ClientID
import ctrip.business.BusinessRequestEntity
import ctrip.business.BusinessResponseEntity
import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SOTPClient
import ctrip.business.comm.SOTPClient.SOTPCallback
import ctrip.business.comm.SOTPClient.SOTPError
import ctrip.business.comm.Task
import ctrip.foundation.util.threadUtils.ThreadUtils

object CtripPaySOTPClient {

    /**
     * Read only when building the monitor report in handleResponseFromServer; when null,
     * merchantId and requestId fall back to empty strings.
     */
    var payOrderCommModel: PayOrderCommModel? = null
    private const val SOTP_LOG_TAG = "SOTP_LOG_TAG |"

    /**
     * Success needs a null error and a non-null response; for example, error == null with response
     * == null still ends in onFailed(null). Exceptions thrown by the caller's handlers are logged
     * and swallowed, so a throwing onSucceed never turns into onFailed.
     */
    private fun <T : CtripBusinessBean> callback(
        callback: PaySOTPCallback<T>,
        response: T?,
        error: SOTPError?,
        t: Class<T>?
    ) {
        try {
            if (error == null && response != null) {
                if (t == null) {
                    callback.onSucceed(response)
                } else if (t.isInstance(response)) {
                    callback.onSucceed(response)
                } else {
                    // The response arrived but is not an instance of t, so it is reported as a
                    // failure whose message embeds the INVALID_TYPE_COST code in parentheses.
                    val code = PaymentSOPTCode.INVALID_TYPE_COST.errorCode
                    callback.onFailed(SOTPError(code, "网络不给力，请重试($code)"))
                }
            } else {
                callback.onFailed(error)
            }
        } catch (exception: Throwable) {
            PayLogUtil.logExceptionWithDevTrace(
                exception,
                "o_pay_sotp_onResponse_ERROR"
            )
        }

    }
    private fun <T : CtripBusinessBean> handleResponseFromServer(
        responseEntity: BusinessResponseEntity?,
        error: SOTPError?,
        mainThreadCallback: PaySOTPCallback<T>?,
        subThreadCallback: PaySOTPCallback<T>?,
        t: Class<T>? = null
    ) {
        // If responseEntity or its bean is null, the interpolation yields the text "null" as the
        // service code prefix.
        var result = "${responseEntity?.responseBean?.realServiceCode}, 服务结果是: "
        if (error == null && responseEntity?.responseBean != null) {
            // The summary separates three cases: expected type matched, no type requested, or type
            // mismatch naming both classes.
            if (t != null && t.isInstance(responseEntity.responseBean)){
                result += "succeed"
            } else if (t == null){
                result += "succeed without cost"
            } else {
                result += "cost type error," +
                        "origin type:${responseEntity.responseBean::class.java}" +
                        "except type : $t"
            }

        } else {
            result += "failed errorCode:${error?.errorCode} errorInfo:${error?.errorInfo}"
        }

        // Outside production the summary and the full serialized response are also written to the
        // payment file log.
        if (!Env.isProductEnv()) {
            PayFileLogUtil.payFileWritePaymentLog("$SOTP_LOG_TAG$result")
            wirteResponseToSdCard(responseEntity)
        }

        PayLogUtil.payLogDevTrace("o_pay_sotp_onResponse", result)
        // Reporting only happens when failDetail is set; the code is then matched against the
        // fail-code description and against the parenthesised codes inside errorInfo.
        if (error?.failDetail != null) {
            val errorCode = Task.getFailCodeDesc(error.failDetail)
            if (errorCode == "-209" ||
                errorCode == "-209" ||
                error.errorInfo?.contains("(-209)") == true ||
                error.errorInfo?.contains("(-210)") == true
            ) { // 响应解析失败时上报监控
                PayLogUtil.payLogDevTrace("o_pay_serialize_failed", result)
                PayFoundationSOTPClient.sendMonitorErrorLogService(
                    PayFoundationSOTPClient.buildPayMonitorErrorModel(
                        0,
                        payOrderCommModel?.merchantId ?: "",
                        payOrderCommModel?.requestId ?: "",
                        "${payOrderCommModel?.orderId}" ?: "",
                        PayMonitorError.SERIALIZE_RESPONSE_ERROR,
                        "",
                        "",
                        ClientID.getClientID(),
                        "",
                        2
                    )
                )
            }
        }
        // 在子线程处理一次回调和解析数据
        try {
            // With no sub-thread callback, the main callback runs synchronously on whatever thread
            // delivered the response, not on the UI thread. The cast to T is erased at runtime, so
            // the real type check is the isInstance test inside callback.
            if (subThreadCallback == null) {
                if (mainThreadCallback != null) {
                    PayLogUtil.payLogDevTrace("o_pay_sotp_maincallback1")
                    callback(mainThreadCallback, responseEntity?.responseBean as? T, error, t)
                }
            } else {
                // The sub-thread callback runs first on an IO thread; only after it returns is the
                // main callback posted to the UI thread, so main-thread code sees whatever the sub
                // callback did.
                ThreadUtils.runOnIOThread {
                    run {
                        PayLogUtil.payLogDevTrace("o_pay_sotp_subcallback")
                        callback(subThreadCallback, responseEntity?.responseBean as? T, error, t)
                        if (mainThreadCallback != null) {
                            ThreadUtils.runOnUiThread {
                                run {
                                    PayLogUtil.payLogDevTrace("o_pay_sotp_maincallback")
                                    callback(mainThreadCallback, responseEntity?.responseBean as? T, error, t)
                                }
                            }
                        }
                    }
                }
            }
        } catch (exception: Throwable) {
            // Only synchronous failures in this block land here; work posted to other threads is
            // guarded by callback's own catch. The main callback then gets the original error,
            // which may be null.
            PayLogUtil.logExceptionWithDevTrace(
                exception,
                "o_pay_sotp_callback_error"
            )
            mainThreadCallback?.onFailed(error)
        }
    }

    /**
     * Returns the string produced by SOTPClient or the mock server, or "" when sending throws.
     */
    fun <T : CtripBusinessBean> sendSOTPRequest(
        requestEntity: BusinessRequestEntity,
        mainThreadCallback: PaySOTPCallback<T>?,
        subThreadCallback: PaySOTPCallback<T>? = null,
        t: Class<T>? = null
    ): String {
        try {
            // Request logging happens before either send path and is a no-op in production.
            wirteRequestToSdCard(requestEntity)
            val result: String
            // The mock path is taken only when both the test environment and the baffle flag hold.
            if (Env.isTestEnv() && PayMockConfig.USE_BAFFLE) {
                result = MockServer.MockServerImp.getInstance<T>()
                    .mockServer(
                        requestEntity,
                        t
                    ) { response, e ->
                        if (e != null && e.errorCode == PaymentSOPTCode.NOT_SELECTED.errorCode) {
                            // A NOT_SELECTED error from the mock means it supplies no response, so
                            // the request goes to the real client. The value returned to the
                            // caller is still the mock server's result.
                            SOTPClient.getInstance()
                                .sendSOTPRequest(
                                    requestEntity,
                                    sotpCallback(
                                        mainThreadCallback,
                                        subThreadCallback,
                                        t
                                    )
                                )
                        } else {
                            handleResponseFromServer(
                                response,
                                e,
                                mainThreadCallback,
                                subThreadCallback,
                                t
                            )
                        }
                    }
            } else {
                result = SOTPClient.getInstance()
                    .sendSOTPRequest(
                        requestEntity,
                        sotpCallback(
                            mainThreadCallback,
                            subThreadCallback,
                            t
                        )
                    )
            }
            return result
        } catch (e: Throwable) {
            // On an exception only the main callback is notified, synchronously on the caller's
            // thread; the sub-thread callback is not called.
            val code = PaymentSOPTCode.EXCEPTION_ERROR.errorCode
            val error = SOTPError(code, "网络不给力，请重试($code)")
            // 业务线程能获取到的 出错回调
            mainThreadCallback?.onFailed(error)
            PayFileLogUtil.payFileWritePaymentLog("$SOTP_LOG_TAG${e.message}")
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_sotp_error")
            return ""
        }

    }

    /**
     * Adapts the two pay callbacks and the expected class into a single SOTPCallback, so real
     * responses take the same path as mock responses.
     */
    private fun <T : CtripBusinessBean> sotpCallback(
        mainThreadCallback: PaySOTPCallback<T>?,
        subThreadCallback: PaySOTPCallback<T>?,
        t: Class<T>? = null
    ) = object : SOTPCallback {
        override fun onResponse(responseEntity: BusinessResponseEntity?, error: SOTPError?) {
            handleResponseFromServer(responseEntity, error, mainThreadCallback, subThreadCallback, t)
        }
    }

    fun wirteRequestToSdCard(requestEntity: BusinessRequestEntity?) {
        if (Env.isProductEnv()) { // 生产不写document文件
            return
        }
        requestEntity ?: return
        val realServiceCode = requestEntity.requestBean.realServiceCode
        if (requestEntity.requestBean != null) { // 写内部文件
            // The log text is built inside getContent, so the JSON serialization runs whenever the
            // logger calls it rather than here.
            PayFileLogUtil.payFileWritePaymentLog(object : PayFileLogUtil.WriteToFileLog {
                override fun getContent(): String {
                    return "$SOTP_LOG_TAG=$realServiceCode-Request:${JSON.toJSONString(requestEntity.requestBean)}"
                }
            })
        }
    }

    /**
     * A null entity writes nothing; a non-null entity whose bean is null is still logged, with a
     * null service code.
     */
    fun wirteResponseToSdCard(responsety: BusinessResponseEntity?) {
        if (Env.isProductEnv()) {
            return
        }
        val realServiceCode = responsety?.responseBean?.realServiceCode
        if (responsety != null) { // 写内部文件
            PayFileLogUtil.payFileWritePaymentLog(object : PayFileLogUtil.WriteToFileLog {
                override fun getContent(): String {
                    return "$SOTP_LOG_TAG=$realServiceCode-Response:${JSON.toJSONString(responsety.responseBean)}"
                }
            })
        }
    }
}

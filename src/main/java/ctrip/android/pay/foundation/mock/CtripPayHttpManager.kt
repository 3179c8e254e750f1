/*
 * Fetches mock responses by GET for a service code and delivers them either to a CTHTTPCallback or
 * in a BusinessResponseEntity. Both entry points check the network first, create a fresh client,
 * aim it at PayMockConfig.buildBaffleURl with a 5000 timeout and start it. The listener maps
 * status SUCCESS to parsing through CtripPayDataWrapper, FAIL to a retry error, and every other
 * status, such as TIME_OUT or ILLEGAL_URL, to the unsupported-service error. The callback variant
 * runs its handling on the UI thread; the entity variant writes into the entity it returns.
 */
package ctrip.android.pay.foundation.mock

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.httpv2.CTHTTPCallback
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.httpv2.CTHTTPException
import ctrip.android.pay.foundation.http.model.PayHttpBaseResponse
import ctrip.business.BusinessRequestEntity
import ctrip.business.BusinessResponseEntity
import ctrip.business.ServerExceptionDefine
import ctrip.foundation.util.NetworkStateUtil
import ctrip.foundation.util.threadUtils.ThreadUtils

object CtripPayHttpManager {

    /**
     * When the network check fails it only shows a toast, and callBack is never called.
     */
    fun startHttpJob(serviceCode: String?, responseBean: Class<*>?, callBack: CTHTTPCallback<PayHttpBaseResponse>?) {
        if (!NetworkStateUtil.checkNetworkState()) {
            CommonUtil.showToast("请检查网络状态")
            return
        }

        val ctripPayHttpClient = getHttpClient()

        val listener = object : HttpResultListener {

            override fun onResult(status: Int, result: String?) {
                // Moves result handling onto the UI thread whatever thread the client reports
                // from.
                ThreadUtils.runOnUiThread {
                    if (status == CtripPayHttpClient.SUCCESS) {
                        val cTHTTPResponse = CtripPayDataWrapper.fillResponseEntity(result, responseBean)
                        // Null only for empty text or a null class; a JSON parse failure still
                        // yields a non-null response without a bean, which reaches onResponse.
                        if (cTHTTPResponse == null) {
                            val error = CTHTTPError<PayHttpBaseResponse>()
                            // Every error path here uses statusCode 1 and exception code -1, so
                            // only the message tells the cases apart.
                            error.statusCode = 1
                            error.exception = CTHTTPException(-1, "此服务挡板服务器上不支持", null)
                            callBack?.onError(error)
                        } else {
                            callBack?.onResponse(cTHTTPResponse)
                        }
                    } else if (status == CtripPayHttpClient.FAIL) {
                        val error = CTHTTPError<PayHttpBaseResponse>()
                        error.statusCode = 1
                        error.exception = CTHTTPException(-1, "挡板失败请重试", null)
                        callBack?.onError(error)
                    } else {
                        val error = CTHTTPError<PayHttpBaseResponse>()
                        error.statusCode = 1
                        error.exception = CTHTTPException(-1, "此服务挡板服务器上不支持", null)
                        callBack?.onError(error)
                    }
                }
            }
        }
        ctripPayHttpClient.setHttpGetParam(PayMockConfig.buildBaffleURl(serviceCode), 5000, listener)
        ctripPayHttpClient.startHttpJob()
    }

    /**
     * The entity is returned right after startHttpJob; the listener writes into that same object,
     * so its fields hold the mock result only once onResult has run.
     */
    fun startHttpJob(businessEntity: BusinessRequestEntity?, responseBean: Class<*>?): BusinessResponseEntity {
        val responseEntity = BusinessResponseEntity.getInstance()
        if (!NetworkStateUtil.checkNetworkState()) {
            // Network failure is reported as state "1" with code 90001 and the message
            // ServerExceptionDefine gives for it.
            responseEntity.responseState = "1"
            responseEntity.errorCode = 90001
            responseEntity.errorInfo = ServerExceptionDefine.getExceptionMsg(90001)
        } else {
            val ctripPayHttpClient = getHttpClient()

            val listener = object : HttpResultListener {

                override fun onResult(status: Int, result: String?) {
                    if (status == CtripPayHttpClient.SUCCESS) {
                        CtripPayDataWrapper.fillResponseEntity(responseEntity, result, responseBean)
                        // A missing bean, from bad JSON or a null class, is reported as
                        // unsupported rather than as a failure.
                        if (responseEntity.responseBean == null) {
                            buildResponseEntityNoBaffle(responseEntity)
                        } else {
                            responseEntity.responseState = "0"
                            responseEntity.errorCode = 0
                            responseEntity.errorInfo = ""
                        }
                    } else if (status == CtripPayHttpClient.FAIL) {
                        // FAIL and unsupported both use 90004; only responseState ("1" here,
                        // BAFFLE_NOT_SELECTED there) and the text distinguish them.
                        responseEntity.responseState = "1"
                        responseEntity.errorCode = 90004
                        responseEntity.errorInfo = "挡板失败请重试"
                    } else {
                        buildResponseEntityNoBaffle(responseEntity)
                    }
                }
            }
            // Falls back to an empty code when the entity, its request bean or realServiceCode is
            // null.
            var serviceCode = ""
            if (businessEntity != null && businessEntity.requestBean != null)
                serviceCode = businessEntity.requestBean.realServiceCode ?: ""
            ctripPayHttpClient.setHttpGetParam(PayMockConfig.buildBaffleURl(serviceCode), 5000, listener)
            ctripPayHttpClient.startHttpJob()
        }
        return responseEntity
    }

    /**
     * A new client per call keeps url, listener and retryCount from leaking between requests.
     */
    private fun getHttpClient(): CtripPayHttpClient {
        return CtripPayHttpUrlConnection()
    }

    /**
     * A null entity is ignored.
     */
    fun buildResponseEntityNoBaffle(responseEntity: BusinessResponseEntity?) {
        if (responseEntity != null) {
            responseEntity.responseState = PayMockConfig.BAFFLE_NOT_SELECTED
            responseEntity.errorCode = 90004
            responseEntity.errorInfo = "此服务挡板服务器上不支持"
        }
    }
}

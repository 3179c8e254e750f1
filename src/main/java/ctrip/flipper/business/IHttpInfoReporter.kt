package ctrip.flipper.business

import ctrip.flipper.format.CTNetworkReporter
import ctrip.foundation.ProguardKeep

import app.sms.model.ItemListResponse

/**
 * Instances come from FlipperBusinessUtil.initHttpInfoReporter, which returns null while trip
 * tools are disabled, so callers need a null check first.
 */
@ProguardKeep
interface IHttpInfoReporter {

    /**
     * report http request
     *
     * @param requestInfo http request info
     */
    fun reportHttpRequest(requestInfo: CTNetworkReporter.RequestInfo?)

    /**
     * immediately report http request
     */
    fun reportHttpRequestImmediately(requestInfo: CTNetworkReporter.RequestInfo?)

    /**
     * report http response
     *
     * @param response http response info
     */
    fun reportHttpResponse(response: CTNetworkReporter.ResponseInfo?)

    /**
     * get mock response
     */
    fun getMockResponse(request: CTNetworkReporter.PartialRequestInfo): CTNetworkReporter.ResponseInfo?

    /**
     * get Network Proxy Rule List
     */
    fun getNetworkProxyRuleList(): List<ItemListResponse>?

}

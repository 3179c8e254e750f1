/*
 * Keeps one shared registry of HTTP requests held back for proxying, and checks URLs against proxy
 * rule groups from the reporter that FlipperBusinessUtil.initHttpInfoReporter returns.
 * needInterceptRequest and getNetworkProxyRule match a URL against the group titles.
 * addInterceptRequest stores a request with its callback under a requestId, and proxyCallback
 * later finds that entry by requestId and completes it through CTHTTPClient as a success or a
 * failure. Every method that touches the list is synchronized on the instance.
 */
package ctrip.android.httpv2.triptools

import android.util.Base64

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.httpv2.CTHTTPCallback
import ctrip.android.httpv2.CTHTTPClient
import ctrip.android.httpv2.CTHTTPRequest
import ctrip.android.httpv2.CTHTTPResponse
import ctrip.flipper.bean.NetworkProxyRuleType
import ctrip.flipper.business.FlipperBusinessUtil
import ctrip.foundation.ProguardKeep

import java.util.concurrent.CopyOnWriteArrayList

import proxyrule.NetworkProxyRule
import app.sms.model.ResponseMeta

@ProguardKeep
class NetworkProxyManager {
    /**
     * For a duplicate requestId, the find in proxyCallback picks the entry added first.
     */
    private val interceptNetworkRequestList = CopyOnWriteArrayList<NetworkRequestBaseInfo>()

    @Synchronized
    fun <T, M> addInterceptRequest(requestId: String?, type: String?, url: String?, request: CTHTTPRequest<T>?, callBack: CTHTTPCallback<M>?, requestDetail: CTHTTPClient.RequestDetail?) {
        if (PatchProxy.proxy(arrayOf<Any?>(requestId, type, url, request, callBack, requestDetail), this, changeQuickRedirect, false, 10655, arrayOf<Class<*>>(String::class.java, String::class.java, String::class.java, CTHTTPRequest::class.java, CTHTTPCallback::class.java, CTHTTPClient.RequestDetail::class.java)).isSupported) {
            return
        }
        // Entries without a requestId or url are dropped without notice, so proxyCallback can
        // never complete them.
        if (requestId == null || requestId.isEmpty() || url == null || url.isEmpty()) {
            return
        }
        // Stores everything CTHTTPClient needs later to parse the response and call back with it.
        interceptNetworkRequestList.add(NetworkRequestBaseInfo(requestId, type, url, request, callBack, requestDetail))
    }

    @Synchronized
    fun getNetworkProxyRule(url: String?): NetworkProxyRule? {
        val result = PatchProxy.proxy(arrayOf<Any?>(url), this, changeQuickRedirect, false, 10654, arrayOf<Class<*>>(String::class.java))
        if (result.isSupported) {
            return result.result as NetworkProxyRule?
        }

        if (url == null || url.isEmpty()) {
            return null
        }
        val reporter = FlipperBusinessUtil.initHttpInfoReporter() ?: return null
        val networkProxyRuleList = reporter.getNetworkProxyRuleList()
        if (networkProxyRuleList == null || networkProxyRuleList.isEmpty()) {
            return null
        }
        // Takes the first group whose title is a substring of the url. For example, a title
        // "/api/order" matches a url ending in "/api/order/list".
        val find = networkProxyRuleList.find { e ->
            url.contains(e.title)
        }
        val rules = find?.items
        if (rules == null) {
            return null
        }
        // Returns the first rule in the group whose type is not TYPE_NO_PROXY. A group holding
        // only no-proxy rules gives null.
        for (rule in rules) {
            if (NetworkProxyRuleType.fromType(rule.type) != NetworkProxyRuleType.TYPE_NO_PROXY) {
                return rule
            }
        }
        return null
    }

    @Synchronized
    fun needInterceptRequest(url: String?): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(url), this, changeQuickRedirect, false, 10653, arrayOf<Class<*>>(String::class.java))
        if (result.isSupported) {
            return result.result as Boolean
        }

        if (url == null || url.isEmpty()) {
            return false
        }
        val reporter = FlipperBusinessUtil.initHttpInfoReporter() ?: return false
        val networkProxyRuleList = reporter.getNetworkProxyRuleList()
        if (networkProxyRuleList == null || networkProxyRuleList.isEmpty()) {
            return false
        }
        // This checks only that some group title appears in the url, so it can return true while
        // getNetworkProxyRule returns null for the same url.
        val find = networkProxyRuleList.any { e ->
            url.contains(e.title)
        }
        return find
    }

    @Synchronized
    fun proxyCallback(requestId: String?, status: String?, resultData: ResponseMeta?) {
        if (PatchProxy.proxy(arrayOf<Any?>(requestId, status, resultData), this, changeQuickRedirect, false, 10656, arrayOf<Class<*>>(String::class.java, String::class.java, ResponseMeta::class.java)).isSupported) {
            return
        }
        // Without a payload, an id and a status, there is nothing to match or report, so the
        // pending entry stays untouched.
        if (resultData == null || requestId.isNullOrEmpty() || status.isNullOrEmpty()) {
            return
        }
        val requestInfo = interceptNetworkRequestList.find { e -> e.requestId == requestId } ?: return
        val response: CTHTTPResponse<*>
        // Success depends on the protocol: HTTP entries need code 200 and SOTP entries need code
        // 0. Any other type, including null, takes the failure path with resultData.code.
        if (("HTTP" == requestInfo.type && 200 == resultData.code)
                || ("SOTP" == requestInfo.type && 0 == resultData.code)) {
            // The message field carries the response body Base64-encoded. The decoded bytes and
            // the extras are parsed into a response for the stored callback.
            val base64DecodedData = Base64.decode(resultData.message, Base64.NO_WRAP)
            response = CTHTTPClient.getInstance().parseResponse(requestInfo.requestDetail, resultData.extras, true, resultData.code, null, base64DecodedData)
            CTHTTPClient.getInstance().invokeSuccessCallback(requestInfo.requestDetail, requestInfo.callback, requestInfo.request, response)
        } else {
            CTHTTPClient.getInstance().invokeFailedCallback(requestInfo.requestDetail, requestInfo.callback, null, resultData.code)
        }
    }

    /**
     * INSTANCE is created on the first access to Holder, which gives one shared manager.
     */
    object Holder {
        val INSTANCE = NetworkProxyManager()
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun getInstance(): NetworkProxyManager {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 10658, arrayOf<Class<*>>())
            if (result.isSupported) {
                return result.result as NetworkProxyManager
            }
            return Holder.INSTANCE
        }
    }
}

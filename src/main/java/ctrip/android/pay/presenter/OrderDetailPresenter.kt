/*
 * Fetches order-extend data over HTTP and builds an order summary, then reports both to an
 * IOrderExtendResultListener. sendGetOrderExtend stores the cache bean and the listener first,
 * because the parser callback and the inner HTTP callback read those fields later. The parser
 * callback writes the server data into the cache bean. On success the listener gets a new, empty
 * CtripBusinessBean, not the HTTP response.
 */
package ctrip.android.pay.presenter

import android.text.TextUtils

import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.http.model.QueryOrderExtendResponse
import ctrip.android.pay.http.service.PayGetOrderExtendHttp
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.component.PayParamParser
import ctrip.android.pay.view.listener.IOrderExtendResultListener
import ctrip.android.pay.view.listener.PayOrderExtendParserCallback
import ctrip.android.pay.view.sdk.ordinarypay.PayInfoParser
import ctrip.business.CtripBusinessBean
import ctrip.foundation.util.threadUtils.ThreadUtils

class OrderDetailPresenter : IPresenter {
    var orderExtendResultListener: IOrderExtendResultListener? = null
    var mCacheBean: PaymentCacheBean? = null

    /**
     * Only ever set to true, so this presenter sends at most one retry in its lifetime, even
     * across several sendGetOrderExtend calls.
     */
    private var isRetried: Boolean = false
    private val orderExtendParserCallback: PayOrderExtendParserCallback = object : PayOrderExtendParserCallback {
        override fun parseOrderExtend(orderExtend: String?) {
            PayInfoParser.orderExtendParser(mCacheBean, orderExtend)
        }
    }


    inner class OrderExtendSuccessCallbcak : PayHttpCallback<QueryOrderExtendResponse> {

        override fun onSucceed(response: QueryOrderExtendResponse?) {
            onResponse(CtripBusinessBean())
        }

        override fun onFailed(error: CTHTTPError<*>?) {
            // only one retry is made after a failure
            if (isRetried) return
            // This callback instance is passed again, so a second failure comes back here and
            // stops at the flag check.
            PayGetOrderExtendHttp.sendGetOrderExtendRequest(mCacheBean?.orderInfoModel?.payOrderCommModel, this, orderExtendParserCallback)
            isRetried = true
        }
    }

    private fun onResponse(responseData: CtripBusinessBean?) {
        orderExtendResultListener?.onOrderExtendResponse(responseData)
    }

    fun parserPayOrderInfo2Summary(cacheBean: PaymentCacheBean?, resultListener: IOrderExtendResultListener?) {
        // The summary is built off the UI thread, and only the listener call is posted back to the
        // UI thread.
        ThreadUtils.runOnBackgroundThread {
            if (cacheBean != null) {
                cacheBean.orderSummary = PayParamParser.buildSummaryJson(cacheBean.payOrderAdditionalInfoModel)
            }
            // If the bean is null or its summary comes out empty, the listener is never called.
            if (!TextUtils.isEmpty(cacheBean?.orderSummary)) {
                ThreadUtils.runOnUiThread(Runnable { resultListener?.onOrderExtendResponse(CtripBusinessBean()) })
            }
        }
    }


    fun sendGetOrderExtend(cacheBean: PaymentCacheBean?, listener: IOrderExtendResultListener?) {
        this.mCacheBean = cacheBean
        this.orderExtendResultListener = listener
        PayGetOrderExtendHttp.sendGetOrderExtendRequest(cacheBean?.orderInfoModel?.payOrderCommModel, OrderExtendSuccessCallbcak(), orderExtendParserCallback)

    }
}

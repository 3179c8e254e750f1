/*
 * Sends a request to a named service and reports how it went to an optional listener. The request
 * body is a JSON object whose single "payload" key holds the params string after it passes through
 * TripPayCodec. An anonymous BaseCallback runs each base handler first, then forwards the event to
 * the listener. Failures and errors are also logged to analytics under event names built from
 * serviceName.
 */
package trip.pay.sdk.threeds

import android.util.Pair

import java.nio.charset.Charset

import okhttp3.Request
import okhttp3.Response

import org.json.JSONObject

import trip.pay.sdk.util.TripPayAnalytics
import trip.pay.sdk.util.TripPayCodec
import trip.pay.sdk.base.IPayBaseInteractorListener
import trip.pay.sdk.base.TripPayNetworkBaseModel
import trip.pay.sdk.network.BaseCallback
import trip.pay.sdk.network.TripPayOkHttpHelper

object TripPayThreeDSInteractor {

    /**
     * TripPayCodec.encode turns the bytes into a string, and that string is then converted to
     * bytes and back as UTF-8.
     */
    private fun encodeBase64(data: ByteArray): String {
        val encodeData = TripPayCodec.encode(data)
        return String(encodeData.toByteArray(), Charset.forName("UTF-8"))
    }

    /**
     * A null serviceName still goes into the Kotlin string templates, so the analytics events
     * become "o_trippay_failed_null" or "o_trippay_error_null". A null listener leaves only the
     * base callback and analytics logging.
     */
    fun postServiceInfo(
        serviceName: String?,
        params: String,
        interListener: IPayBaseInteractorListener<TripPayNetworkBaseModel>?
    ) {
        val jsonObject = JSONObject()
        jsonObject.put("payload", encodeBase64(params.toByteArray()))
        TripPayOkHttpHelper.post(
            serviceName,
            jsonObject.toString(),
            object : BaseCallback<TripPayNetworkBaseModel>() {
                override fun onSuccess(response: Response, model: TripPayNetworkBaseModel?) {
                    super.onSuccess(response, model)
                    interListener?.onSuccess(model)
                }

                override fun onFailure(request: Request, e: Exception?) {
                    super.onFailure(request, e)
                    (if (e?.message != null) e.message else "").let {
                        // A null exception, or a null or blank message, is logged as an empty
                        // string, so the event always has an "exception" entry.
                        TripPayAnalytics.logEvent(
                            "o_trippay_failed_$serviceName",
                            Pair("exception", if (it.isNullOrBlank()) "" else it)
                        )
                    }
                    interListener?.onFailure(e)
                }

                override fun onRequestBefore() {
                    super.onRequestBefore()
                    interListener?.onRequestBefore()
                }

                override fun onError(response: Response, errorCode: Int, e: Exception?) {
                    super.onError(response, errorCode, e)
                    TripPayAnalytics.logEvent(
                        "o_trippay_error_$serviceName",
                        Pair("errorcode", errorCode.toString())
                    )
                    // Only the numeric error code reaches the listener; the response and the
                    // exception stay in this callback.
                    interListener?.onError(errorCode)
                }

            })
    }

}

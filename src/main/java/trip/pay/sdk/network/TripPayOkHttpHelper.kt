/*
 * Sends POST requests to the pay service through one shared OkHttp client and delivers the results
 * on the Android main thread. requestService builds the URL from SdkConfig.baseUrl, the service
 * name and SdkConfig.headers appended as query fields, then sends params as a JSON body. enqueue
 * calls onStart before the call is queued, and TripPayResponseCallback then handles the outcome on
 * OkHttp's worker thread. It parses a successful body with Gson into callback.entityClass and
 * posts every outcome through mainHandler, so onSuccess, onError and onFailure run on the main
 * thread. The client and handler are created once, when the object is first used.
 */
package trip.pay.sdk.network

import android.os.Handler
import android.os.Looper
import app.tracking.DebugLog
import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import pay.entry.SdkConfig
import pay.network.ResponseCallback
import java.io.IOException
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

object TripPayOkHttpHelper {
    /**
     * Built once in init with 60-second connect, read and write timeouts, and shared by every
     * request.
     */
    private var client: OkHttpClient
    private val mainHandler: Handler
    private val trustManager: X509TrustManager = object : X509TrustManager {
        @Throws(CertificateException::class)
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
        }

        @Throws(CertificateException::class)
        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
            try {
                chain[0].checkValidity()
            } catch (e: Exception) {
                throw CertificateException("Certificate not valid or trusted.")
            }
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return arrayOf();
        }
    }

    init {
        val builder = OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
        if (SdkConfig.mode != 0) {
            try {

                val ctx: SSLContext = SSLContext.getInstance("TLS")
                ctx.init(null, arrayOf<TrustManager>(trustManager), null)
            } catch (e: Exception) {

            }
        }

        client = builder.build()
        // Bound to the main looper, and each result from the worker thread is posted through it.
        mainHandler = Handler(Looper.getMainLooper())
    }

    private fun buildFormBody(params: Map<String, String>?): RequestBody {
        val builder = FormBody.Builder()
        params?.forEach() {
            builder.add(it.key, it.value)
        }
        return builder.build()
    }

    private fun buildRequest(url: String, params: String?, type: HttpMethodType): Request {
        val builder = Request.Builder()
        val json: MediaType? = "application/json; charset=utf-8".toMediaTypeOrNull()
        // Every request gets this Content-Type header, including GET requests.
        builder.addHeader("Content-Type", json.toString()).url(url)
        DebugLog.instance.logDebug("trippay_network", url)


        if (type == HttpMethodType.GET) {
            builder.get()
        } else if (type == HttpMethodType.POST) {
           builder.post(buildRequestBody(params))
        }

        return builder.build()
    }
    private fun buildRequestBody(params: String?): RequestBody{
        // Null or blank params give an empty form body, so a POST always has a body. Any other
        // text is sent as JSON exactly as given, without checking it.
        if(params.isNullOrBlank()){
            return buildFormBody(null)
        } else
            return RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), params)


    }

    /**
     * Also used when a 2xx body fails to parse. The code passed on is the HTTP status.
     */
    private fun <T> postResponseError(response: Response, callback: ResponseCallback<T>, e: Exception?) {
        mainHandler.post { runResponseError(callback, response, e) }
    }

    private fun <T> runResponseError(callback: ResponseCallback<T>, response: Response, e: Exception?) {
        callback.onError(response, response.code, e)
    }

    private fun <T> postRequestFailure(request: Request, callback: ResponseCallback<T>, e: Exception) {
        mainHandler.post { runRequestFailure(callback, request, e) }
    }

    private fun <T> runRequestFailure(callback: ResponseCallback<T>, request: Request, e: Exception) {
        callback.onFailure(request, e)
    }

    private fun <T> postSuccess(response: Response, t: T, callback: ResponseCallback<T>) {
        mainHandler.post { runSuccess(callback, response, t) }
    }

    private fun <T> runSuccess(callback: ResponseCallback<T>, response: Response, t: T) {
        callback.onSuccess(response, t)
    }


    fun <T> requestService(serviceName: String?, params: String?, callback: ResponseCallback<T>) {

        // The service name is joined directly to baseUrl, so any "/" between them must come from
        // one of the two. SdkConfig.headers go into the query string, not into HTTP headers.
        enqueue(buildRequest(
                getTripPayMosaicParameter(SdkConfig.baseUrl + serviceName, SdkConfig.headers),
                params,
                HttpMethodType.POST), callback)
    }

    /** Posts [params] (JSON) to the Trip.com pay service [serviceName]. */
    fun <T> post(serviceName: String?, params: String?, callback: ResponseCallback<T>) {
        requestService(serviceName, params, callback)
    }

    fun <T> enqueue(request: Request, callback: ResponseCallback<T>) {
        // Runs on the calling thread and before the call is queued. The other callbacks are posted
        // to the main thread instead.
        callback.onStart()
        client.newCall(request)
                .enqueue(TripPayResponseCallback(request, callback))

    }

    enum class HttpMethodType {
        GET, POST
    }

    class TripPayResponseCallback<T>(private val request: Request, private val callback: ResponseCallback<T>) : Callback {
        /**
         * Failures with no HTTP response end in onFailure with the request, not in onError.
         */
        override fun onFailure(call: Call, e: IOException) {
            postRequestFailure(request, callback, e)
        }

        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                // The body can be read only once. A missing body gives null, and Gson returns null
                // for null input, so onSuccess then receives null.
                val result = response.body?.string()
                try {
                    DebugLog.instance.logError("trippay_network", "response:" + result)
                    val t = Gson().fromJson(result, callback.entityClass)
                    postSuccess(response, t, callback)
                } catch (e: Exception) {
                    e.printStackTrace()
                    postResponseError(response, callback, e)
                }
            } else {
                // A non-2xx status reaches onError with a null exception.
                postResponseError(response, callback, null)
            }
        }

    }
}

/*
 * Runs a card 3-D Secure check inside one WebView in up to two steps: a hidden device-collection
 * page, then, if the server asks for it, a full-screen redirect page. startMethod sets up the
 * views and a WebView client for the step and loads that step's HTML. When the client reports a
 * token, webViewListener builds the JSON request for the current step and posts it through
 * TripPayThreeDSInteractor. The response listeners write pspReference and merchantReference into
 * the shared threeDSModel and pass a TripPayResult to handleResult. handleResult either sends a
 * final result to the view or decodes the next page and calls startMethod again.
 */
package trip.pay.sdk.threeds

import android.util.Base64
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import pay.base.BasePresenter
import com.google.gson.Gson
import org.json.JSONObject
import trip.pay.sdk.R
import trip.pay.sdk.base.IPayBaseInteractorListener
import trip.pay.sdk.base.TripPayNetworkBaseModel
import trip.pay.sdk.model.TripExtInfoModel
import trip.pay.sdk.model.TripPayLogModel
import trip.pay.sdk.model.TripPayResult
import trip.pay.sdk.model.TripPayThreeDSMethod
import trip.pay.sdk.network.tripPayResolvePayload
import trip.pay.sdk.threeds.model.TripPayThreeDSModel
import trip.pay.sdk.threeds.model.TripPayThreeDSSubmitResponse
import trip.pay.sdk.view.TripPayWebViewClient
import app.tracking.Base64Codec
import app.tracking.UbtTracker
import util.WebViewHelper
import java.nio.charset.Charset

/**
 * threeDSModel is shared, changing state: each response overwrites its references, and a redirect
 * overwrites jws before the next request reads it.
 */
class TripPayThreeDSPresenter(var threeDSModel: TripPayThreeDSModel?,
                              private var extraModel: TripExtInfoModel?, var logModel: TripPayLogModel?, mView: TripPayThreeDSView) : BasePresenter<TripPayThreeDSView>(mView) {

    /**
     * Set only by startMethod and read by webViewListener to choose which request to send; steps
     * are matched by methodName, not by identity.
     */
    private var currentMethod: TripPayThreeDSMethod? = null
    /**
     * configureViews runs before the page loads, so the hidden or full-screen layout is in place
     * when the page first renders.
     */
    fun startMethod(currentStep: TripPayThreeDSMethod?, rootView: View?) {
        this.currentMethod = currentStep
        this.configureViews(currentStep, rootView)
        val webView: WebView? = rootView?.findViewById<WebView>(R.id.trip_pay_web)

        WebViewHelper.setup(webView)

        // SubmitDevice gets deviceTimeOut as its first argument (0 when the model lacks it) and
        // shows the loading tip, while RedirectExecution passes 0L. Any other step gets no new
        // client, so webViewListener is never attached for it.
        val webViewClient: TripPayThreeDSWebviewClient? = when {
            currentStep?.methodName == TripPayThreeDSMethod.SubmitDevice.methodName -> {
                val client = TripPayThreeDSWebviewClient(threeDSModel?.deviceTimeOut ?: 0L,
                        "/webapp/paymentsdk/h5/getRequestForNative"
                )
                this.view?.showLoading(extraModel?.tipText)
                client
            }
            currentStep?.methodName == TripPayThreeDSMethod.RedirectExecution.methodName -> {
                TripPayThreeDSWebviewClient(0L, "/webapp/paymentsdk/h5/getRequestForNative")
            }
            else -> {
                null
            }
        }
        // The listener is set before the client is installed, so every callback from this client
        // reaches webViewListener.
        if (webViewClient != null) {
            webViewClient.listener = this.webViewListener
            webView?.webViewClient = webViewClient
        }

        webView?.webChromeClient = WebChromeClient()
        // methodUrl is loaded as HTML page content rather than navigated to as an address; a null
        // value loads an empty page.
        webView?.loadData(currentStep?.methodUrl ?: "","text/html", "UTF-8")

    }

    /**
     * Shares the view and this presenter, so its callbacks update the same threeDSModel and go
     * through the same handleResult.
     */
    private val redirectListener = RedirectExecutionListener(mView, this)

    /**
     * Handles the submitDeviceInfo response; each failure path dismisses loading and reports a
     * null result.
     */
    private val submitDeviceListener = object : IPayBaseInteractorListener<TripPayNetworkBaseModel> {
        override fun onFailure(exception: Exception?) {
            val message = exception?.message
            // A null or blank message is traced as an empty string, so the pair never holds null.
            UbtTracker.traceWithLog("o_trippay_submitDeviceInfo_failed", logModel, Pair("exception", if (message.isNullOrBlank()) "" else message))
            mView.dissmissLoading()
            mView.resultThreeDS(null)
        }

        override fun onSuccess(result: TripPayNetworkBaseModel?) {

            UbtTracker.traceWithLog("o_trippay_submitDeviceInfo_success", logModel)
            mView.dissmissLoading()
            // With no payload, a null result is reported and threeDSModel keeps its old
            // references.
            val responseStr = result?.payload
            if (responseStr == null) {
                mView.resultThreeDS(null)
                return
            }

            val response = tripPayResolvePayload(responseStr, TripPayThreeDSSubmitResponse::class.java)

            // These assignments run even when response is null, which clears the references that
            // later requests send.
            threeDSModel?.pspReference = response?.pspReference
            threeDSModel?.merchantReference = response?.merchantReference

            // showDialog is sent on as JSON text; it stays empty when absent or when serialization
            // throws.
            var showDialog = ""
            try {
                response?.showDialog?.let {
                    showDialog = Gson().toJson(it)
                }
            } catch (ex: Exception) {

            }
            // backToWallet defaults to true. The raw response goes along so handleResult can read
            // its redirect block.
            handleResult(createResult(response?.resultCode, response?.message, threeDSModel, showDialog, response?.rc, response?.rcErrorType, response?.notifyOptType, response?.jsonExtend, response?.backToWallet
                    ?: true),response)
        }

        override fun onError(errorCode: Int?) {
            // A missing error code is traced as "-1".
            UbtTracker.traceWithLog("o_trippay_submitDeviceInfo_error", logModel, Pair("errorcode", errorCode?.toString() ?: "-1"))
            mView.dissmissLoading()
            mView.resultThreeDS(null)
        }

        // Nothing happens here because startMethod already showed the loading tip for this step.
        override fun onRequestBefore() {

        }

    }

    private val webViewListener = object : TripPayWebViewClient.TripPayWebViewListener {
        override fun onSendWebViewResult(url: String?) {

            // A blank url is only traced as a timeout; the request below is still sent with that
            // value as the token.
            if (url.isNullOrBlank()) {
                UbtTracker.traceWithLog("o_trippay_loaddcinfo_timeout", logModel)
            }

            when {
                // Device collection sends the current jws plus the page's token under
                // deviceCollection.data, together with dfReferenceId and any pspReference already
                // stored.
                currentMethod?.methodName == TripPayThreeDSMethod.SubmitDevice.methodName -> {
                    UbtTracker.traceWithLog("o_trippay_loaddcinfo_returnurl", logModel)
                    UbtTracker.traceWithLog("o_trippay_submitDeviceInfo_begin", logModel)

                    val request = JSONObject()
                    request.put("locale", this@TripPayThreeDSPresenter.threeDSModel?.locale)
                    request.put("platform", "android")
                    request.put("version", "2.0")
                    request.put("merchantId", this@TripPayThreeDSPresenter.threeDSModel?.merchantId)
                    request.put("merchantReference", this@TripPayThreeDSPresenter.threeDSModel?.merchantReference)

                    val deviceCollection = JSONObject()
                    val data = JSONObject()
                    data.put("jws", this@TripPayThreeDSPresenter.threeDSModel?.jws)
                    data.put("token", url)
                    deviceCollection.put("data", data)
                    deviceCollection.put("dfReferenceId", this@TripPayThreeDSPresenter.threeDSModel?.dfReferenceId)

                    request.put("deviceCollection", deviceCollection)
                    request.put("pspReference", this@TripPayThreeDSPresenter.threeDSModel?.pspReference)


                    val requestString = request.toString()

                    // The reply goes to submitDeviceListener, which may lead to the redirect step.
                    TripPayThreeDSInteractor.postServiceInfo("submitDeviceInfo", requestString, this@TripPayThreeDSPresenter.submitDeviceListener)

                }
                // The redirect request adds merchantOrderId and nests the token under threeDsRes.
                // Its jws is the redirect token that handleResult stored.
                currentMethod?.methodName == TripPayThreeDSMethod.RedirectExecution.methodName -> {
                    UbtTracker.traceWithLog("o_trippay_redirectinfo_returnurl", logModel)
                    UbtTracker.traceWithLog("o_trippay_paymentRedirectExecution_begin", logModel)
                    val request = JSONObject()
                    request.put("locale", this@TripPayThreeDSPresenter.threeDSModel?.locale)
                    request.put("platform", "android")
                    request.put("version", "2.0")
                    request.put("merchantId", this@TripPayThreeDSPresenter.threeDSModel?.merchantId)
                    request.put("merchantOrderId", this@TripPayThreeDSPresenter.threeDSModel?.merchantOrderId)
                    request.put("merchantReference", this@TripPayThreeDSPresenter.threeDSModel?.merchantReference)
                    request.put("pspReference", this@TripPayThreeDSPresenter.threeDSModel?.pspReference)

                    val threeDsRes = JSONObject()
                    val data = JSONObject()
                    data.put("jws", this@TripPayThreeDSPresenter.threeDSModel?.jws)
                    data.put("token", url)
                    threeDsRes.put("data", data)
                    request.put("threeDsRes", threeDsRes)

                    val requestString = request.toString()

                    // redirectListener sends its reply back through handleResult, so another
                    // RedirectThreeDs would start a further redirect step.
                    TripPayThreeDSInteractor.postServiceInfo("paymentRedirectExecution", requestString, this@TripPayThreeDSPresenter.redirectListener)
                }
            }
        }
    }

    /**
     * data matters only in the RedirectThreeDs branch; a null result always reports null to the
     * view.
     */
    private fun <S> handleResult(result: TripPayResult?, data: S) {
        this.let {
            if (result == null) {
                view?.resultThreeDS(null)
                return
            }
            // For example, "Authorised" is traced as o_trippay_submitDeviceInfo_Authorised and
            // passed on, for both steps. "NetworkError" from createResult, or any code not listed,
            // falls to else and reports null.
            when (result.resultCode) {
                "AuthenticationFailed", "Authorised", "Captured", "Refused", "AuthenticationSuccess", "Processing" -> {
                    UbtTracker.traceWithLog("o_trippay_submitDeviceInfo_${result.resultCode}", logModel)
                    this.view?.resultThreeDS(result)
                }
                "RedirectThreeDs" -> {
                    // If data is not a submit response, the method returns without notifying the
                    // view.
                    if (data !is TripPayThreeDSSubmitResponse) {
                        return
                    }
                    UbtTracker.traceWithLog("o_trippay_submitDeviceInfo_redirectThreeDs", logModel)

                    val redirectData = data.redirect?.data

                    val redirectURL = redirectData?.get("token")

                    if (!redirectURL.isNullOrBlank()) {

                        // Storing the token as jws makes the next RedirectExecution request carry
                        // it.
                        threeDSModel?.jws = redirectURL

                        redirectURL.apply {

                            // the token's payload holds a Base64 "data.token" that becomes the page of the redirect step
                            val payloadEnc = tripPayResolvePayload(this)

                            // The resolved payload is Base64 decoded and read as UTF-8 JSON. Its
                            // "data" field is itself JSON text, so it is parsed a second time.
                            // JSONObject throws on malformed text, and nothing in this method
                            // catches that.
                            val decodedBytes = Base64Codec.decode(payloadEnc.payload)
                            val payload = String(decodedBytes, Charset.forName("UTF-8"))

                            val jsonObj = JSONObject(payload)
                            val data = jsonObj.optString("data")
                            val dataJson = JSONObject(data)

                            var tokenResult = dataJson.optString("token")

                            // The inner token is NO_WRAP Base64. Its bytes become a String in the
                            // platform default charset, and that string is the HTML the redirect
                            // step loads.
                            val decodedTokenBytes = Base64.decode(tokenResult, Base64.NO_WRAP)
                            val redirectUrl = String(decodedTokenBytes)

                            val method = TripPayThreeDSMethod.RedirectExecution

                            // This sets methodUrl on the object referenced by
                            // TripPayThreeDSMethod.RedirectExecution itself, not on a copy.
                            method.methodUrl = redirectUrl
                            // Running startMethod again switches currentMethod, the layout and the
                            // client, so the next token goes to the redirect branch.
                            startMethod(method, view?.rootView)
                        }

                    } else {
                        // A redirect with a blank token ends the flow with a null result.
                        view?.resultThreeDS(null)
                    }

                }
                else -> {
                    view?.resultThreeDS(null)
                }
            }
        }
    }

    private fun configureViews(currentStep: TripPayThreeDSMethod?, rootView: View?) {

        val title = rootView?.findViewById<View>(R.id.trip_pay_title)
        val webView = rootView?.findViewById<View>(R.id.trip_pay_web)
        val close = rootView?.findViewById<View>(R.id.trip_pay_close)

        // A step other than these two leaves the title, size and close handler as they were.
        when (currentStep?.methodName) {
            TripPayThreeDSMethod.SubmitDevice.methodName -> {
                title?.visibility = View.GONE
                // A 1x1 WebView lets the collection page run unseen, and the close button does
                // nothing while it runs.
                webView?.layoutParams?.width = 1
                webView?.layoutParams?.height = 1
                close?.setOnClickListener { ignoreClick(it) }
            }
            TripPayThreeDSMethod.RedirectExecution.methodName -> {
                title?.visibility = View.VISIBLE
                webView?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                webView?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                // On the visible redirect page, closing the WebView counts as a user cancel.
                close?.setOnClickListener {
                    onUserCancel(it)
                }
            }
        }
    }

    private fun ignoreClick(view: View?) {

    }

    /**
     * Reports "UserCancelled" with an empty message and the current references; it does not stop
     * the page or a pending request.
     */
    private fun onUserCancel( view: View?) {
        val result = TripPayResult(
                "UserCancelled",
                "",
                threeDSModel?.pspReference,
                threeDSModel?.merchantReference)
        this.view?.resultThreeDS(result)
    }

    /**
     * A null or blank resultCode becomes "NetworkError". For example, an empty code yields a
     * result that handleResult turns into null. The references come from the model after the
     * caller has updated it.
     */
    private fun createResult(resultCode: String?, resultMessage: String?, threeDSModel: TripPayThreeDSModel?, showDialog: String, rc: String?, rcErrorType: Int?, notifyOptType: Int?, jsonExtend: String?, backToWallet: Boolean): TripPayResult? {
        var code = resultCode
        if (code.isNullOrBlank()) {
            code = "NetworkError"
        }
        return TripPayResult(
                code,
                resultMessage,
                threeDSModel?.pspReference,
                threeDSModel?.merchantReference,
                showDialog,
                rc,
                rcErrorType,
                notifyOptType,
                jsonExtend,
                backToWallet
        )
    }

    /**
     * Handles the paymentRedirectExecution reply the same way submitDeviceListener handles its
     * own, but it shows loading when the request starts.
     */
    class RedirectExecutionListener(private val view: TripPayThreeDSView, private val presenter: TripPayThreeDSPresenter) : IPayBaseInteractorListener<TripPayNetworkBaseModel> {
        override fun onRequestBefore() {
            // An empty tip is shown because the full-screen page has no tip text of its own.
            this.view.showLoading("")
        }

        override fun onFailure(exception: Exception?) {
            UbtTracker.traceWithLog("o_trippay_paymentRedirectExecution_failed", presenter.logModel)
            view.dissmissLoading()
            view.resultThreeDS(null)
        }


        /**
         * On success it updates the presenter's model and goes through the presenter's
         * handleResult, so final codes and further redirects are handled the same way as in the
         * first step.
         */
        override fun onSuccess(result: TripPayNetworkBaseModel?) {
            UbtTracker.traceWithLog("o_trippay_paymentRedirectExecution_success", presenter.logModel)
            view.dissmissLoading()
            val responseStr = result?.payload
            if (responseStr == null) {
                view.resultThreeDS(null)
                return
            }
            val response = tripPayResolvePayload(responseStr, TripPayThreeDSSubmitResponse::class.java)


            presenter.threeDSModel?.pspReference = response?.pspReference
            presenter.threeDSModel?.merchantReference = response?.merchantReference

            var showDialog = ""
            try {
                response?.showDialog?.let {
                    showDialog = Gson().toJson(it)
                }
            } catch (ex: Exception) {

            }
            presenter.handleResult(presenter.createResult(response?.resultCode, response?.message, presenter.threeDSModel, showDialog, response?.rc, response?.rcErrorType, response?.notifyOptType, response?.jsonExtend, response?.backToWallet
                    ?: true),response)
        }

        override fun onError(errorCode: Int?) {
            // A missing error code is traced as "-1"; loading is dismissed and a null result is
            // reported.
            UbtTracker.traceWithLog("o_trippay_paymentRedirectExecution_error", presenter.logModel, Pair("errorcode", errorCode?.toString() ?: "-1"))
            view.dissmissLoading()
            view.resultThreeDS(null)
        }

    }

}

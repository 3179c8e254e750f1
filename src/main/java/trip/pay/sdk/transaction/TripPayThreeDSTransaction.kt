/*
 * Runs the 3DS step of a payment. checkParam decodes the URL-encoded pay token into a
 * TripPayThreeDSModel, checks its required fields and parses optional extra info. Any problem is
 * reported to analytics and to the pay callback as Gson-serialized JSON. startProcess then
 * launches TripPayActivity, hosting TripPayThreeDSFragment, with the models that checkParam stored
 * in its fields. For this reason startProcess should only follow a checkParam call that returned
 * true; otherwise it sends null or stale models.
 */
package trip.pay.sdk.transaction

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.util.Pair

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.net.URLDecoder
import java.nio.charset.Charset

import org.json.JSONObject

import trip.pay.sdk.TripPayActivity
import trip.pay.sdk.util.TripPayAnalytics
import trip.pay.sdk.util.TripPayCodec
import trip.pay.sdk.app.ITripPayCallback
import trip.pay.sdk.base.ITripPayTransaction
import trip.pay.sdk.model.TripExtInfoModel
import trip.pay.sdk.model.TripPayLogModel
import trip.pay.sdk.model.TripPayResult
import trip.pay.sdk.model.TripPayThreeDSMethod
import trip.pay.sdk.threeds.TripPayThreeDSFragment
import trip.pay.sdk.threeds.model.TripPayThreeDSModel

class TripPayThreeDSTransaction(private val activity: Activity, private val payCallback: ITripPayCallback?) :
    ITripPayTransaction {
    /**
     * Set by checkParam; it stays null until then, and also when the params string is null.
     */
    private var threeDSModel: TripPayThreeDSModel? = null
    private var extInfoModel: TripExtInfoModel? = null
    /**
     * Filled by checkParam with the package name and merchant identifiers, so the
     * invalid-parameter event can include them.
     */
    private val logModel = TripPayLogModel()

    /**
     * Checks run in a fixed order and only the first missing field is reported; a null model
     * is reported as a ParamsError.
     */
    private fun validateParams(model: TripPayThreeDSModel?): TripPayResult? {
        if (model == null) {
            return TripPayResult("ParamsError", "params is null")
        }
        // The let block stores the first failing check and leaves through return@let; errorModel
        // stays null only when every check passes.
        var errorModel: TripPayResult? = null
        model?.let {
            if (it.pspReference.isNullOrBlank()) {
                errorModel = TripPayResult("ParamsError", "pspReference is null")
                return@let
            }
            if (it.merchantId.isNullOrBlank()) {
                errorModel = TripPayResult("ParamsError", "merchantId is null")
                return@let
            }
            if (it.merchantOrderId.isNullOrBlank()) {
                errorModel = TripPayResult("ParamsError", "orderId is null")
                return@let
            }
            // nextStep is null when the payload named neither SubmitDevice nor RedirectExecution,
            // so an unknown step is rejected here.
            if (it.nextStep == null || it.nextStep!!.methodName.isNullOrBlank()) {
                errorModel = TripPayResult("ParamsError", "nextStep is null")
                return@let
            }
            if (it.method.isNullOrBlank()) {
                errorModel = TripPayResult("ParamsError", "method is null")
                return@let
            }
            // A missing data map counts the same as a missing or blank token.
            if (it.data?.get("token").isNullOrBlank()) {
                errorModel = TripPayResult("ParamsError", "token is null")
                return@let
            }
        }
        return errorModel
    }

    /**
     * Returns null for null input, and also for malformed JSON because the exception is swallowed.
     * A missing "tipText" becomes an empty string through optString.
     */
    private fun parseExtInfo(extInfo: String?): TripExtInfoModel? {
        try {
            extInfo?.let {
                val jsonObject = JSONObject(it)
                return TripExtInfoModel(
                    jsonObject.optString("tipText")
                )
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Decoding goes in layers: URL-decode the string, parse it as JSON, pass its "payload" through
     * TripPayCodec.decode, then parse that UTF-8 text as JSON. Missing keys become empty strings.
     * Malformed JSON throws, and checkParam catches it.
     */
    private fun convertThreeDSParam(payTokenString: String?): TripPayThreeDSModel? {
        payTokenString?.let {
            val payTokenEnc = URLDecoder.decode(it, "UTF-8")
            val payJsonObj = JSONObject(payTokenEnc)
            val payload = String(
                TripPayCodec.decode(
                    payJsonObj.optString("payload")
                ), Charset.forName("UTF-8")
            )
            val payloadObj = JSONObject(payload)
            val locale = payloadObj.optString("locale")
            val billNo = payloadObj.optString("billNo")
            val refId = payloadObj.optString("dFReferenceId")
            val merchantId = payloadObj.optString("merchantId")
            val merchantRef = payloadObj.optString("merchantReference")
            val orderId = payloadObj.optString("orderId")
            val uId = payloadObj.optString("uId")

            val nextStepString = payloadObj.optString("nextStep")
            // The step string is compared with SubmitDevice first and then RedirectExecution. A
            // string equal to neither, including an empty one, leaves nextStep null.
            var nextStep: TripPayThreeDSMethod? = TripPayThreeDSMethod.SubmitDevice
            if (nextStepString != nextStep!!.methodName) {
                nextStep = TripPayThreeDSMethod.RedirectExecution
                if (nextStepString != nextStep.methodName) {
                    nextStep = null
                }
            }
            val method = payloadObj.optString("method")
            val redirectUrl = payloadObj.optString("redirectUrl")
            // "data" holds a JSON object encoded as a string. Gson reads it into a string map,
            // which may be null, so the next step uses ?.let.
            val tokenString = payloadObj.optString("data")
            @Suppress("UNCHECKED_CAST")
            val tokenMap = Gson().fromJson<HashMap<String, String>>(
                tokenString,
                object : TypeToken<HashMap<String, String>>() {}.type
            )
            // The token is Base64-decoded with NO_WRAP, and the decoded string becomes the
            // methodUrl of the chosen step. A null nextStep skips this step.
            tokenMap?.let { map ->
                map["token"]?.let { base64Url ->
                    nextStep?.methodUrl = String(Base64.decode(base64Url, Base64.NO_WRAP))
                }
            }
            // Defaults to 4000 when the key is absent or cannot be read as a long.
            val deviceTimeOut = payloadObj.optLong("deviceTimeOut", 4 * 1000)
            // The first argument is the raw params string as received, still URL-encoded.
            return TripPayThreeDSModel(
                payTokenString,
                locale,
                billNo,
                merchantId,
                orderId,
                nextStep,
                method,
                redirectUrl,
                tokenMap,
                refId,
                merchantRef,
                uId,
                deviceTimeOut
            )
        }
        return null
    }

    /**
     * Returns true only when decoding and validation both succeed. Any exception from decoding is
     * replaced by a generic "parse params error". Every failure is both logged and delivered to
     * the callback before false is returned.
     */
    override fun checkParam(params: String?, extraInfo: String?): Boolean {
        var errorModel: TripPayResult? = null
        try {
            threeDSModel = convertThreeDSParam(params)
            // The log model is filled before validation, so the illegal-param event carries the
            // merchant IDs whenever decoding succeeded.
            logModel.packageName = activity.applicationInfo?.packageName
            logModel.merchantId = threeDSModel?.merchantId
            logModel.merchantOrderId = threeDSModel?.merchantOrderId
            errorModel = validateParams(threeDSModel)

            // Runs even when validation failed; its own errors never produce an error result.
            extInfoModel = parseExtInfo(extraInfo)
        } catch (e: Exception) {
            errorModel = TripPayResult("ParamsError", "parse params error")
        }
        errorModel?.let {
            val gson = Gson()
            TripPayAnalytics.logEventWithModel(
                "o_trippay_entry_param_illegal",
                logModel,
                Pair.create("desc", gson.toJson(it))
            )
            payCallback?.onResult(gson.toJson(it))
        }
        return errorModel == null
    }

    override fun startProcess(activity: Activity) {
        // The callback goes into TripPayCallbackHolder under a fixed key instead of the Intent.
        // Only the two Serializable models travel in the bundle.
        TripPayCallbackHolder.putCallback("treedsCallback", payCallback)
        // Uses the Activity passed in here, not the one given to the constructor.
        val intent = Intent(activity, TripPayActivity::class.java)
        intent.putExtra("Fragment_Class_Name", TripPayThreeDSFragment::class.java.name)
        intent.putExtra("without_animation", true)
        val bundle = Bundle()
        bundle.putSerializable("threeds_model", threeDSModel)
        bundle.putSerializable("extra_model", extInfoModel)
        intent.putExtra("View_Data", bundle)
        activity.startActivity(intent)
    }

}

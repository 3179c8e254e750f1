/*
 * Turns the launch parameters into a 3DS model, validates it and starts the payment screen.
 * checkParam decodes URL-encoded JSON whose payload field holds Base64-encoded JSON, checks the
 * required fields and parses the optional extraInfo. On any problem it traces the error and sends
 * it to the callback as JSON. It stores the parsed models in fields that startProcess later packs
 * into the intent, so checkParam must run first.
 */
package pay.transaction

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Pair
import app.tracking.Base64Codec
import app.tracking.UbtTracker
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.net.URLDecoder
import java.nio.charset.Charset
import org.json.JSONObject
import trip.pay.sdk.TripPayActivity
import trip.pay.sdk.app.ITripPayCallback
import trip.pay.sdk.base.ITripPayTransaction
import trip.pay.sdk.model.TripExtInfoModel
import trip.pay.sdk.model.TripPayLogModel
import trip.pay.sdk.model.TripPayResult
import trip.pay.sdk.model.TripPayThreeDSMethod
import trip.pay.sdk.threeds.TripPayThreeDSFragment
import trip.pay.sdk.threeds.model.TripPayThreeDSModel

internal class PayTransaction(private val activity: Activity, private val callback: ITripPayCallback?) : ITripPayTransaction {

    /**
     * Collects package and merchant identifiers so that a failure trace can carry them.
     */
    private val logModel = TripPayLogModel()

    private var threeDSModel: TripPayThreeDSModel? = null
    private var extInfoModel: TripExtInfoModel? = null

    /**
     * 参数校验
     *
     * @param paramModel 传入的参数
     */
    private fun validateParams(paramModel: TripPayThreeDSModel?): TripPayResult? {
        // A null model fails at once; otherwise the when below replaces this value.
        var result: TripPayResult? = if (paramModel == null) TripPayResult("ParamsError", "params is null") else null
        // Returns null when the model passes; otherwise a null model or the first failing check
        // in this order sets the message.
        paramModel?.let {
            result = when {
                // optString yields an empty string for missing keys, so a payload with no
                // dFReferenceId fails here with the pspReference message.
                paramModel.pspReference.isNullOrBlank() -> TripPayResult(
                    "ParamsError",
                    "pspReference is null"
                )
                paramModel.merchantId.isNullOrBlank() -> TripPayResult(
                    "ParamsError",
                    "merchantId is null"
                )
                paramModel.merchantOrderId.isNullOrBlank() -> TripPayResult(
                    "ParamsError",
                    "orderId is null"
                )
                (paramModel.nextStep == null || paramModel.nextStep!!.methodName.isNullOrBlank()) -> TripPayResult(
                    "ParamsError",
                    "nextStep is null"
                )
                // The nextStep check above also rejects a payload whose nextStep names neither
                // SubmitDevice nor RedirectExecution, since parsing mapped it to null.
                paramModel.method.isNullOrBlank() -> TripPayResult("ParamsError", "method is null")
                // Fails both when data produced no map and when the map has no token.
                paramModel.data?.get("token").isNullOrBlank() -> TripPayResult("ParamsError", "token is null")
                else -> null
            }
        }

        return result
    }

    /***
     * 解析额外参数
     * @param extraInfo 传入的参数
     */
    private fun parseExtInfo(extraInfo: String?): TripExtInfoModel? {
        // A null input gives no model, and malformed JSON is caught below and also gives null, so
        // extraInfo never fails the check.
        if (extraInfo == null){
            return null
        }
        return try {
            val jsonObject = JSONObject(extraInfo)
            // A missing tipText becomes an empty string.
            val tipText = jsonObject.optString("tipText")
            TripExtInfoModel(tipText)
        }catch (e: java.lang.Exception){
            null
        }

    }

    /***
     * 解析传入的参数
     * @param jws 传入的参数
     */
    private fun parseThreeDSModel(jws: String?): TripPayThreeDSModel? {
        // Parse errors here are not caught; they propagate to checkParam, which reports them as
        // parse params error.
        return if (jws != null) {
            val decodedString = URLDecoder.decode(jws, "UTF-8")
            val jsonToken = JSONObject(decodedString)
            // The outer JSON only carries payload; every model field comes from the decoded inner
            // JSON.
            val payloadString = jsonToken.optString("payload")
            val payloadByte = Base64Codec.decode(payloadString)
            val payloadDecode = String(payloadByte, Charset.forName("UTF-8"))
            val jsonPayload =JSONObject(payloadDecode)
            val locale = jsonPayload.optString("locale")
            val orderId = jsonPayload.optString("billNo")
            val pspReference = jsonPayload.optString("dFReferenceId")
            val merchantId = jsonPayload.optString("merchantId")
            val reference = jsonPayload.optString("merchantReference")
            val merchantOrderId = jsonPayload.optString("orderId")
            val uId = jsonPayload.optString("uId")
            val nextStepMethodName = jsonPayload.optString("nextStep")
            // Any other or missing nextStep name maps to null, which validation then rejects.
            val nextStep: TripPayThreeDSMethod? = when (nextStepMethodName) {
                TripPayThreeDSMethod.SubmitDevice.methodName -> {
                    TripPayThreeDSMethod.SubmitDevice
                }
                TripPayThreeDSMethod.RedirectExecution.methodName -> {
                    TripPayThreeDSMethod.RedirectExecution
                }
                else -> {
                    null
                }
            }
            val method = jsonPayload.optString("method")
            val redirectUrl = jsonPayload.optString("redirectUrl")
            // data is read as a string and parsed by Gson into a string map; when it is absent,
            // the empty string makes Gson return null.
            val data = jsonPayload.optString("data")
            val gson = Gson()
            val dataMap = gson.fromJson<HashMap<String, String>>(data, object: TypeToken<HashMap<String?, String?>?>() {
            }.type)
            dataMap?.apply {
                val tokenStr = this["token"]
                if (tokenStr != null){
                    // The token is standard Base64 of UTF-8 text and is stored decoded on the
                    // chosen nextStep as methodUrl; invalid Base64 throws into checkParam.
                    nextStep?.methodUrl = String(android.util.Base64.decode(tokenStr, android.util.Base64.NO_WRAP), Charsets.UTF_8)
                }
            }

            // Falls back to 4000 when deviceTimeOut is missing or not numeric.
            val expireTime = jsonPayload.optLong("deviceTimeOut", 4000)
            // 创建参数类对象
            return TripPayThreeDSModel(jws, locale, orderId, merchantId, merchantOrderId, nextStep, method, redirectUrl, dataMap, pspReference, reference, uId, expireTime)
        } else{
            null
        }

    }

    /**
     * 参数检验方法以及打点
     *
     * @param params    参数
     * @param extraInfo 外部信息
     */
    override fun checkParam(params: String?, extraInfo: String?): Boolean {
        var result: TripPayResult? = null
        try {
            // A null params gives a null model, which validateParams reports as params is null.
            threeDSModel = parseThreeDSModel(params)

            //初始化log参数
            logModel.packageName = activity.applicationInfo?.packageName
            // Set before validation so that a failing trace still carries these values; when
            // parsing throws, they stay unset.
            logModel.merchantId = threeDSModel?.merchantId
            logModel.merchantOrderId = threeDSModel?.merchantOrderId

            result = validateParams(threeDSModel)

            // Runs only when parsing did not throw; otherwise extInfoModel stays unset.
            extInfoModel = parseExtInfo(extraInfo)
            
        } catch (e: Exception) { result = TripPayResult("ParamsError", "parse params error") }
        // On failure the same result is serialized twice, once as the trace's desc pair and once
        // as the JSON passed to the callback.
        result?.let {
            val gson = Gson()
            val descGsonValue = gson.toJson(result)
            UbtTracker.traceWithLog("o_trippay_entry_param_illegal", logModel, Pair.create("desc", descGsonValue))
            callback?.onResult( gson.toJson(result))
        }
        // True only when parsing and every check succeeded.
        return result == null
    }

    /**
     * 启动流程
     */
    override fun startProcess(activity: Activity) {
        // 管理自定义回调
        CallbackRegistry.registerCallback("treedsCallback", callback)

        // 启动支付页面
        val intent = Intent(activity, TripPayActivity::class.java)
        // The callback was registered above under a fixed key, so a later transaction replaces it
        // in the shared registry.
        intent.putExtra(
            "Fragment_Class_Name",
            TripPayThreeDSFragment::class.java.name
        )
        intent.putExtra("without_animation", true)
        val args = Bundle()
        // Both models come from checkParam and are null here if it did not run; each is stored as
        // Serializable.
        args.putSerializable("threeds_model", threeDSModel)
        args.putSerializable("extra_model", extInfoModel)
        intent.putExtra("View_Data", args)
        // Uses the activity passed to this method, not the one given to the constructor.
        activity.startActivity(intent)
    }

}

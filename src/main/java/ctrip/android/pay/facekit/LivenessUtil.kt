/*
 * Turns liveness JSON, either as text or as an object, into a LivenessModel. The text form catches
 * a JSONException, logs the raw input and returns a default LivenessModel. The object form reads
 * each key with opt* defaults, so absent keys give empty strings, 0 or false. It re-parses the ext
 * string to extract platform and add clientId, and parses the compress sizes leniently before
 * logging them. All values go into a single LivenessModel.
 */
package ctrip.android.pay.facekit

import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.service.clientinfo.ClientID
import org.json.JSONException
import org.json.JSONObject

fun parseLivenessJson(livenessJson: String): LivenessModel {
    try {
        return parseLivenessJson(JSONObject(livenessJson))
    } catch (e: JSONException) {
        e.printStackTrace()
        PayLogUtil.payLogDevTrace("o_pay_face_parse_failed", "parse failed:${livenessJson}")
    }
    // Reached only after a JSONException; the model then holds constructor defaults and none of
    // the input values.
    return LivenessModel()
}

/**
 * Missing keys never throw here; a non-blank ext that is not a JSON object makes JSONObject(ext)
 * throw.
 */
@Throws(JSONException::class)
fun parseLivenessJson(livenessJson: JSONObject): LivenessModel {
    val token = livenessJson.optString("token", "")
    val source = livenessJson.optString("source", "")
    val productNo = livenessJson.optString("productNo", "")
    val step = livenessJson.optString("step", "")
    val tppCode = livenessJson.optString("tppCode", "")
    val skipVerify = livenessJson.optString("skipVerify", "")
    val ext = livenessJson.optString("ext", "")
    val faceToken = livenessJson.optString("faceToken", "")
    val faceData = livenessJson.optString("faceData", "")
    val hideTips = livenessJson.optBoolean("hideTips", false)
    val payToken = livenessJson.optString("payToken", "")
    val extJson: JSONObject
    var platform = ""
    // Platform is read only from inside ext, never from the top level; a blank ext starts from an
    // empty object.
    if (ext.isNotBlank()) {
        extJson = JSONObject(ext)
        platform = extJson.optString("platform", "")
    } else {
        extJson = JSONObject()
    }
    // Added whether or not ext was given, replacing any clientId already inside ext.
    extJson.put("clientId", ClientID.getClientID())
    // Read as a long; a missing or non-numeric orderID yields 0.
    val orderId = livenessJson.optLong("orderID", 0L)
    val requestId = livenessJson.optString("requestID", "")
    val businessType = livenessJson.optInt("businessType", 0)
    val realSource = livenessJson.optString("realSource", "")
    // Unlike hideTips, showLoading defaults to true when the key is absent.
    val showLoading = livenessJson.optBoolean("showLoading", true)
    val nonce = livenessJson.optString("nonce", "")
    val sdkActionType = livenessJson.optString("sdkActionType", "")
    val orgChannel = livenessJson.optString("orgChannel", "")
    val needAgreement = livenessJson.optString("needAgreement", "")
    // Read from the liveCheckType key and stored as liveCheckType.
    val optNeedFaceVerifyMode = livenessJson.optString("liveCheckType", "")

    // Read as strings and parsed by hand: a JSON number 640 comes back as "640" and parses to 640,
    // while 640.0 gives "640.0", fails parseInt and leaves 0.
    val compressWidth = livenessJson.optString("compressWidth", "0")
    val compressHeight = livenessJson.optString("compressHeight", "0")

    var compressWidth1 = 0
    var compressHeight1 = 0
    // Any parse failure is swallowed, so that dimension stays 0.
    try {
        compressWidth1 = Integer.parseInt(compressWidth)
    } catch (e: Exception) {
    }
    try {
        compressHeight1 = Integer.parseInt(compressHeight)
    } catch (e: Exception) {
    }

    // Logs the parsed values, so a failed or absent size appears as 0 rather than the raw text.
    HashMap<String, Any>().let {
        it["width"] = compressWidth1
        it["height"] = compressHeight1
        PayLogUtil.logDevTrace("o_pay_picture_origin_size", it)
    }

    // ext is the re-serialised extJson, not the input text, so it carries the added clientId.
    val model = LivenessModel(token = token, source = source, productNo = productNo,
            tppCode = tppCode, step = step, skipVerify = skipVerify, ext = extJson.toString(),
            orderID = orderId, requestID = requestId, businessType = businessType, platform = platform,
            faceToken = faceToken, faceData = faceData, realSource = realSource,
            hideTips = hideTips, payToken = payToken, showLoading = showLoading, nonce = nonce,
            compressWidth = compressWidth1, compressHeight = compressHeight1,
            sdkActionType = sdkActionType, orgChannel = orgChannel, needAgreement = needAgreement,
            liveCheckType = optNeedFaceVerifyMode)

    return model
}

/*
 * Turns mock JSON text into response objects for the two request styles used by
 * CtripPayHttpManager. The first overload parses the whole string with fastjson into the given
 * class and wraps it in a CTHTTPResponse. The second parses with org.json, strips the "head" and
 * "ResponseStatus" keys, and maps the rest through JsonUtil into a CtripBusinessBean stored on an
 * entity the caller supplies.
 */
package ctrip.android.pay.foundation.mock

import android.text.TextUtils

import com.alibaba.fastjson.JSON

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.httpv2.CTHTTPResponse
import ctrip.android.pay.foundation.http.model.PayHttpBaseResponse
import ctrip.business.BusinessResponseEntity
import ctrip.business.CtripBusinessBean
import ctrip.foundation.util.LogUtil

import org.json.JSONObject

object CtripPayDataWrapper {

    private const val HEAD_KEY_VALUE = "head"
    private const val RESPONSE_STATUS_KEY_VALUE = "ResponseStatus"

    val HEAD_KEY: String
        get() = HEAD_KEY_VALUE

    val RESPONSE_STATUS_KEY: String
        get() = RESPONSE_STATUS_KEY_VALUE

    /**
     * Returns null only when the text is null or empty or no class is given; otherwise it returns
     * a response whose responseBean stays unset if parsing throws or the parsed object is not a
     * PayHttpBaseResponse.
     */
    fun fillResponseEntity(jsonString: String?, responseClass: Class<*>?): CTHTTPResponse<PayHttpBaseResponse>? {
        var cTHTTPResponse: CTHTTPResponse<PayHttpBaseResponse>? = null
        if (TextUtils.isEmpty(jsonString) || responseClass == null)
            return cTHTTPResponse

        cTHTTPResponse = CTHTTPResponse<PayHttpBaseResponse>()
        try {
            var responseModel: Any? = null
            responseModel = JSON.parseObject(jsonString, responseClass)
            if (responseModel is PayHttpBaseResponse) {
                cTHTTPResponse.responseBean = responseModel
            }
        } catch (e: Exception) {
            // A parse failure only shows a toast, so the caller still gets a non-null response
            // with no bean.
            CommonUtil.showToast("mock data is error")
        }

        return cTHTTPResponse
    }

    /**
     * Leaves responseBean as it was when the text is not a JSON object or the class is null; the
     * manager checks for a null bean to detect this.
     */
    fun fillResponseEntity(responseEntities: BusinessResponseEntity, jsonString: String?, responseClass: Class<*>?) {
        var jsonObject: JSONObject? = null
        try {
            jsonObject = JSONObject(jsonString)
        } catch (e: Exception) {
            LogUtil.d("Raw response String: $jsonString")
            LogUtil.d("JSONException", e)
        }

        if (responseClass != null && jsonObject != null) {
            responseEntities.responseBean = getResponseModel(jsonObject, responseClass)
        }
    }

    /**
     * Mutates the passed object, so {"head":{..},"ResponseStatus":{..},"x":1} is mapped as
     * {"x":1}; the mapped result must be a CtripBusinessBean or the cast throws.
     */
    private fun getResponseModel(responseBodyJsonObject: JSONObject, responseClass: Class<*>): CtripBusinessBean {
        responseBodyJsonObject.remove(CtripPayDataWrapper.HEAD_KEY)
        responseBodyJsonObject.remove(CtripPayDataWrapper.RESPONSE_STATUS_KEY)

        return JsonUtil.jsonObject2Object(responseBodyJsonObject, responseClass) as CtripBusinessBean
    }
}

/*
 * Holds verification options: whether falling back to another verify method is allowed, the
 * fallback texts and item list, and the forgot-password text and link.
 */
package ctrip.android.pay.verifycomponent.model

import ctrip.business.ViewModel
import org.json.JSONException
import org.json.JSONObject

class PayVerifyDataModel : ViewModel(){
    /**
     * This is null until set, so callers must treat null separately from false.
     */
    var supportDegradeVerify: Boolean? = null
    var degradeVerifyDesc: String? =""
    var degradeVerifyDetail: String? = ""

    /**
     * Starts as an empty list, never null, so callers can iterate it without a null check.
     */
    var degradeVerifyItems: ArrayList<DegradeVerifyItemsModel> = ArrayList()
    var forgotPasswordDesc: String? = ""
    var forgotPasswordUrl: String? = ""

    class DegradeVerifyItemsModel : ViewModel(){
        var verifyType: Int? = -1
        var desc: String? = ""
        var phoneNo: String? = ""
        var merchId: String? = ""
        var phoneCountryCode: String? = ""
        var showPhoneNo: String? = ""

        /**
         * Copies all six fields into a new JSONObject under keys that match the field names. Any
         * field that is null is left out, because JSONObject.put with a null value removes the
         * key.
         */
        @Throws(JSONException::class)
        fun getJSONObject(): JSONObject {
            val `object` = JSONObject()
            `object`.put("verifyType", verifyType)
            `object`.put("desc", desc)
            `object`.put("phoneNo", phoneNo)
            `object`.put("merchId", merchId)
            `object`.put("phoneCountryCode", phoneCountryCode)
            `object`.put("showPhoneNo", showPhoneNo)
            return `object`
        }
    }

}

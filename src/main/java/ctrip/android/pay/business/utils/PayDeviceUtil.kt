/*
 * Fills a caller-supplied JSONObject with a result code and two GUIDs taken from a device info
 * model, and tells whether the device brand is Samsung, compared in lowercase.
 */
package ctrip.android.pay.business.utils

import android.os.Build
import android.text.TextUtils

import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel
import ctrip.android.pay.business.constant.DeviceInfoConstant
import ctrip.android.pay.foundation.util.PayLogUtil

import org.json.JSONException
import org.json.JSONObject

object PayDeviceUtil {

    /**
     * 获取设备GUID，写入outObj
     */
    fun getGuid(
        outObj: JSONObject,
        ctripPaymentDeviceInfosModel: CtripPaymentDeviceInfosModel?,
        isReadSuccess: Boolean
    ) {
        var deviceGUID: String? = null
        var mKeyGUID: String? = null
        var resultCode: Int
        ctripPaymentDeviceInfosModel?.apply {
            mKeyGUID = this.mKeyGUID
            deviceGUID = this.mPayDeviceInformationModel.deviceGUID
        }
        // Success depends only on mKeyGUID being non-empty, and deviceGUID is copied as it is. On
        // failure both GUIDs are blanked to "", so all three keys are still written.
        if (!TextUtils.isEmpty(mKeyGUID)) {
            resultCode = DeviceInfoConstant.SUCCESS
        } else {
            resultCode = DeviceInfoConstant.FAIL
            mKeyGUID = ""
            deviceGUID = ""
        }
        try {
            outObj.apply {
                put(DeviceInfoConstant.RESULT_CODE_KEY, resultCode)
                put(DeviceInfoConstant.SECRETKEY_GUID_KEY, mKeyGUID)
                put(DeviceInfoConstant.DEVICE_GUID_KEY, deviceGUID)
            }
        } catch (e: JSONException) {
            // JSON errors are logged, not rethrown, and any keys already written stay in outObj.
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_getGuid_error")
        }
    }

    /**
     * 是否是三星机型
     */
    val isSamSungDevice: Boolean
        get() = (Build.BRAND.lowercase() == "samsung")
}

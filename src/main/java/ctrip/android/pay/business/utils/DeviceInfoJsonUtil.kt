package ctrip.android.pay.business.utils

import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel
import org.json.JSONObject

/**
 * Puts the device info (key GUID and the read result) into a JSON answer for H5; the same as
 * PayDeviceUtil.getGuid, under the name the older H5 plugin calls.
 */
class DeviceInfoJsonUtil {

    companion object {
        fun putDeviceInfos(json: JSONObject, deviceInfosModel: CtripPaymentDeviceInfosModel?, isSuccess: Boolean) {
            PayDeviceUtil.getGuid(json, deviceInfosModel, isSuccess)
        }
    }
}

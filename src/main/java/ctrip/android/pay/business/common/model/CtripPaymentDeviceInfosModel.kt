/*
 * Holds the device information model and a key GUID string for the payment flow. Both fields start
 * non-null, as an empty model and an empty string. Each setter first calls PatchProxy.proxy with
 * the new value, its type and changeQuickRedirect, and when the result reports isSupported it
 * returns and the field keeps its old value.
 */
package ctrip.android.pay.business.common.model

import com.meituan.robust.PatchProxy
import ctrip.android.pay.foundation.server.model.PayDeviceInformationModel
import ctrip.business.ViewModel

class CtripPaymentDeviceInfosModel : ViewModel() {
    /**
     * 设备信息 Model
     */
    var mPayDeviceInformationModel: PayDeviceInformationModel = PayDeviceInformationModel()
        set(value) {
            if (PatchProxy.proxy(
                    arrayOf(value),
                    this,
                    changeQuickRedirect,
                    false,
                    14029,
                    arrayOf(PayDeviceInformationModel::class.java)
                ).isSupported
            ) {
                return
            }
            field = value
        }

    /**
     * Key的GUID
     */
    var mKeyGUID: String = ""
        set(value) {
            if (PatchProxy.proxy(
                    arrayOf(value),
                    this,
                    changeQuickRedirect,
                    false,
                    14030,
                    arrayOf(String::class.java)
                ).isSupported
            ) {
                return
            }
            field = value
        }

    companion object {
        /**
         * JvmField makes changeQuickRedirect a plain static field, which both setters here pass to
         * PatchProxy.proxy.
         */
        @kotlin.jvm.JvmField
        var changeQuickRedirect: com.meituan.robust.ChangeQuickRedirect? =
            null
    }

}

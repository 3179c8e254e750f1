/*
 * Supplies a fingerprint-opening flow with everything it needs from one verification: the dialog's
 * title, message and button texts, the agreement title and link, a logging map, and the network
 * request that turns fingerprint payment on. All values come from the constructor and are only
 * read, so one instance describes one opening attempt. The button getters fall back to bundled
 * string resources when their inputs are null or blank. sendOpenRequest hands the stored tokens,
 * sdata and nonce, together with the device info, to PayVerifyHttp.operateFingerPrint.
 */
package ctrip.android.pay.verifycomponent.verify

import android.content.Context
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel
import ctrip.android.pay.foundation.provider.PayHttpAdapterCallback
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel
import ctrip.android.pay.verifycomponent.R
import ctrip.android.pay.verifycomponent.guide.FingerOpenDelegate
import ctrip.android.pay.verifycomponent.http.PayVerifyHttp
import ctrip.android.pay.verifycomponent.http.model.FingerPrintOperationResponseType

/**
 * lifeText is the left button's text and rightText the right's; sdata, nonce and pwdVerifyToken go
 * only into the open request, while requestID, ext and logType go only into the log map.
 */
class VerifyFingerOpenDelegate(val mContext: Context?,
                               val token: String,
                               val sourceToken: String,
                               val requestID: String,
                               val ext: String? = null,
                               val source: String?,
                               val logType: String,
                               val proTitle: String?,
                               val proUrl: String?,
                               val isFullScreen: Boolean = false,
                               val fingerPrintType: Int = 0,
                               val sdata: String? = "",
                               val nonce: String? = "",
                               val pwdVerifyToken: String? = "",
                               val orderInfo: PayOrderCommModel?,
                               private val title: String? = "",
                               private val message:String? = "",
                               private val lifeText: String? = "",
                               private val rightText:String? = ""
) : FingerOpenDelegate {

    override fun getContext(): Context? {
        return mContext
    }

    /**
     * Returned as given, possibly null; no patch check is made here or in getContext and
     * getProtocalUrl.
     */
    override fun getProtocalTitle(): String? {
        return proTitle
    }

    override fun getProtocalUrl(): String? {
        return proUrl
    }

    override fun getRightButtonText(): String {
        val patchRedirect = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 21670, arrayOf<Class<*>>())
        if (patchRedirect.isSupported) {
            return patchRedirect.result as String
        }
        // Blank counts like null, so a rightText of "  " yields the
        // pay_finger_protocol_upgrade_remind string.
        return if (rightText.isNullOrBlank()) PayResourcesUtil.getString(R.string.pay_finger_protocol_upgrade_remind) else rightText
    }

    override fun getLeftButtonText(): String {
        val patchRedirect = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 21671, arrayOf<Class<*>>())
        if (patchRedirect.isSupported) {
            return patchRedirect.result as String
        }
        // The left button falls back to the give-up-upgrade string under the same null-or-blank
        // rule.
        return if (lifeText.isNullOrBlank()) PayResourcesUtil.getString(R.string.pay_finger_protocol_give_up_upgrade_remind) else lifeText
    }

    override fun getLogTraceModel(): HashMap<String, Any>? {
        val patchRedirect = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 21667, arrayOf<Class<*>>())
        if (patchRedirect.isSupported) {
            return patchRedirect.result as HashMap<String, Any>?
        }
        // Starts from the order's trace map and adds this attempt's fields into it; if getTraceExt
        // does not return a HashMap, the result is null and nothing is added.
        return (PayLogUtil.getTraceExt(orderInfo) as? HashMap<String, Any>)?.apply {
            put("token", token)
            put("sourceToken", sourceToken)
            put("openRequestID", requestID)
            // Null ext and source are stored as empty strings so that every key is present.
            put("ext", ext ?: "")
            put("logType", logType)
            put("source", source ?: "")
            // type records the layout: "full" when isFullScreen is true, else "half".
            put("type", if (isFullScreen) "full" else "half")
        }
    }

    override fun getMessage(): String {
        val patchRedirect = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 21669, arrayOf<Class<*>>())
        if (patchRedirect.isSupported) {
            return patchRedirect.result as String
        }
        // message goes through ViewUtil.checkString with no second argument, unlike getTitle.
        return ViewUtil.checkString(message)
    }

    override fun getTitle(): String {
        val patchRedirect = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 21668, arrayOf<Class<*>>())
        if (patchRedirect.isSupported) {
            return patchRedirect.result as String
        }
        // title is checked against pay_open_fingerprint_to_payment, which is passed to checkString
        // as the alternative text.
        return ViewUtil.checkString(title, PayResourcesUtil.getString(R.string.pay_open_fingerprint_to_payment))
    }

    override fun sendOpenRequest(deviceInfo: CtripPaymentDeviceInfosModel?, block: PayHttpAdapterCallback<FingerPrintOperationResponseType>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(deviceInfo, block), this, changeQuickRedirect, false, 21666, arrayOf<Class<*>>(CtripPaymentDeviceInfosModel::class.java, PayHttpAdapterCallback::class.java)).isSupported) {
            return
        }
        // Fields are passed in the order token, sourceToken, source, fingerPrintType, sdata,
        // nonce, pwdVerifyToken; results reach the caller only through block.
        PayVerifyHttp.operateFingerPrint(
                token, sourceToken, source, fingerPrintType, sdata, nonce, pwdVerifyToken, deviceInfo, block
        )
    }

    companion object {
        /**
         * Patch redirect read by every PatchProxy call in this class.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}

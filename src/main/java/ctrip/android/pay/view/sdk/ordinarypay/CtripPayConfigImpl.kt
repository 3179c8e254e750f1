/*
 * Supplies the pay module's configuration and URI hooks for this app. It provides the foundation
 * context and cached coordinates, passes the two-argument openUri and H5 result callbacks to the
 * wrapped uriImpl, and sends all other navigation through CTRouter or the H5 page loader.
 */
package ctrip.android.pay.view.sdk.ordinarypay

import android.content.Context
import androidx.fragment.app.Fragment
import ctrip.android.pay.business.utils.PayCheckUtil
import ctrip.android.pay.foundation.init.CtripPayConfig
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.viewmodel.CTPayLocation
import ctrip.android.pay.paybase.utils.uri.IPayUriConfig
import ctrip.android.pay.paybase.utils.uri.PayBusinessResultCode
import ctrip.android.pay.view.component.H5PayUtil
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.crouter.CTRouter
import org.json.JSONObject

class CtripPayConfigImpl(val uriImpl: IPayUriConfig): CtripPayConfig, IPayUriConfig {

    override fun getNetWorkExtension(): LinkedHashMap<String, String>? {
        return null
    }

    override fun getApplication(): Context? {
        return FoundationContextHolder.getContext()
    }

    override fun getCacheLocation(): CTPayLocation? {
        // Turns the cached coordinate pair, first then second, into a CTPayLocation, or returns
        // null when nothing is cached.
        return CtripPayInit.getCachedCoordinate()?.let { data->
            CTPayLocation(data.first, data.second)
        }
    }

    override fun initWalletCallback() {

    }

    /**
     * The two openUri overloads take different routes: this one delegates to uriImpl, while the
     * three-argument one ignores title and goes through CTRouter.
     */
    override fun openUri(context: Context?, uri: String?): Boolean? {
        return uriImpl.openUri(context, uri)
    }

    override fun openUri(context: Context?, uri: String?, title: String?): Boolean {
        return CTRouter.openUri(context, uri)
    }

    override fun openUrl(fragment: Fragment?, url: String?) {
        PayLogUtil.payLogDevTrace("o_pay_open_h5_url", url)
        // Values starting with "http", and those containing "webapp", load in the H5 page; every
        // other value goes to CTRouter with an empty title.
        if (url?.startsWith("http") == true) {
            H5PayUtil.loadUrl(fragment, url)
        } else if (ViewUtil.checkString(url).indexOf("webapp") >= 0) {
            H5PayUtil.loadUrl(fragment, url)
        } else {
            openUri(fragment?.context, url, "")
        }
    }

    override fun openUriForRN(context: Context?, uri: String?, type: String?): Boolean {
        var openFlag = false
        // Only the "fastpay" type navigates; any other type returns false without opening
        // anything.
        if (type == "fastpay") {
            var url = uri ?: ""
            // Outside the Qunar app the URL gets "fromNative=1" appended, so a null uri still
            // opens as that bare parameter.
            if (!CtripPayInit.isQunarApp()) {
                url = PayCheckUtil.urlAppendParam(url, "fromNative=1")
            }
            openFlag = openUri(context, url, "")
        }
        return openFlag
    }

    override fun <T : Any?> callBackToH5(
        businessResultCode: PayBusinessResultCode?,
        outObj: JSONObject?,
        listener: T?
    ) {
        uriImpl.callBackToH5(businessResultCode, outObj, listener)
    }


}

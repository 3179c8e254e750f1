/*
 * Connects the payment module's URI configuration to the app router and the H5 layer. Both openUri
 * overloads forward to CTRouter, and the longer one fills in defaults for the nullable flags.
 * callBackToH5 logs what it is returning, then dispatches the result to whichever of two listener
 * types it receives, mapping codes for the H5 type through convertResult. Non-trivial methods
 * first let a Robust patch registered on changeQuickRedirect handle the call.
 */
package ctrip.android.pay.common.remote

import android.content.Context
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import ctrip.android.pay.paybase.utils.uri.PayBusinessResultCode
import ctrip.android.pay.paybase.utils.uri.PayBusinessResultListener
import ctrip.android.pay.paybase.utils.uri.PayUriConfig
import ctrip.android.pay.paybase.utils.uri.PayUriInterceptor
import ctrip.android.view.h5.plugin.H5BusinessJob
import ctrip.android.view.h5.url.H5URL
import ctrip.foundation.crouter.CTRouter
import ctrip.foundation.util.UBTLogUtil
import org.json.JSONObject

class PayUriImpl : PayUriConfig {
    override fun openUri(context: Context?, uri: String?): Boolean? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(context, uri), this, changeQuickRedirect, false, 16428, arrayOf(Context::class.java, String::class.java))
        if (result.isSupported) {
            return result.result as Boolean?
        }
        // Returns CTRouter's answer as is; the nullable Boolean? return also lets a patch report
        // null.
        return CTRouter.openUri(context, uri)
    }

    /**
     * 打开URL重载方法
     */
    override fun openUri(
        activity: Context?,
        url: String?,
        title: String?,
        pageName: String?,
        isHideNavBar: Boolean?,
        isShowLoading: Boolean?,
        loadingTips: String?
    ): Boolean? {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf(activity, url, title, pageName, isHideNavBar, isShowLoading, loadingTips),
            this,
            changeQuickRedirect,
            false,
            16429,
            arrayOf(
                Context::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaObjectType,
                Boolean::class.javaObjectType,
                String::class.java
            )
        )
        // Without a patch, the call goes on to CTRouter below, where a null isHideNavBar becomes
        // false and a null isShowLoading becomes true, so passing both as null keeps the nav bar
        // visible and shows loading.
        if (result.isSupported) {
            return result.result as Boolean?
        }

        // 页面名和最后一个参数均传空字符串
        return CTRouter.openUri(activity, url, title, "", isHideNavBar
                ?: false, isShowLoading ?: true, "")
    }

    /**
     * Maps the three known pay result codes one-to-one onto the H5 enum values of the same names;
     * any other value, including null, maps to null.
     */
    private fun convertResult(code: PayBusinessResultCode?): H5BusinessJob.eBusinessResultCode? {
        return if (code == PayBusinessResultCode.BusinessResultCode_Sucess) {
            H5BusinessJob.eBusinessResultCode.BusinessResultCode_Sucess
        } else if (code == PayBusinessResultCode.BusinessResultCode_Faild) {
            H5BusinessJob.eBusinessResultCode.BusinessResultCode_Faild
        } else if (code == PayBusinessResultCode.BusinessResultCode_BusinessCode_Not_Exist) {
            H5BusinessJob.eBusinessResultCode.BusinessResultCode_BusinessCode_Not_Exist
        } else null
    }

    override fun <T> callBackToH5(
        businessResultCode: PayBusinessResultCode?,
        outObj: JSONObject?,
        listener: T?
    ) {
        if (PatchProxy.proxy(
                arrayOf(businessResultCode, outObj, listener),
                this,
                changeQuickRedirect,
                false,
                16430,
                arrayOf(PayBusinessResultCode::class.java, JSONObject::class.java, Any::class.java)
            ).isSupported
        ) {
            return
        }

        // With a null listener the result has nowhere to go, so it is dropped after the trace.
        if (null == listener) {
            UBTLogUtil.logDevTrace("o_pay_callback_to_h5", mutableMapOf("result" to "listener is null"))
            return
        }
        val isH5 = listener is H5BusinessJob.BusinessResultListener
        val isPay = listener is PayBusinessResultListener
        // hasResult is false for a null object or one that serializes to {}. JSONObject() gives
        // false, while {"resultCode":"0"} gives true.
        val hasResult = outObj != null && outObj.toString() != "{}"
        var code: String? = null
        if (outObj != null) {
            // getString throws when resultCode is missing or null; the empty catch leaves code
            // null so the trace below is still logged.
            try {
                code = outObj.getString("resultCode")
            } catch (ex: Exception) {
            }
        }
        // type records only whether the listener is the pay type, so false covers both the H5
        // listener and any other object.
        UBTLogUtil.logDevTrace("o_pay_callback_to_h5_result", mutableMapOf("hasResult" to hasResult, "resultCode" to code, "type" to isPay))

        // A null code is reported as success to both listener kinds.
        val businessResultCodeFix = businessResultCode
                ?: PayBusinessResultCode.BusinessResultCode_Sucess
        // The H5 check runs first, so an object implementing both listener interfaces receives
        // only the H5 callback.
        if (isH5) {
            val listenerH5 = listener as H5BusinessJob.BusinessResultListener
            listenerH5.businessResult(convertResult(businessResultCodeFix), outObj, "")
            return
        }
        // A listener of neither type gets no callback; only the earlier trace records the attempt.
        if (isPay) {
            val listenerPay = listener as PayBusinessResultListener
            listenerPay.businessResult(businessResultCodeFix, outObj, "")
            return
        }
    }

    override fun walletHybirdPath(): String? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16431, arrayOf())
        if (result.isSupported) {
            return result.result as String?
        }
        // Builds the hybrid URL for the module named wallet, the same name walletMoudleName
        // returns.
        return H5URL.getHybridModuleURL("wallet")
    }

    override fun initDefaultUriInterceptor(): PayUriInterceptor? {
        return null
    }

    override fun walletMoudleName(): String? {
        return "wallet"
    }

    /**
     * Shared patch hook consulted by the patched methods above.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

/*
 * Serves the payment common module on the bus. When its bundle is created it registers four CRN
 * plugin objects, and callers then reach it through doDataJob with a string bizName and untyped
 * varargs. Each bizName leads to one of three outcomes: a new implementation instance, a plugin
 * built and attached to a passed WebView as a JavaScript interface, or a side effect that returns
 * null. Unknown names return null, and the URL and async entry points do no work.
 */
package ctrip.android.pay.common.bus

import android.content.Context
import android.webkit.WebView

import ctrip.android.bus.BusObject
import ctrip.android.finance.plugin.CustomCameraCRNPlugin
import ctrip.android.finance.plugin.CustomCameraPlugin
import ctrip.android.finance.plugin.CustomCameraPluginV2
import ctrip.android.location.CTLocationUtil
import ctrip.android.pay.common.hybird.H5PayPlugin
import ctrip.android.pay.common.hybird.H5PayPluginV2
import ctrip.android.pay.common.hybird.job.H5PaymentBusinessJob
import ctrip.android.pay.common.plugin.CRNBaseFragmentImpl
import ctrip.android.pay.common.plugin.CRNPayCookiePlugin
import ctrip.android.pay.common.plugin.CRNPayPlugin
import ctrip.android.pay.common.plugin.CRNPayUIPlugin
import ctrip.android.pay.common.remote.PayHybirdViewInterfaceImpl
import ctrip.android.pay.common.remote.PayImageLoaderImpl
import ctrip.android.pay.common.remote.PayIntentHandlerImpl
import ctrip.android.pay.common.remote.PayLottieProviderImpl
import ctrip.android.pay.common.remote.PayPasswordImpl
import ctrip.android.pay.common.remote.PayPermissionImpl
import ctrip.android.pay.common.remote.PaySelectCountryCodeImpl
import ctrip.android.pay.common.remote.PayShareImpl
import ctrip.android.pay.common.remote.PayStorageImpl
import ctrip.android.pay.common.remote.PayUriImpl
import ctrip.android.pay.common.remote.PayWXInfoImpl
import ctrip.android.pay.common.remote.PayWalletOrderDeductionEvent
import ctrip.android.pay.common.util.DelayCheckPageClose
import ctrip.android.pay.common.util.PayActivityLifecycleEvent
import ctrip.android.pay.common.util.PayLogUtil
import ctrip.android.pay.paybase.utils.interfaces.IConversCrnExpandEventListener
import ctrip.android.reactnative.manager.CRNPluginManager
import ctrip.android.view.h5.view.H5Fragment
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.LogUtil

/**
 * The host string is handed unchanged to BusObject; all dispatch is keyed on bizName, not on host.
 */
class PayCommonBusObject(host: String) : BusObject(host) {

    override fun onBundleCreate() {
        // Each plugin goes into its own one-element list, so the four registrations run in
        // sequence each time the bundle is created.
        CRNPluginManager.get().registFunctions(listOf(CRNPayPlugin()))
        CRNPluginManager.get().registFunctions(listOf(CRNPayUIPlugin()))
        CRNPluginManager.get().registFunctions(listOf(CustomCameraCRNPlugin()))
        CRNPluginManager.get().registFunctions(listOf(CRNPayCookiePlugin()))
    }

    override fun doDataJob(context: Context?, bizName: String?, vararg params: Any): Any? {
        // The trace runs before dispatch, so unknown bizNames are logged too.
        PayLogUtil.payLogDevTrace("o_pay_payCommon_bus", "bizName:$bizName")
        return when (bizName) {
            "payCommon/getImageLoaderImpl" -> PayImageLoaderImpl()
            "payCommon/getIntentHandlerImpl" -> PayIntentHandlerImpl()
            "payCommon/getPayShareImpl" -> PayShareImpl()
            "payCommon/getPermissionImpl" -> PayPermissionImpl()
            "payCommon/getCachedCoordinate" -> {
                // When no coordinate is cached, let is skipped and the caller gets null rather
                // than an empty map; a missing coordinate type becomes an empty string.
                val coordinate = CTLocationUtil.getCachedCoordinate()
                coordinate?.let {
                    hashMapOf(
                        "latitude" to coordinate?.latitude,
                        "longitude" to coordinate?.longitude,
                        "coordinateType" to (coordinate?.coordinateType?.name ?: "")
                    )
                }
            }
            "payCommon/logException" -> PayLogUtil.logException(params[0] as? Throwable, params[1] as? Map<String, Any>)
            "payCommon/getUriConfig" -> {
                // The apply block only adds a trace; the caller receives the new PayUriImpl
                // itself.
                PayUriImpl().apply {
                    PayLogUtil.payLogDevTrace("o_pay_payCommon_getUriConfig", "isEmpty:false")
                }
            }
            "payCommon/getWxPayPoint" -> PayWXInfoImpl()
            "payCommon/registerWalletBindCardEvent" -> {
                // Whatever register() returns is passed back as the result of this call.
                PayWalletOrderDeductionEvent.register()
            }
            "payCommon/unRegisterWalletBindCardEvent" -> {
                PayWalletOrderDeductionEvent.unRegister()
            }
            "payCommon/getPayPassword" -> PayPasswordImpl()
            "payCommon/getLottieViewProviderImpl" -> PayLottieProviderImpl()
            "payCommon/getStorageImpl" -> PayStorageImpl()
            "payCommon/getCRNBaseFragmengt" -> CRNBaseFragmentImpl(params[0] as IConversCrnExpandEventListener)
            "payCommon/hybridBusinessJob" -> H5PaymentBusinessJob()
            "payCommon/H5PayPlugin" -> {
                // This needs exactly two non-null params, a WebView then an H5Fragment. A first
                // argument that is not a WebView still yields a plugin, only unattached, while a
                // wrong second argument throws and ends in null.
                if (params.size == 2 && params[0] != null && params[1] != null) {
                    try {
                        val webView = params[0] as? WebView
                        val fragment = params[1] as H5Fragment
                        val h5Plugin = H5PayPlugin(fragment)
                        webView?.let {
                            // The plugin becomes visible to page JavaScript under the name held in
                            // its TAG.
                            webView.addJavascriptInterface(h5Plugin, h5Plugin.TAG)
                        }
                        h5Plugin
                    } catch (e: Exception) {
                        // Any failure while building the plugin is logged, and the caller gets
                        // null instead of an exception.
                        LogUtil.e("Failed to init pay plugin." + e.message)
                        null
                    }
                } else {
                    null
                }
            }
            "payCommon/H5PayPluginV2" -> {
                // The V2 plugin needs no fragment, so only a non-null first param is checked and
                // any further params are ignored.
                if (params.isNotEmpty() && params[0] != null) {
                    try {
                        val webView = params[0] as? WebView
                        val h5Plugin = H5PayPluginV2()
                        webView?.let {
                            webView.addJavascriptInterface(h5Plugin, h5Plugin.TAG)
                        }
                        h5Plugin
                    } catch (e: Exception) {
                        LogUtil.e("Failed to init pay plugin." + e.message)
                        null
                    }
                } else {
                    null
                }
            }
            "payCommon/CustomCameraPlugin" -> {
                // This follows the H5PayPlugin rules, but the interface name comes from
                // PLUGIN_TAG.
                if (params.size == 2 && params[0] != null && params[1] != null) {
                    try {
                        val webView = params[0] as? WebView
                        val fragment = params[1] as H5Fragment
                        val cameraPlugin = CustomCameraPlugin(fragment)
                        webView?.let {
                            webView.addJavascriptInterface(cameraPlugin, cameraPlugin.PLUGIN_TAG)
                        }
                        cameraPlugin
                    } catch (e: Exception) {
                        LogUtil.e("Failed to init custom camera plugin." + e.message)
                        null
                    }
                } else {
                    null
                }
            }
            "payCommon/CustomCameraPluginV2" -> {
                if (params.isNotEmpty() && params[0] != null) {
                    try {
                        // Unlike the other branches this is a hard cast, so a non-WebView first
                        // param throws and returns null instead of yielding an unattached plugin.
                        val webView = params[0] as WebView
                        val cameraPlugin = CustomCameraPluginV2()
                        webView.addJavascriptInterface(cameraPlugin, cameraPlugin.PLUGIN_TAG)
                        cameraPlugin
                    } catch (e: Exception) {
                        LogUtil.e("Failed to init custom camera plugin." + e.message)
                        null
                    }
                } else {
                    null
                }
            }
            "payCommon/payHybirdViewInterface" -> PayHybirdViewInterfaceImpl()
            "payCommon/selectCountryCode" -> {
                PaySelectCountryCodeImpl()
            }
            "payCommon/delayCheckCRNPageClose" -> {
                kotlin.runCatching {
                    // Each positional argument is read only when present, and otherwise a default
                    // is used. With two params, for example, the call gets the first two values,
                    // then 500 and two empty strings. The third value must already be a Long,
                    // since a boxed Int fails the cast.
                    DelayCheckPageClose().invoke(params.takeIf { it.size > 0 }?.let { params[0] as String} ?: "CRN",
                        params.takeIf { it.size > 1 }?.let { params[1] as String} ?: "",
                        params.takeIf { it.size > 2 }?.let { params[2] as Long} ?: 500,
                        params.takeIf { it.size > 3 }?.let { params[3] as String} ?: "",
                        params.takeIf { it.size > 4 }?.let { params[4] as String} ?: "")
                }.onFailure {
                    // A failure, including a bad cast, is traced and logged and not rethrown, and
                    // this branch returns null either way.
                    PayLogUtil.payLogDevTrace("o_pay_call_delayCheckCRNPageClose_error", "调用delayCheckCRNPageClose方法异常" )
                    PayLogUtil.logException(it, hashMapOf())
                }
                null
            }
            "payCommon/initPaymentStack" -> {
                // The application context comes from FoundationContextHolder; the context passed
                // to doDataJob is not used here.
                PayActivityLifecycleEvent.init(FoundationContextHolder.getApplication())
                null
            }
            else -> null
        }
    }

    /**
     * URL jobs always yield null for every bizName.
     */
    override fun doURLJob(context: Context?, bizName: String?) = null

    /**
     * The callback is never invoked, so async data callers get no result.
     */
    override fun doAsyncDataJob(context: Context?, bizName: String?, callback: AsyncCallResultListener?, vararg params: Any) {
    }

    /**
     * Async URL jobs likewise never call back.
     */
    override fun doAsyncURLJob(context: Context?, bizName: String?, callback: AsyncCallResultListener?) {}
}

/*
 * Keeps a list of PayUriInterceptor callbacks and forwards URI and H5 callback requests to a
 * nullable IPayUriConfig. Interceptors are registered once each and then receive every
 * dispatchEvent call in registration order. The plain openUri and callBackToH5 need only
 * IPayUriConfig, while the extended openUri, walletHybirdPath and walletMoudleName work only when
 * impl is also a PayUriConfig and otherwise return false or null. Each method first asks
 * PatchProxy.proxy and returns early, with the patched result where there is one, when isSupported
 * is true.
 */
package ctrip.android.pay.paybase.utils.uri

import android.content.Context
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import org.json.JSONObject

//钱包URI实现类
class PayUriManager(impl: IPayUriConfig?) {
    /**
     * Public and mutable, so replacing it changes the target of every later forwarding call.
     */
    var impl: IPayUriConfig? = impl

    /**
     * Keeps insertion order, which is the order dispatchEvent calls the interceptors.
     */
    private val uriEvents: MutableList<PayUriInterceptor> = mutableListOf()

    fun registerUriCallback(callback: PayUriInterceptor?){
        if (PatchProxy.proxy(arrayOf<Any?>(callback), this, changeQuickRedirect, false, 20448, arrayOf<Class<*>>(PayUriInterceptor::class.java)).isSupported) {
            return
        }
        // Null and already-registered callbacks are ignored, so the list holds no duplicates and
        // each interceptor sees a dispatch once.
        if(callback == null || uriEvents.contains(callback)) return
        uriEvents.add(callback)
    }

    fun unRegisterUriCallback(callback: PayUriInterceptor?){
        if (PatchProxy.proxy(arrayOf<Any?>(callback), this, changeQuickRedirect, false, 20449, arrayOf<Class<*>>(PayUriInterceptor::class.java)).isSupported) {
            return
        }
        if(callback == null) return
        // Because the list holds no duplicates, removing the first match leaves no copy of the
        // callback behind.
        uriEvents.remove(callback)
    }

    fun removeAllUriCallback(){
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20450, arrayOf()).isSupported) {
            return
        }
        uriEvents.clear()
    }

    fun dispatchEvent(context: Context?, json: String?, callback: PayBusinessResultListener?) {
        if (PatchProxy.proxy(arrayOf(context, json, callback), this, changeQuickRedirect, false, 20444, arrayOf<Class<*>>(Context::class.java, String::class.java, PayBusinessResultListener::class.java)).isSupported) {
            return
        }
        // All interceptors get the same context, json and listener; with none registered, the call
        // does nothing.
        uriEvents.forEach {
            it.proccessCallback(context,json,callback)
        }
    }

    fun openUri(context: Context?, uri: String?): Boolean{
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(context, uri), this, changeQuickRedirect, false, 20445, arrayOf<Class<*>>(Context::class.java, String::class.java))
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Returns false when impl is null.
        return impl?.openUri(context,uri) ?: false
    }

    fun openUri(activity: Context?, url: String?, title: String?,
                pageName: String?, isHideNavBar: Boolean?, isShowLoading: Boolean?, loadingTips: String?): Boolean{
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(activity, url, title, pageName, isHideNavBar, isShowLoading, loadingTips), this, changeQuickRedirect, false, 20451, arrayOf<Class<*>>(Context::class.java, String::class.java, String::class.java, String::class.java, Boolean::class.javaObjectType, Boolean::class.javaObjectType, String::class.java))
        if (result.isSupported) {
            return result.result as Boolean
        }
        // The safe cast gives null for an impl that is only an IPayUriConfig, so this overload
        // then returns false without opening anything.
        val config: PayUriConfig? = (impl as? PayUriConfig)
        return config?.openUri(activity,url,title,pageName,isHideNavBar,isShowLoading,loadingTips) ?: false

    }

    fun walletHybirdPath(): String? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20452, arrayOf())
        if (result.isSupported) {
            return result.result as String?
        }
        // Null here whenever impl is not a PayUriConfig; walletMoudleName below follows the same
        // rule.
        val config: PayUriConfig? = (impl as? PayUriConfig)
        return config?.walletHybirdPath()
    }

    fun walletMoudleName(): String? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20453, arrayOf())
        if (result.isSupported) {
            return result.result as String?
        }
        val config: PayUriConfig? = (impl as? PayUriConfig)
        return config?.walletMoudleName()
    }

    fun <T> callBackToH5(outObj: JSONObject?, listener: T) {
        if (PatchProxy.proxy(arrayOf(outObj, listener), this, changeQuickRedirect, false, 20446, arrayOf<Class<*>>(JSONObject::class.java, Any::class.java)).isSupported) {
            return
        }
        // Delegates to the overload below with a null business result code.
        return callBackToH5(businessResultCode = null,outObj,listener)
    }

    fun <T> callBackToH5(businessResultCode: PayBusinessResultCode?, outObj: JSONObject?, listener: T) {
        if (PatchProxy.proxy(arrayOf(businessResultCode, outObj, listener), this, changeQuickRedirect, false, 20447, arrayOf<Class<*>>(PayBusinessResultCode::class.java, JSONObject::class.java, Any::class.java)).isSupported) {
            return
        }
        // Nothing is sent when impl is null.
        impl?.callBackToH5(businessResultCode,outObj,listener)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

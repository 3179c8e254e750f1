/*
 * Holds one WeChat SDK API object for the process, reached through getInstance, and rebuilds it
 * only when a requested app id differs from the one last used. The stored appID starts as the
 * NULL_APPID marker. A call without a usable id takes the shared id from PayWechatUtil the first
 * time and reuses the stored id after that. isWeChatInstalled creates the API on demand, and
 * detach drops it so the next getWeChatAPI builds a new one.
 */
package ctrip.android.pay.foundation.thirdpay

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayWechatUtil
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.StringUtil

/**
 * @description Third pay interface
 */
class ThirdPay {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        private val INSTANCE = ThirdPay()

        fun getInstance(): ThirdPay {
            val result = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect,
                    false, 18529, emptyArray<Class<*>>())
            if (result.isSupported) {
                return result.result as ThirdPay
            }
            return INSTANCE
        }
    }

    private var mApi: IWXAPI? = null
    private val NULL_APPID = "NULL_APPID"

    /**
     * Example: a first call with no argument stores the shared id and creates the API. A later
     * call with "idB", which differs from it, sets hasChangedAppID and replaces the API. Calling
     * again with "idB" or with no id reuses that API.
     */
    fun getWeChatAPI(inputAppID: String = NULL_APPID): IWXAPI? {
        val result = PatchProxy.proxy(arrayOf<Any?>(inputAppID), this, changeQuickRedirect,
                false, 18525, arrayOf<Class<*>>(String::class.java))
        if (result.isSupported) {
            return result.result as IWXAPI?
        }
        var appID = inputAppID
        // appID为空时打点
        if (StringUtil.emptyOrNull(appID)) {
            PayLogUtil.payLogDevTrace("o_pay_wechat_app_id_request_appid_null")
        }
        var hasChangedAppID = false
        // 1、如果空，或者ＮＵＬＬ，下一步处理，
        if (StringUtil.emptyOrNull(appID) || NULL_APPID == appID) {
            // 2、初始化后，第一次为ＮＵＬＬ，appid默认为共享的微信Appid
            if (NULL_APPID == this.appID) {
                appID = PayWechatUtil.getWechatAppid()
                this.appID = PayWechatUtil.getWechatAppid()
                hasChangedAppID = false
                PayLogUtil.payLogDevTrace("o_pay_wechat_app_id_auto_assign_share")
            } else {
                // 3、第二次走微信　ＡＰＰＩＤ　依赖上次的微信ＡＰＰＩＤ
                appID = this.appID
                hasChangedAppID = false
                PayLogUtil.payLogDevTrace("o_pay_wechat_app_id_auto_assign_last")
            }
        } else {
            // 4、两个ＡＰＰＩＤ相同时，hasChangedAppID = false
            if (appID != this.appID) {
                hasChangedAppID = true
                this.appID = appID
                if (mApi != null) {
                    PayLogUtil.payLogDevTrace("o_pay_wechat_app_id_changed")
                }
            }
        }
        // The stored appID is already updated at this point, but no API can be built without an
        // application context, so the current one, possibly null, is returned.
        if (FoundationContextHolder.context == null) {
            return mApi
        }

        if (mApi == null || hasChangedAppID) {
            PayLogUtil.payLogDevTrace("o_pay_wechat_get_api_init")
            mApi = WXAPIFactory.createWXAPI(FoundationContextHolder.context, appID)
            mApi?.registerApp(appID)
        }
        if (mApi == null) {
            PayLogUtil.payLogDevTrace("o_pay_wechat_get_api_null")
        }
        return mApi
    }

    fun isWeChatInstalled(): Boolean {
        val result = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect,
                false, 18527, emptyArray<Class<*>>())
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (mApi == null) {
            // Passes the stored id; while that is still NULL_APPID, getWeChatAPI switches to the
            // shared id.
            getWeChatAPI(appID)
        }
        return mApi?.isWXAppInstalled ?: false
    }

    private var appID = NULL_APPID

    fun detach() {
        if (PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect,
                false, 18528, emptyArray<Class<*>>()).isSupported) {
            return
        }
        // appID is kept, so the next getWeChatAPI without an id recreates the API for the same
        // app.
        mApi?.detach()
        mApi = null
    }
}

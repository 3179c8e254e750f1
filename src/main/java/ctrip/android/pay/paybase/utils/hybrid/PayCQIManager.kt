/*
 * Keeps a process-wide registry of IPayCQInterface instances keyed by name, so an implementation
 * registered in one place can be looked up by name elsewhere. register stores an instance, get
 * looks it up and casts it to the caller's type, and unRegister removes it. A name must be
 * registered before lookup, otherwise get returns null. Every method first offers its call to
 * PatchProxy statically and returns the proxy's result when it reports the call as supported.
 */
package ctrip.android.pay.paybase.utils.hybrid

import android.util.ArrayMap

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.android.pay.paybase.utils.hybrid.interfaces.IPayCQInterface

/**
 *  H5CQI管理类
 */
object PayCQIManager {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    // payHybrids 用于获取hybrid的实例
    private val payHybrids: ArrayMap<String, IPayCQInterface> = ArrayMap<String, IPayCQInterface>()

    const val WX_PAY_POINTS: String = "wechat_pay_points"

    //修改微信载具
    const val WALLET_ORDER_DEDUCTION: String = "wallet_order_deduction"

    /**
     * 通过hybrid兼容类名
     *
     * @param hybridName 类名
     * @param <T> instance
     * @return T
     */
    @JvmStatic
    operator fun <T : IPayCQInterface> get(hybridName: String): T? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(hybridName), null, changeQuickRedirect, true, 20430, arrayOf(String::class.java))
        if (result.isSupported) {
            return result.result as T?
        }
        return if (payHybrids.containsKey(hybridName)) {
            val ipcqi =
                payHybrids[hybridName]
            // Because T is erased, as? T checks nothing beyond IPayCQInterface. An instance of
            // another implementation is still returned and fails with ClassCastException where the
            // caller uses it as T.
            ipcqi as? T
        } else {
            null
        }
    }

    /**
     * 注册hybrid
     */
    @JvmStatic
    fun register(hybridName: String, iPayCQInterface: IPayCQInterface) {
        if (PatchProxy.proxy(arrayOf<Any?>(hybridName, iPayCQInterface), null, changeQuickRedirect, true, 20428, arrayOf(String::class.java, IPayCQInterface::class.java)).isSupported) {
            return
        }
        // Registering again under the same name replaces the earlier instance.
        payHybrids[hybridName] = iPayCQInterface
    }

    /**
     * 销毁hybrid
     * @param hybridName hybrid name
     */
    @JvmStatic
    fun unRegister(hybridName: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(hybridName), null, changeQuickRedirect, true, 20429, arrayOf(String::class.java)).isSupported) {
            return
        }
        // Removing a name that was never registered does nothing.
        if (payHybrids.containsKey(hybridName)) {
            payHybrids.remove(hybridName)
        }
    }
}

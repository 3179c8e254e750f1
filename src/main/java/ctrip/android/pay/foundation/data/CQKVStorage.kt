/*
 * Provides one process-wide IPayStorage that is chosen once. When CtripPayInit.isQunarApp() is
 * true, the choice is always SPStorage. Otherwise the object returned by the bus call
 * "payCommon/getStorageImpl" is used if it implements IPayStorage, and SPStorage is the fallback.
 * The choice is made when SingletonHolder is first initialised, normally through getInstance, and
 * holder is a val, so it never changes afterwards.
 */
package ctrip.android.pay.foundation.data

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.android.bus.Bus
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.paybase.utils.interfaces.IPayStorage

class CQKVStorage private constructor() {

    object SingletonHolder {
        val holder: IPayStorage

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        init {
            holder = if (CtripPayInit.isQunarApp()) {
                SPStorage()
            } else {
                // A null answer, or one of any other type, falls back to SPStorage.
                val impl: Any? = Bus.callData(null, "payCommon/getStorageImpl")
                if (impl != null && impl is IPayStorage) {
                    impl
                } else {
                    SPStorage()
                }
            }
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun getInstance(): IPayStorage
            {
                // A patch can return another storage and bypass the cached holder.
                val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 17786, arrayOf<Class<*>>())
                return if (patchProxyResult.isSupported) {
                    patchProxyResult.result as IPayStorage
                } else SingletonHolder.holder
            }
    }
}

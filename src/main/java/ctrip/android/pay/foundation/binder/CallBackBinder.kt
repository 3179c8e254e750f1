/*
 * A local Binder that turns each incoming transaction into a Result holding the transaction code
 * and the data Parcel, passes it to mCallBack, and then lets the base Binder handle the call as
 * usual.
 */
package ctrip.android.pay.foundation.binder

import android.os.Binder
import android.os.Parcel

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.android.pay.foundation.callback.Result
import ctrip.android.pay.foundation.callback.ResultCallback

class CallBackBinder(val mCallBack: ResultCallback<Parcel, Void>) : Binder() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * 收到远端通知事件，通过CallBack的方式，回调到注册者方法
     *
     * @param code 事件code
     * @param data 事件数据
     * @param flags 标志位@IBinder.FLAG_ONEWAY 代表是异步事件
     */
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        // If a patch is registered in changeQuickRedirect and takes this method, its Boolean is
        // returned and mCallBack is not called.
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(
                code, data, reply, flags
        ), this, changeQuickRedirect, false, 17779, arrayOf(
                Int::class.javaPrimitiveType, Parcel::class.java, Parcel::class.java, Int::class.javaPrimitiveType
        ))
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        // The callback runs before super.onTransact and gets the data Parcel itself, not a copy;
        // reply is never passed on.
        mCallBack.onResult(Result<Parcel>(code, data))
        return super.onTransact(code, data, reply, flags)
    }
}

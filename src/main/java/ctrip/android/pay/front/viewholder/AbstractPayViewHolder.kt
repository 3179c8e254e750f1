/*
 * Defines the base view holder for front payment steps, built on the interceptor data passed in.
 * Subclasses override the open hooks, which default to no keyboard, no title info, an empty result
 * callback and an empty data clear. Callers wire in a completion callback, a degrade-verify
 * listener and a submit interceptor. The callback and the interceptor must be set before verify or
 * interceptorSubmit use them. Each non-trivial method first asks PatchProxy whether a Robust patch
 * handles it, and returns early or returns the patch's result if so.
 */
package ctrip.android.pay.front.viewholder

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.android.pay.business.bankcard.viewholder.IPayBaseViewHolder
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.verify.IPayVerify

import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

/**
 * 支付前置的抽象的viewholder
 *
 */
abstract class AbstractPayViewHolder(val payFrontInvocation: IPayInterceptor.Data?) :
    IPayBaseViewHolder {

    companion object {
        /**
         * While a patch is installed here, PatchProxy can redirect calls, matched by their numeric
         * ids, away from the bodies below.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * 中间状态回调
     */
    private var callbackFunField: (() -> Unit)? = null
    /**
     * Behaves like a lateinit property: callbackFunField stays null until the setter or
     * setCallback stores a function.
     */
    var callbackFun: () -> Unit
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19579, arrayOf<Class<*>>())
            if (result.isSupported) {
                @Suppress("UNCHECKED_CAST")
                return result.result as () -> Unit
            }
            // Reading the property before any callback was set throws
            // UninitializedPropertyAccessException instead of returning null.
            return callbackFunField
                ?: throw UninitializedPropertyAccessException("lateinit property callbackFun has not been initialized")
        }
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any>(value), this, changeQuickRedirect, false, 19580, arrayOf<Class<*>>(Function0::class.java)).isSupported) {
                return
            }
            callbackFunField = value
        }
    var changeDegradeVerifyBlock:((errCode: Int?, errMsg: String?) -> Unit)?=null
    /**
     * Stays unset until setFrontSubmitInterceptor runs. Calling interceptorSubmit before then
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var submitInterceptor:(AbstractPayViewHolder) -> Boolean

    /**
     * 有无输入框
     */
    open fun hasSoftKeyboard(): Boolean {
        return false
    }

    /**
     * 获取页面右边的info
     */
    open fun getTitleRightInfo(): Pair<CharSequence, (() -> Unit)?>? {
        return null
    }

    open fun resultCallBack(code: Int?, info: String?) {

    }

    open fun setCallback(callback: () -> Unit) {
        if (PatchProxy.proxy(arrayOf<Any>(callback), this, changeQuickRedirect, false, 19581, arrayOf<Class<*>>(Function0::class.java)).isSupported) {
            return
        }
        this.callbackFun = callback
    }

    open fun setChangeDegradeVerifyLinstener(changeDegradeVerifyBlock:(errCode: Int?, errMsg: String?) -> Unit){
        if (PatchProxy.proxy(arrayOf<Any>(changeDegradeVerifyBlock), this, changeQuickRedirect, false, 19582, arrayOf<Class<*>>(Function2::class.java)).isSupported) {
            return
        }
        this.changeDegradeVerifyBlock = changeDegradeVerifyBlock
    }

    open fun clearViewData() {}

    fun setFrontSubmitInterceptor(submitInterceptor: (AbstractPayViewHolder) -> Boolean){
        if (PatchProxy.proxy(arrayOf<Any>(submitInterceptor), this, changeQuickRedirect, false, 19583, arrayOf<Class<*>>(Function1::class.java)).isSupported) {
            return
        }
        this.submitInterceptor = submitInterceptor
    }

    fun interceptorSubmit(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19585, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as Boolean
        }
        // The result is whatever the registered interceptor returns when given this holder.
        return submitInterceptor(this)
    }

    open fun getTitleInfo(): Pair<CharSequence, (() -> Unit)?>? {
        return null
    }

    /**
     * A null payVerify does nothing. Otherwise callbackFun runs only if the verifier invokes the
     * block it is handed, and it throws if no callback was set.
     */
    fun verify(payVerify: IPayVerify?) {
        if (PatchProxy.proxy(arrayOf<Any?>(payVerify), this, changeQuickRedirect, false, 19584, arrayOf<Class<*>>(IPayVerify::class.java)).isSupported) {
            return
        }
        payVerify?.verify {
            callbackFun()
        }
    }

}

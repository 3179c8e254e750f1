/*
 * Lazily inflates a holder's layout from a ViewStub. initRootView inflates the stub at most once,
 * keeps the result in rootView and passes it to the subclass's initViews. refreshView is left to
 * subclasses for updating what is shown.
 */
package ctrip.android.pay.fastpay.viewholder

import android.view.View
import android.view.ViewStub
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

abstract class BaseViewHolder constructor(private val mViewStub: ViewStub?) {
    var rootView: View? = null
        private set
    var isInflate: Boolean = false

    fun initRootView() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 17387,
                        arrayOf<Class<*>>()).isSupported) {
            return
        }
        // A ViewStub can be inflated only once. The flag set by the inflate listener turns repeat
        // calls into no-ops, and a null stub leaves rootView null for initViews.
        if (isInflate) {
            return
        }
        mViewStub?.setOnInflateListener { stub, inflatedId -> if (PatchProxy.proxy(arrayOf<Any?>(this, stub, inflatedId), null, changeQuickRedirect, true, 17388,
                        arrayOf<Class<*>>(ctrip.android.pay.fastpay.viewholder.BaseViewHolder::class.java, android.view.ViewStub::class.java, android.view.View::class.java)).isSupported) {
            return@setOnInflateListener
        }
            isInflate = true
        }
        rootView = mViewStub?.inflate()
        initViews(rootView)
    }

    abstract fun initViews(rootView: View?)

    abstract fun refreshView()

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}

/*
 * Gives a fragment a presenter tied to its lifecycle. onCreate marks the fragment as retained,
 * then asks the subclass for a presenter. If one is returned, it runs the onCreatePresenter hook
 * and only afterwards attaches this fragment as the presenter's view. onDestroy detaches the
 * presenter and drops it.
 */
package ctrip.android.pay.view.fragment

import android.os.Bundle
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.business.common.CommonPresenter

abstract class PaymentPresenterFragment<V, P: CommonPresenter<V>>: PayBaseFragment() {

    var mPresenter : P ?=null
    
    private fun createPresenterInternal(){
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 22868, arrayOf<Class<*>>()).isSupported) {
            return
        }

        mPresenter = createPresenter()
        // A subclass may return null; then neither the hook nor attachView runs, and the fragment
        // works without a presenter.
        if (mPresenter == null) {
            return
        }
        // The hook runs before attachView, so the presenter has no view yet while the hook runs.
        onCreatePresenter()
        mPresenter?.attachView(this as V)
    }

    override fun onCreate(paramBundle: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(paramBundle), this, changeQuickRedirect, false, 22867, arrayOf<Class<*>>(Bundle::class.java)).isSupported) {
            return
        }
        super.onCreate(paramBundle)
        retainInstance = true
        createPresenterInternal()
    }

    open fun onCreatePresenter() {
    }

    abstract fun createPresenter(): P?

    override fun onDestroy() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 22869, arrayOf<Class<*>>()).isSupported) {
            return
        }
        super.onDestroy()
        // The presenter is detached after super.onDestroy, and clearing the field makes any later
        // onDestroy skip this block.
        if (mPresenter != null) {
            mPresenter!!.detachView()
            mPresenter = null
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

/*
 * Base for the pay presenters. The context is read through a WeakReference, so attached becomes
 * null once that reference is cleared. isAttached reports whether the context is still available.
 * Only onDestroy does any work.
 */
package ctrip.android.pay.business.bankcard.presenter

import java.lang.ref.Reference
import java.lang.ref.WeakReference

abstract class PayCommonPresenter<T>(val t: T?) : ILifeCyclePresenter {
    private var mRef: Reference<T>? = WeakReference(t)
    val attached: T?
        get() {
        // After onDestroy mRef is null, so attached stays null even though the constructor
        // property t still holds its value.
        return if (mRef != null) mRef!!.get() else null
    }

    val isAttached: Boolean
        get() = attached != null

    override fun onResume() {

    }

    override fun onStop() {
    }

    override fun onDestroy() {
        if (mRef != null) {
            // The reference is cleared and dropped, so later isAttached checks fail and callers
            // skip their work.
            mRef!!.clear()
            mRef = null
        }
    }

    override fun onPause() {
    }
}

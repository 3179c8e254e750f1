/*
 * Serves as a base activity that logs its lifecycle, reports a page code and dispatches Activity
 * callbacks to registered listeners. onCreate sets the page code to "pay_main", which
 * generatePageCode returns. It also starts PayMonitor in a test or Baolei environment, and
 * onDestroy ends it under the same check. Two listener lists are kept: new-intent listeners,
 * created on the first add and dropped in onDestroy, and resume callbacks. In both lists, a
 * listener whose handler returns true is removed, so it runs once. mResumed is true between
 * onResume and onPause.
 */
package ctrip.android.pay.foundation.activity

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.basebusiness.env.Env
import ctrip.android.pay.foundation.listener.NewIntentListener
import ctrip.android.pay.foundation.listener.PayOnResumeListener
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayMonitor
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.imm.CtripInputMethodManager
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

/**
 * <p>
 * The father activity of pay SDK. Pay SDK activities are recommended to extend this activity.
 */

open class PayBaseActivity : CtripBaseActivity() {
    /**
     * This is null until the first addOnNewIntentListener and again after onDestroy, so subclasses
     * reading the field must check for null. A CopyOnWriteArrayList lets onNewIntent remove
     * entries while iterating over them.
     */
    @JvmField
    protected var mIntentListeners: CopyOnWriteArrayList<NewIntentListener>? = null
    /**
     * Holds resume callbacks in the order they were added; unlike mIntentListeners it is never
     * null and onDestroy does not clear it.
     */
    private val mResumeCallbacks = ArrayList<PayOnResumeListener>()
    private var mResumed = false

    /** UBT page code of the pay page; set in onCreate, a subclass may set its own after it. */
    private var mPageCode = ""

    fun setPageCode(pageCode: String) {
        mPageCode = pageCode
    }

    override fun generatePageCode(): String {
        return mPageCode
    }

    fun getMResumed(): Boolean {
        return mResumed
    }

    fun setMResumed(mResumed: Boolean) {
        this.mResumed = mResumed
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // If PatchProxy.proxy reports the call as supported, the method returns before its own
        // body; every override and add/remove method here starts with the same check.
        if (PatchProxy.proxy(
                arrayOf(savedInstanceState),
                this,
                changeQuickRedirect,
                false,
                17769,
                arrayOf(Bundle::class.java)
            ).isSupported
        ) {
            return
        }
        super.onCreate(savedInstanceState)
        PayLogUtil.payLogDevTrace(
            "o_pay_activity_lifecycle_create",
            this@PayBaseActivity.javaClass.simpleName
        )

        // This runs after super.onCreate, so a page code set by a subclass before calling
        // super.onCreate is replaced.
        setPageCode("pay_main")

        // PayMonitor starts only when a foundation context exists and the environment is test or
        // Baolei. onDestroy calls end under the identical condition, so start and end pair up.
        if (FoundationContextHolder.context != null
            && (Env.isTestEnv() || Env.isBaolei())
        ) {
            PayMonitor.start()
        }
    }

    override fun onDestroy() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                17778,
                arrayOf<Class<*>>()
            ).isSupported
        ) {
            return
        }
        super.onDestroy()
        PayLogUtil.payLogDevTrace(
            "o_pay_activity_lifecycle_destroy",
            this@PayBaseActivity.javaClass.simpleName
        )

        if (FoundationContextHolder.context != null
            && (Env.isTestEnv() || Env.isBaolei())
        ) {
            PayMonitor.end()
        }
        // After this, earlier registrations are gone; a later addOnNewIntentListener creates a
        // fresh list.
        mIntentListeners?.clear()
        mIntentListeners = null
    }

    override fun onNewIntent(intent: Intent?) {
        if (PatchProxy.proxy(
                arrayOf(intent),
                this,
                changeQuickRedirect,
                false,
                17771,
                arrayOf(Intent::class.java)
            ).isSupported
        ) {
            return
        }
        super.onNewIntent(intent)
        PayLogUtil.payLogDevTrace(
            "o_pay_activity_lifecycle_newIntent",
            this@PayBaseActivity.javaClass.simpleName
        )
        if (mIntentListeners != null) {
            // The CopyOnWriteArrayList iterator walks a snapshot, so removing the current listener
            // does not throw, and every listener present at the start is called. With [A, B],
            // where A returns true and B false, both run and [B] remains.
            for (listener in mIntentListeners!!) {
                if (listener.onNewIntentHandle(intent)) {
                    mIntentListeners?.remove(listener)
                }
            }
        }
    }

    override fun onPause() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                17777,
                arrayOf<Class<*>>()
            ).isSupported
        ) {
            return
        }
        super.onPause()
        setMResumed(false)
    }

    override fun onResume() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                17772,
                arrayOf<Class<*>>()
            ).isSupported
        ) {
            return
        }
        super.onResume()
        // This is set before the callbacks run, so they see getMResumed() as true.
        setMResumed(true)
        // An ArrayList has to be pruned through its iterator; calling remove on the list inside a
        // for-each loop would throw ConcurrentModificationException.
        val iterator = mResumeCallbacks.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().onResumeHandle()) {
                iterator.remove()
            }
        }
    }

    fun addOnNewIntentListener(listener: NewIntentListener?) {
        if (PatchProxy.proxy(
                arrayOf(listener),
                this,
                changeQuickRedirect,
                false,
                17774,
                arrayOf(NewIntentListener::class.java)
            ).isSupported
        ) {
            return
        }
        if (listener != null) {
            // The list is created lazily, which also re-creates it after onDestroy has set it to
            // null.
            if (mIntentListeners == null) {
                mIntentListeners = CopyOnWriteArrayList()
            }
            // contains uses equals, so a listener that is already present is not added again and
            // is notified once per intent.
            if (mIntentListeners != null && !mIntentListeners!!.contains(listener)) {
                mIntentListeners?.add(listener)
            }
        }
    }

    fun addOnResumeListener(listener: PayOnResumeListener?) {
        if (PatchProxy.proxy(
                arrayOf(listener),
                this,
                changeQuickRedirect,
                false,
                17775,
                arrayOf(PayOnResumeListener::class.java)
            ).isSupported
        ) {
            return
        }
        // Null and duplicate listeners are ignored in the same way as for new-intent listeners.
        if (listener != null && !mResumeCallbacks.contains(listener)) {
            mResumeCallbacks.add(listener)
        }
    }

    fun removeOnNewIntentListener(listener: NewIntentListener?) {
        if (PatchProxy.proxy(
                arrayOf(listener),
                this,
                changeQuickRedirect,
                false,
                17776,
                arrayOf(NewIntentListener::class.java)
            ).isSupported
        ) {
            return
        }
        if (listener != null) {
            // This does nothing if the list was never created, was dropped by onDestroy, or does
            // not hold the listener.
            mIntentListeners?.remove(listener)
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (PatchProxy.proxy(
                arrayOf(requestCode, permissions, grantResults),
                this,
                changeQuickRedirect,
                false,
                17770,
                arrayOf(Int::class.java, Array<String>::class.java, IntArray::class.java)
            ).isSupported
        ) {
            return
        }
        // This only forwards to the superclass; no registered listener is told about permission
        // results.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * 配置变化时收起软键盘
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        if (PatchProxy.proxy(
                arrayOf(newConfig),
                this,
                PayBaseActivity.changeQuickRedirect,
                false,
                17773,
                arrayOf(Configuration::class.java)
            ).isSupported
        ) {
            return
        }
        super.onConfigurationChanged(newConfig)
        CtripInputMethodManager.hideSoftInput(this)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

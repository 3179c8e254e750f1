/*
 * Keeps a list of weak references to activities in creation order, filled and pruned by lifecycle
 * callbacks that init registers on the application. Created activities are appended and destroyed
 * ones removed, so the last entry is the most recently created activity still tracked. Callers can
 * query the size, check for a class, finish every activity or get that top entry. A listener, if
 * set, is invoked on every activity resume.
 */
package ctrip.android.pay.foundation.init

import android.app.Activity
import android.app.Application
import android.os.Bundle

import androidx.annotation.VisibleForTesting

import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.foundation.util.LogUtil

import java.lang.ref.WeakReference
import java.util.ArrayList

object PayActivityStack {
    /**
     * Weak references let destroyed or collected activities be released; an entry can still hold
     * null until its destroy callback removes it.
     */
    private val mActivities: MutableList<WeakReference<Activity>> =
        ArrayList()
    private var callback: CtripDialogHandleEvent? = null

    @JvmStatic
    @Synchronized
    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    @JvmStatic
    @Synchronized
    fun removePayLifecycleCallback(application: Application) {
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    /**
     * Must be registered through init before the list tracks anything; activities created earlier
     * are never added.
     */
    private val lifecycleCallbacks: Application.ActivityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            synchronized(PayActivityStack::class.java) {
                mActivities.add(WeakReference(activity))
            }
        }

        override fun onActivityResumed(activity: Activity) {
            LogUtil.e("pay", "mCurrentVisibleActivity " + activity.javaClass.name)
            if (callback != null) {
                callback!!.callBack()
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            synchronized(PayActivityStack::class.java) {
                val iterator: MutableIterator<WeakReference<Activity>> = mActivities.iterator()
                while (iterator.hasNext()) {
                    val stored = iterator.next().get()
                    // Removes every entry pointing at this activity, not just the first.
                    if (stored == activity) {
                        iterator.remove()
                    }
                }
            }
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    fun removeListener() {
        callback = null
    }

    fun setListener(listener: CtripDialogHandleEvent) {
        callback = listener
    }

    @Synchronized
    fun size(): Int {
        return mActivities.size
    }

    @Synchronized
    fun empty(): Boolean {
        return mActivities.size < 1
    }

    @Synchronized
    operator fun contains(cls: Class<*>): Boolean {
        val it: Iterator<WeakReference<Activity>> = mActivities.iterator()
        while (it.hasNext()) {
            val temp = it.next()
            if (temp.get()?.javaClass == cls) {
                return true
            }
        }
        return false
    }

    private fun finishAndRemoveActivity(activity: Activity) {
        val iterator: MutableIterator<WeakReference<Activity>> = mActivities.iterator()
        while (iterator.hasNext()) {
            val stored = iterator.next().get()
            if (stored == activity) {
                iterator.remove()
            }
        }
        activity.finish()
    }

    @Synchronized
    fun finishAllActivities() {
        val iterator: Iterator<WeakReference<Activity>> = mActivities.iterator()
        while (iterator.hasNext()) {
            val activity = iterator.next().get()
            activity?.finish()
        }
    }

    @Synchronized
    fun getTopActivity(): Activity? {
        return if (mActivities.isEmpty()) {
            null
        } else mActivities[mActivities.size - 1].get()
    }

    @Synchronized
    @VisibleForTesting
    fun removeAllActivities() {
        finishAllActivities()
        mActivities.clear()
    }
}

/*
 * Keeps an ordered list of non-blank strings under the object lock, with values pushed, removed by
 * value or removed from the end; init swaps in a fresh empty list.
 */
package ctrip.android.pay.foundation.init

import ctrip.android.pay.foundation.util.ViewUtil

import java.util.ArrayList

object PayActivityStackV2 {
    private var mActivities: MutableList<String> = ArrayList()
    @Synchronized
    fun init() {
        mActivities = ArrayList()
    }

    @Synchronized
    fun push(data: String?) {
        if (data == null || data.isBlank()) {
            return
        }
        mActivities.add(ViewUtil.checkString(data))
    }

    @Synchronized
    fun remove(data: String?) {
        if (mActivities.size <= 0) {
            return
        }
        if (data == null || data.isBlank()) {
            return
        }
        // Removes only the first matching entry; a value pushed twice needs two removals.
        mActivities.remove(data)
    }

    @Synchronized
    fun removeLast() {
        if (mActivities.size <= 0) {
            return
        }
        mActivities.removeLast()
    }

    @Synchronized
    fun size(): Int {
        return mActivities.size
    }

    @Synchronized
    fun empty(): Boolean {
        return mActivities.size < 1
    }

    val paymentStack: List<String>
        /**
         * Hands out the backing list itself, so callers see later changes.
         */
        @Synchronized
        get() = mActivities
}

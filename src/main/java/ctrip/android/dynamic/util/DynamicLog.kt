package ctrip.android.dynamic.util

import android.util.Log

object DynamicLog {

    const val TAG = "DynamicLog"

    fun i(message: String) {
        // info output is disabled
    }

    fun d(message: String) {
        // debug output is disabled
    }

    /**
     * Only errors reach Logcat; i and d discard their message.
     */
    fun e(message: String) {
        Log.e(TAG, message)
    }
}

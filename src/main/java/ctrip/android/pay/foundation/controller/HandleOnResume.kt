/*
 * Callback contract so a component can react when onResume happens.
 */
package ctrip.android.pay.foundation.controller

/**
 *  onResume Handle
 */
interface HandleOnResume {
    fun onResume()
}

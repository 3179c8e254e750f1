/*
 * Result callback given an optional Activity and a result JSON string, returning a Boolean.
 */
package ctrip.android.pay.business.initpay

import android.app.Activity

interface IOnPayCallBack {
    fun onResult(activity: Activity?, resultJsonString: String): Boolean
}

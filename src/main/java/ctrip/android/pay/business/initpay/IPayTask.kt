/*
 * Task contract with an argument check that returns a Boolean, and an operation run against a
 * non-null Activity.
 */
package ctrip.android.pay.business.initpay

import android.app.Activity

interface IPayTask {

    fun checkArgs(): Boolean

    fun doOperate(activity: Activity)

}

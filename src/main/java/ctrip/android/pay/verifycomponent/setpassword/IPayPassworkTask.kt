package ctrip.android.pay.verifycomponent.setpassword

import ctrip.android.pay.foundation.controller.IExecuteController

/**
 * A password task run by the transparent pay activity: checkParams validates the parsed input
 * before the activity starts, execute (from IExecuteController) runs the flow on it.
 */
interface IPayPassworkTask<T> : IExecuteController {

    fun checkParams(params: T?): Boolean
}

package ctrip.android.pay.business.task

import ctrip.android.pay.foundation.callback.ResultCallback

/**
 * A step of a task chain (see AbsTask): runs and reports to the callback, code 0 when the whole
 * chain has run, -1 when a step that must succeed failed.
 */
interface ITask {

    fun executeTask(callBack: ResultCallback<Void, Void>)
}

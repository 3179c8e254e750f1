/*
 * Chains tasks that share one result callback. executeTask stores the callback and runs execute,
 * and callSuccess or callFailed then starts the next task or reports to the callback.
 */
package ctrip.android.pay.business.task

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import ctrip.android.pay.business.cachebean.PayBaseCacheBean
import ctrip.android.pay.foundation.callback.Result
import ctrip.android.pay.foundation.callback.ResultCallback

abstract class AbsTask(val context: FragmentActivity?, val bundle: Bundle?, val cacheBean: PayBaseCacheBean?) : ITask {

    private var nextTask: AbsTask? = null
    private var callBack: ResultCallback<Void, Void>? = null

    /**
     * A failure moves on only when isMustSuccessNext is false and a next task exists; otherwise it
     * reports -1.
     */
    fun callFailed() {
        //1.先看有没有下一个task
        //2.如果是最后一个Task，则需要告诉回调函数，结束操作
        if (!isMustSuccessNext && nextTask != null) {
            nextTask!!.executeTask(callBack!!)
            return
        }
        callBack?.onResult(Result<Void>(-1))
    }

    fun callSuccess() {
        //1.先看有没有下一个task
        //2.如果是最后一个Task，则需要告诉回调函数，结束操作
        if (nextTask == null) {
            callBack?.onResult(Result<Void>(0))
        } else {
            nextTask!!.executeTask(callBack!!)
        }
    }

    fun setNextTask(nextTask: AbsTask): AbsTask {
        this.nextTask = nextTask
        return this
    }

    abstract fun execute(): Boolean

    override fun executeTask(callBack: ResultCallback<Void, Void>) {
        //设置当前保存的callback。下一个任务要用到
        this.callBack = callBack
        //execute返回false时，直接按成功处理
        if (!execute()) {
            callSuccess()
        }
    }

    abstract val isMustSuccessNext: Boolean

    /**
     * Once the link is cleared, callSuccess reports 0 instead of continuing.
     */
    fun stopTask() {
        nextTask = null
    }
}

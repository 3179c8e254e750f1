/*
 * A LinearLayoutManager whose child layout pass catches any Throwable, prints it and logs it under
 * a fixed tag. The error does not propagate, so the list stays as the failed pass left it.
 */
package ctrip.android.pay.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ctrip.android.pay.foundation.util.PayLogUtil

open class PayLinearLayoutManager : LinearLayoutManager {
    constructor(context: Context) : super(context)
    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * The catch covers Errors as well as Exceptions, so any failure inside the superclass layout
     * is caught here.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Throwable) {
            // Layout failures are logged instead of crashing
            e.printStackTrace()
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_recyclerview_crash")
        }

    }
}

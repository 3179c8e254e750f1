/*
 * Builds a PayInstallmentView into a caller-supplied FrameLayout as soon as the holder is
 * constructed, then exposes the built view, context and activity through plain getters that skip
 * the patch check. Construction clears the container, attaches the new view and shows the
 * container. Unless isNeedCheck is false, it then records in PayDataStore whether the screen
 * counts as small, before the grid's layout manager is initialised.
 */
package ctrip.android.pay.fastpay.viewholder

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.business.utils.UIUtils
import ctrip.android.pay.fastpay.widget.PayInstallmentView
import ctrip.android.pay.foundation.data.PayDataStore

class PayInstallmentViewHolder(
    private val payOuterInstallmentView: FrameLayout?,
    private val isTakeSpend: Boolean,
    private val context: Context?,
    private val activity: Activity?,
    private val isNeedCheck: Boolean = true
) {

    private var mPayInstallmentView: PayInstallmentView? = null

    init {
        createPayInstallmentView()
    }

    private fun createPayInstallmentView() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 17436, arrayOf()).isSupported) {
            return
        }
        // If the container, activity or context is missing, nothing is cleared or built, and
        // getPayInstallmentView later returns null.
        if (payOuterInstallmentView == null || activity == null || context == null) return
        // Clearing first keeps a single installment view in the container when holders are rebuilt
        // on the same layout.
        payOuterInstallmentView.removeAllViews()
        mPayInstallmentView = PayInstallmentView(context, isTakeSpend)
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        payOuterInstallmentView?.addView(mPayInstallmentView, layoutParams)
        payOuterInstallmentView?.visibility = View.VISIBLE

        if (isNeedCheck) {
            // Heights of 667 or less from UIUtils.getSreenHeight set the flag true, so 640 gives
            // true and 800 gives false, and the flag is stored before initLayoutManager runs.
            if (UIUtils.getSreenHeight(activity) <= 667) PayDataStore.putValue("IS_NEED_SMALL_SCREEN_FIT", true)
            else PayDataStore.putValue("IS_NEED_SMALL_SCREEN_FIT", false)
        }
        mPayInstallmentView?.takeSpendGridView?.initLayoutManager()
    }

    fun getPayInstallmentView(): PayInstallmentView? {
        return mPayInstallmentView
    }

    fun getContext(): Context? {
        return context
    }

    fun getActivity(): Activity? {
        return activity
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

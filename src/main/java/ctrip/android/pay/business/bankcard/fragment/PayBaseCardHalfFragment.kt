/*
 * Builds a half-screen bank card entry form by wrapping the subclass's info view in a PayCardView,
 * filling in the title and bottom button text, and keeping the bottom button disabled until the
 * completion event from lastItemCompleteListener enables it. initParams picks the bottom button
 * layout, initContentView creates the card view, and initView wires up the title, the bottom text
 * and the click forwarding to onBottomClickListener. Close and back first try to fold the soft
 * keyboard. While it folds, the parent's close or back action waits for the fold callback.
 * Otherwise it runs at once.
 */
package ctrip.android.pay.business.bankcard.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.utils.SoftKeyBoardHelper
import ctrip.android.pay.business.bankcard.view.PayCardView
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.foundation.imm.CtripInputMethodManager

abstract class PayBaseCardHalfFragment : PayBaseInputHalfFragment() {

    var mPayCardView: PayCardView? = null
    var mLogTraceViewModel: LogTraceViewModel? = null
    var mIsHasSaveCardView: Boolean = false

    override fun initParams() {
        // When PatchProxy reports the call as supported, the method returns early and skips its
        // own body; most methods here open with this check.
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13463, arrayOf()).isSupported)
            return
        // mIsHasSaveCardView must already be set at this point, because the getter reads it only
        // once, here.
        mBottomLayoutParams = bottomLayoutParams
    }

    override fun initContentView(): View {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13465, arrayOf())
        if (result.isSupported)
            return result.result as View
        // activity!! throws if the fragment is not attached, so this must run while it is
        // attached; the card view is kept so subclasses can reach it.
        mPayCardView = PayCardView(activity!!, getPayCardInfoView())
        return mPayCardView!!
    }

    override fun initView() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13466, arrayOf()).isSupported)
            return
        mRootView?.titleView?.setTitle(getTitleText())
        mRootView?.bottomView?.setTextView(getBottomText())
        // The bottom button starts disabled and is enabled only when the event from
        // lastItemCompleteListener fires.
        setBottomEnable(false)
        mRootView?.bottomView?.setBottomClickListener(View.OnClickListener { view ->
            if (PatchProxy.proxy(arrayOf(this, view), null, changeQuickRedirect, true, 13470, arrayOf(PayBaseCardHalfFragment::class.java, View::class.java)).isSupported)
                return@OnClickListener
            onBottomClickListener(view)
        })
    }

    abstract fun onBottomClickListener(view: View)

    /**
     * Null when a save-card view is present; otherwise a full-width row 48dp tall, placed below
     * pay_fl_custom_view with a 15dp bottom margin.
     */
    private val bottomLayoutParams: RelativeLayout.LayoutParams?
        get() {
            val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13464, arrayOf())
            if (result.isSupported)
                return result.result as RelativeLayout.LayoutParams?

            if (mIsHasSaveCardView) return null
            return RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_48)).apply {
                addRule(RelativeLayout.BELOW, R.id.pay_fl_custom_view)
                bottomMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_15)
            }
        }

    /**
     * Sets the enabled state and switches the text between two color resources, so the disabled
     * look follows the state.
     */
    fun setBottomEnable(isEnable: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(if (isEnable) 1.toByte() else 0.toByte()), this, changeQuickRedirect, false, 13468, arrayOf(Boolean::class.java)).isSupported)
            return
        mRootView?.bottomView?.isEnabled = isEnable
        if (isEnable) {
            mRootView?.bottomView?.setTextViewColor(PayResourcesUtil.getColor(R.color.pay_color_ffffff))
        } else {
            mRootView?.bottomView?.setTextViewColor(PayResourcesUtil.getColor(R.color.pay_color_999999))
        }
    }

    abstract fun getPayCardInfoView(): View

    fun lastItemCompleteListener(): CtripDialogHandleEvent {
        // Hand this event to the last input item; firing it enables the bottom button, and nothing
        // here disables it again.
        return CtripDialogHandleEvent {
            if (PatchProxy.proxy(arrayOf(this), null, changeQuickRedirect, true, 13472, arrayOf(PayBaseCardHalfFragment::class.java)).isSupported)
                return@CtripDialogHandleEvent
            setBottomEnable(true)
        }
    }

    abstract fun getTitleText(): String

    abstract fun getBottomText(): String

    override fun clickCloseIcon() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13467, arrayOf()).isSupported)
            return
        // If foldUpSoftKeyBoard returns true, the keyboard is being folded: the input is hidden
        // and super.clickCloseIcon runs later from the callback. If it returns false, the fragment
        // closes at once.
        if (SoftKeyBoardHelper.foldUpSoftKeyBoard(mSoftHideKeyBoardUtil, {
                    if (PatchProxy.proxy(arrayOf(this), null, changeQuickRedirect, true, 13471, arrayOf(PayBaseCardHalfFragment::class.java)).isSupported)
                        return@foldUpSoftKeyBoard;
                    super.clickCloseIcon()
                })) {
            CtripInputMethodManager.hideSoftInput(activity)
        } else {
            super.clickCloseIcon()
        }
        // Both log calls run in either branch, so on a deferred close they fire before the
        // fragment actually closes.
        PayLogUtil.payLogDevTrace("o_pay_base_card_half_screen_close")
        PayLogUtil.payLogAction("c_pay_show_show_fill_in_bankcard_cancel", mLogTraceViewModel)
    }

    override fun clickKeyBack() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13469, arrayOf()).isSupported)
            return
        // Same fold-then-defer flow as clickCloseIcon, but only the dev trace is logged and no
        // cancel action is recorded.
        if (SoftKeyBoardHelper.foldUpSoftKeyBoard(mSoftHideKeyBoardUtil, {
                    if (PatchProxy.proxy(arrayOf(this), null, changeQuickRedirect, true, 13473, arrayOf(PayBaseCardHalfFragment::class.java)).isSupported)
                        return@foldUpSoftKeyBoard;
                    super.clickKeyBack()
                })) {
            CtripInputMethodManager.hideSoftInput(activity)
        } else {
            super.clickKeyBack()
        }
        PayLogUtil.payLogDevTrace("o_pay_base_card_half_screen_back")
    }

    companion object {
        /**
         * A single companion field shared by all instances and read by every PatchProxy check in
         * this class.
         */
        @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

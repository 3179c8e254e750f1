/*
 * Sizes input half screens against the window height so the soft keyboard does not cover them.
 * onCreate sets the window to adjustResize and creates a SoftHideKeyBoardUtil only while its
 * static isInit flag is false. onViewCreated pins the root view to the bottom with a height capped
 * below the window, then updateParentTopMargin posts a step that sets mParentView's top margin to
 * the window height minus the content height, never below 44dp. Hiding the fragment sets that
 * margin back to 0, and so does destroying it when the subclass opts in. Destroying the view or
 * the fragment also removes the keyboard util's global layout listener.
 */
package ctrip.android.pay.business.bankcard.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.utils.SoftHideKeyBoardUtil
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayViewUtil

/**
 * 输入相关半屏需要添加软件盘显示、隐藏时高度适配
 */
abstract class PayBaseInputHalfFragment : PayBaseHalfScreenFragment() {

    /**
     * 是否一直顶格显示
     */
    open fun getIsFullpager(): Boolean? {
        // The default is false, which turns on the height cap in onViewCreated; returning true or
        // null skips the cap.
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13474, arrayOf())
        if (result.isSupported)
            return result.result as Boolean?
        return false
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(if (hidden) 1.toByte() else 0.toByte()), this, changeQuickRedirect, false, 13477, arrayOf(Boolean::class.java)).isSupported)
            return
        super.onHiddenChanged(hidden)
        // Showing the fragment again recomputes the margin from the current content height, and
        // hiding it gives the parent its full height back.
        if (!hidden) {
            updateParentTopMargin()
        } else {
            mParentView?.let { with(PayViewUtil) { it.topMargin = 0 } }
        }
    }

    override fun onDestroy() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13479, arrayOf()).isSupported)
            return
        // Off by default; subclasses that return true have the parent's margin cleared before
        // destruction.
        if (isResetParentViewTopMargin()) {
            mParentView?.let { with(PayViewUtil) { it.topMargin = 0 } }
        }
        super.onDestroy()
        // This also runs from onDestroyView, so the second call finds the field null and does
        // nothing.
        resetParentViewIfNeed()
    }

    override fun onDestroyView() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13480, arrayOf()).isSupported)
            return
        super.onDestroyView()
        resetParentViewIfNeed()
    }

    private fun resetParentViewIfNeed() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13481, arrayOf()).isSupported)
            return
        // The listener is removed before the reference is dropped; otherwise it would stay
        // registered with nothing left to release it.
        mSoftHideKeyBoardUtil?.removeGlobalLayoutListener()
        mSoftHideKeyBoardUtil = null
    }

    open fun isResetParentViewTopMargin(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf(savedInstanceState), this, changeQuickRedirect, false, 13475, arrayOf(Bundle::class.java)).isSupported)
            return
        super.onCreate(savedInstanceState)
        val decorView = activity?.window?.decorView
        // adjustResize makes the window shrink when the keyboard opens, which the height
        // calculations below depend on.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        if (mWindowIsNeedWhiteColor && decorView != null) {
            decorView.setBackgroundColor(PayResourcesUtil.getColor(R.color.white))
        }
        // When isInit is already true, this fragment leaves mSoftHideKeyBoardUtil null, so its
        // fold and removal calls do nothing. The cast throws if the host is not a
        // CtripBaseActivity.
        if (!SoftHideKeyBoardUtil.isInit) {
            PayLogUtil.payLogDevTrace("o_pay_softhidekeyboardutil_init")
            mSoftHideKeyBoardUtil = SoftHideKeyBoardUtil(activity as CtripBaseActivity).apply {
                setCloseState(false)
            }
            // The callback resets the parent view through the util that this fragment created.
            setResetParentViewCallBack(ctrip.base.component.dialog.CtripDialogHandleEvent {
                if (PatchProxy.proxy(arrayOf(this), null, changeQuickRedirect, true, 13482, arrayOf(PayBaseInputHalfFragment::class.java)).isSupported)
                    return@CtripDialogHandleEvent;
                mSoftHideKeyBoardUtil?.resetParentView()
            })
        }
        // windowHeight is copied once at creation and not refreshed later.
        windowHeight = SoftHideKeyBoardUtil.windowHeight
        isInputView = true
    }

    /**
     * 上下顶格或不顶格时不显示软件盘遮住半屏
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf(view, savedInstanceState), this, changeQuickRedirect, false, 13476, arrayOf(View::class.java, Bundle::class.java)).isSupported)
            return
        super.onViewCreated(view, savedInstanceState)
        var contentHeight = this.getContentHeight()
        if (getIsFullpager() == false) {
            // Keeps at least 44dp free above the sheet. Example: window 2000px, content 1980px,
            // 44dp = 132px; 20 < 132, so the height becomes 1868. A window height of 0 means it is
            // not known yet, and the cap is skipped.
            if ((SoftHideKeyBoardUtil.windowHeight - this.getContentHeight() < PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_44)) && SoftHideKeyBoardUtil.windowHeight > 0) {
                contentHeight = SoftHideKeyBoardUtil.windowHeight - PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_44)
            }
        }
        mRootView?.let {
            // A content height of 0 means wrap content, and any capped value is then ignored.
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (this.getContentHeight() == 0) ViewGroup.LayoutParams.WRAP_CONTENT else contentHeight)
            params.topMargin = getContentTopMargin()
            params.gravity = Gravity.BOTTOM
            it.layoutParams = params
        }
        updateParentTopMargin()
    }

    var mSoftHideKeyBoardUtil: SoftHideKeyBoardUtil? = null

    companion object {
        @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    fun updateParentTopMargin() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13478, arrayOf()).isSupported)
            return
        // Posted so the margin is computed after the pending layout pass, when getContentHeight
        // reflects the laid-out view.
        mRootView?.post {
            if (PatchProxy.proxy(arrayOf(this), null, changeQuickRedirect, true, 13483, arrayOf(PayBaseInputHalfFragment::class.java)).isSupported)
                return@post;
            // Example: window 2000px with content 1200px gives an 800px margin, and content 1950px
            // gives 50, raised to 132 (44dp). A window height of 0 also ends at 44dp, because the
            // negative result is raised.
            var topMargin = SoftHideKeyBoardUtil.windowHeight - getContentHeight()
            if (topMargin < PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_44)) {
                topMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_44)
            }
            mParentView?.let { with(PayViewUtil) { it.topMargin = topMargin } }
        }
    }
}

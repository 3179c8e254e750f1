/*
 * Resizes the activity's content view and shifts input half-screen dialogs when the visible window
 * area shrinks or grows. The constructor registers a global layout listener on the content view.
 * The first callback records the keyboard-free height into companion state, and each later
 * callback compares the visible display frame against it. A drop of more than a quarter counts as
 * the keyboard showing: the content is shortened and each input fragment's custom view is pushed
 * down by the difference. Otherwise heights and margins are restored and a pending close callback
 * fires. Companion fields are shared by every instance, so removing the listener or calling clear
 * resets them for all.
 */
package ctrip.android.pay.business.bankcard.utils

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.fragment.PayBaseInputHalfFragment
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.base.component.dialog.CtripDialogHandleEvent

/**
 * 监听软键盘弹起/收起，并据此调整内容视图及输入弹窗的布局
 */
class SoftHideKeyBoardUtil {

    private var mChildOfContent: View? = null

    private var usableHeightPrevious = 0

    private var frameLayoutParams: LinearLayout.LayoutParams? = null

    private var mListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    constructor(activity: CtripBaseActivity) {
        isfirst = true
        val content = activity.findViewById<View>(android.R.id.content)
        // Any other content type leaves this null, which turns later lookups into no-ops and makes
        // computeUsableHeight return 0.
        this.mChildOfContent = if (content is FrameLayout) (content as FrameLayout) else null
        windowHeight = mChildOfContent?.measuredHeight ?: 0
        mListener = ViewTreeObserver.OnGlobalLayoutListener {
            if (isfirst) {
                // The first layout pass is taken as the keyboard-free height; it goes into the
                // shared companion field, so a newer instance overwrites it.
                contentHeight = mChildOfContent?.height ?: 0
                isfirst = false
            }
            possiblyResizeChildOfContent(activity)
        }
        mChildOfContent?.viewTreeObserver?.addOnGlobalLayoutListener(mListener)
        val chileView = mChildOfContent?.layoutParams
        // Height changes only take effect when the content view's params are
        // LinearLayout.LayoutParams; otherwise this stays null and resizing is skipped.
        frameLayoutParams = if (chileView is LinearLayout.LayoutParams) chileView else null
        isInit = true
    }

    /**
     * 重新计算视图高度
     */
    private fun computeUsableHeight(): Int {
        val r: Rect = Rect()
        mChildOfContent?.getWindowVisibleDisplayFrame(r)
        // With no content view the rect stays empty and this returns 0.
        return r.bottom - r.top
    }

    /**
     * 在内容发生变化时，重新获取需要完全显示在屏幕内部的视图高度
     * 1.如果有软键盘，则需要减去软键盘的高度
     * 2.如果没有软键盘，则显示无软键盘的可显示区域高度
     */
    private fun possiblyResizeChildOfContent(activity: CtripBaseActivity) {
        val usableHeightNow = computeUsableHeight()
        // Only a change in visible height does any work, so the requestLayout below does not
        // resize again on the layout callback it causes.
        if (usableHeightNow != usableHeightPrevious) {
            val usableHeightSansKeyboard = contentHeight
            // Example: contentHeight 2000 and visible 1200 give 800, above 2000/4 = 500, so the
            // keyboard branch sets height 1200 and a top margin of 800; visible 1900 gives 100 and
            // takes the hidden branch.
            val heightDifference = usableHeightSansKeyboard - usableHeightNow
            //通过高度差是否大于屏幕的四分之一简单判断是否有键盘
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams?.height = usableHeightSansKeyboard - heightDifference
                val fragments = activity.supportFragmentManager.fragments
                for (fragment in fragments) {
                    if (fragment is PayBaseInputHalfFragment) {
                        updateInputLayoutParams(fragment, heightDifference)
                    }
                }
            } else {
                // keyboard probably just became hidden
                frameLayoutParams?.height = usableHeightSansKeyboard
                val fragments = activity.supportFragmentManager.fragments
                for (fragment in fragments) {
                    if (fragment is PayBaseInputHalfFragment) {
                        resetInputLayoutParams(fragment)
                    }
                }
                // A close requested through SoftKeyBoardHelper fires once, only when the keyboard
                // is judged hidden, and the flag is cleared first so it cannot repeat.
                if (mCloseState) {
                    mCloseState = false
                    mCloseEvent?.callBack()
                }
            }
            mChildOfContent?.requestLayout()
            usableHeightPrevious = usableHeightNow
        }
    }

    /**
     * Same quarter-height rule; while contentHeight is 0 (before the first layout or after a
     * reset) this returns false.
     */
    fun isSoftKeyboardShow(): Boolean {
        val height = computeUsableHeight()
        val contentHeight = contentHeight
        return contentHeight - height > contentHeight / 4
    }

    /**
     * 回调只会被执行一次。
     * 当onDestroyView时，removeGlobalLayoutListener(),下次显示的时候，又会再次初始化执行。
     * 也可以不onDestroyView，但是每次执行回调时，现不重新调用SoftHideKeyBoardUtil #clear()处理，这样多次使用后，视图会摆放不正确。
     */
    fun removeGlobalLayoutListener() {
        // Does nothing if already removed; otherwise it also resets the shared companion heights,
        // which affects other instances too.
        mListener?.let {
            mChildOfContent?.viewTreeObserver?.removeOnGlobalLayoutListener(it)
            it.let { mListener = null }
            isfirst = false
            isInit = false
            windowHeight = 0
            contentHeight = 0
            mCloseState = false
            mCloseEvent = null
        }
    }

    /**
     * 重置输入框所在弹窗的偏移量
     */
    fun resetInputLayoutParams(fragment: Fragment?) {
        if (fragment is PayBaseHalfScreenFragment) {
            val view: View? = fragment?.payRootView?.findViewById(R.id.pay_fl_custom_view)
            val layoutParams: RelativeLayout.LayoutParams
            if (view == null) {
                return
            }
            // The custom view's params must be RelativeLayout.LayoutParams.
            layoutParams = view.layoutParams as RelativeLayout.LayoutParams
            layoutParams?.let {
                it.topMargin = 0
                view.layoutParams = it
            }
        }
    }

    /**
     * 软键盘弹起时，将内容视图恢复为无键盘时的高度
     */
    fun resetParentView() {
        if (isSoftKeyboardShow()) {
            // usableHeightPrevious is left unchanged, so a later layout callback only resizes
            // again if the visible height changes.
            frameLayoutParams?.height = contentHeight
            mChildOfContent?.requestLayout()
        }
    }

    /**
     * 更新输入框所在弹窗的偏移量
     */
    fun updateInputLayoutParams(fragment: Fragment?, heightDifference: Int) {
        if (fragment is PayBaseHalfScreenFragment) {
            val view: View? = fragment?.payRootView?.findViewById(R.id.pay_fl_custom_view)
            val layoutParams: RelativeLayout.LayoutParams
            if (view == null) {
                return
            }
            layoutParams = view.layoutParams as RelativeLayout.LayoutParams
            layoutParams?.let {
                // Pushes the dialog's custom view down by the keyboard height computed in
                // possiblyResizeChildOfContent.
                it.topMargin = heightDifference
                view.layoutParams = it
            }
        }
    }

    /**
     * Set together with mCloseEvent by SoftKeyBoardHelper and consumed in the keyboard-hidden
     * branch.
     */
    private var mCloseState: Boolean = false
    private var mCloseEvent: CtripDialogHandleEvent? = null
    fun setCloseEventCallback(closeEvent: CtripDialogHandleEvent) {
        mCloseEvent = closeEvent
    }

    fun setCloseState(closeState: Boolean) {
        mCloseState = closeState
    }

    /**
     * Static across all instances, so heights recorded by one instance are read by every other.
     */
    companion object {
        //整个视图的高度
        var windowHeight: Int = 0

        //首次布局时内容视图的高度
        var contentHeight: Int = 0

        /**
         * Set by the constructor and cleared on removal or clear; not read inside this class.
         */
        var isInit: Boolean = false

        /**
         * 重置静态状态
         */
        fun clear() {
            PayLogUtil.payLogDevTrace("o_pay_softhidekeyboardutil_clear")
            isInit = false
            windowHeight = 0
            contentHeight = 0
        }
    }

    /**
     * Per instance, unlike contentHeight, so each new instance records the height again on its
     * first layout.
     */
    private var isfirst = true

}

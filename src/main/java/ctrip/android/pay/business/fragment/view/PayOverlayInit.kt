/*
 * Presents the half-screen pay view as a centred overlay rather than a bottom sheet. onCreateView
 * rounds the parent's corners and caps rootView's height. onCreateAnimation forces 32 dp side
 * margins, swaps bottom alignment for centring, and returns a delayed open animation on entry.
 * goBack plays a close animation, then hides rootView and runs the caller's callback, and
 * onHiddenChanged re-shows rootView's views once it is visible again. Every method except the
 * empty onViewCreated first offers the call to PatchProxy.
 */
package ctrip.android.pay.business.fragment.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.RelativeLayout
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import ctrip.android.pay.business.R
import ctrip.android.pay.foundation.util.PayAnimationUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayViewUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.view.RoundLinearLayout

class PayOverlayInit : IPayUIInit {

    companion object {
        /**
         * These are the open and close animation lengths passed to PayAnimationUtil;
         * DELAY_DURATION becomes the open animation's startOffset, in milliseconds.
         */
        const val OPEN_DURATION = 240L

        const val CLOSE_DURATION = 160L

        const val DELAY_DURATION = 50L

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun onCreateAnimation(
        context: Context?,
        parentView: ViewGroup?,
        rootView: PayHalfScreenView?,
        transit: Int,
        enter: Boolean,
        nextAnim: Int
    ): Animation? {
        // Each entry point offers the call to PatchProxy with its own id; if a patch handles it,
        // the patch's result is returned instead.
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(context, parentView, rootView, transit, enter, nextAnim), this, changeQuickRedirect, false, 14623, arrayOf(Context::class.java,
                        ViewGroup::class.java, PayHalfScreenView::class.java,
                        Int::class.java, Boolean::class.java, Int::class.java))
        if(result.isSupported){
            return result.result as Animation?
        }

        // Both side margins are written only when at least one differs from DP_32, so a view that
        // already has 32 dp margins is left untouched.
        if(parentView != null && with(PayViewUtil) { parentView.leftMargin } == PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_32) && parentView != null && with(PayViewUtil) { parentView.rightMargin } == PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_32)){
            //左右边距已是DP_32，无需调整
        }else{
            parentView?.let { with(PayViewUtil) { it.leftMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_32) } }
            parentView?.let { with(PayViewUtil) { it.rightMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_32) } }
        }
        // Asks ViewUtil to replace the ALIGN_PARENT_BOTTOM rule with CENTER_IN_PARENT in the
        // parent's layout params, so the panel sits in the middle of its parent.
        parentView?.let { ViewUtil.replaceRuleInRelativeLayoutParam(it, RelativeLayout.ALIGN_PARENT_BOTTOM,
                RelativeLayout.CENTER_IN_PARENT) }

        // Entering returns the open animation, started after a 50 ms delay. Leaving returns an
        // empty AnimationSet, so no exit animation plays here and the closing effect comes from
        // goBack instead.
        return if (enter) {
            //放大
            PayAnimationUtil.buildOverlayOpenAnimation(OPEN_DURATION).apply {
                startOffset = DELAY_DURATION
            }
        } else {
            AnimationSet(false)
        }
    }

    override fun onViewCreated(
        parentView: ViewGroup?,
        checkHeight: Boolean,
        contentHeight: Int,
        fromHeight: Int
    ) {
    }

    override fun goBack(
        parentView: ViewGroup?,
        rootView: ViewGroup?,
        checkHeight: Boolean,
        contentHeight: Int,
        fromHeight: Int,
        backCallback: () -> Unit
    ) {
        if(PatchProxy.proxy(arrayOf(parentView, rootView, checkHeight, contentHeight, fromHeight, backCallback), this, changeQuickRedirect, false, 14624, arrayOf(ViewGroup::class.java, ViewGroup::class.java,
                        Boolean::class.java, Int::class.java, Int::class.java, Function0::class.java)).isSupported){
            return
        }

        // The lambda hides rootView before calling backCallback, so the caller's back handling
        // runs after the overlay is gone.
        val animation = PayAnimationUtil.buildOverlayCloseAnimation(CLOSE_DURATION){
            rootView?.visibility = View.GONE
            backCallback()
        }
        // 播放关闭动画
        parentView?.startAnimation(animation)
    }

    override fun onCreateView(parentView: ViewGroup?,
                              rootView: PayHalfScreenView?,
                              contentHeight: Int,
                              windowHeight: Int,
                              maxHalfScreenViewHeight: Int
    ): View? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(parentView, rootView, contentHeight, windowHeight, maxHalfScreenViewHeight), this, changeQuickRedirect, false, 14622, arrayOf(ViewGroup::class.java, PayHalfScreenView::class.java, Int::class.java,
                        Int::class.java, Int::class.java))
        if(result.isSupported){
            return result.result as View?
        }

        // Only a RoundLinearLayout parent gets its four corners rounded, each to 8 dp.
        if(parentView is RoundLinearLayout){
            val radius = PayResourcesUtil.getDimensionPixelOffset(
                R.dimen.DP_8
            ).toFloat()
            parentView.setRadius(radius, radius, radius, radius)
        }

        // A value of zero leaves rootView's current max height as it is.
        if (maxHalfScreenViewHeight != 0) {
            rootView?.setMaxHeight(maxHalfScreenViewHeight)
        }
        // Returns rootView itself rather than inflating a new view.
        return rootView
    }

    override fun onHiddenChanged(rootView: ViewGroup?,
                                 hidden: Boolean
    ){
        if(PatchProxy.proxy(arrayOf(rootView, hidden), this, changeQuickRedirect, false, 14625, arrayOf(ViewGroup::class.java, Boolean::class.java)).isSupported){
            return
        }
        // Views are re-shown only when the fragment becomes visible again and rootView exists;
        // hiding does nothing.
        if(!hidden && rootView != null){
            with(ViewUtil) { rootView.showAllViews() }
        }
    }
}

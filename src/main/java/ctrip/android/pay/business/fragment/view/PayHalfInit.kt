/*
 * Implements the half-screen form of these hooks: a rounded panel anchored to the bottom of its
 * parent, with a height kept below the window, that shows its children again when unhidden and
 * plays a close animation before going back. It keeps no state, and every method works only on the
 * views passed in.
 */
package ctrip.android.pay.business.fragment.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.RelativeLayout
import ctrip.android.pay.business.R
import ctrip.android.pay.foundation.util.PayAnimationUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.view.RoundLinearLayout

class PayHalfInit : IPayUIInit {
    companion object {

        const val DELAY_DURATION = 50L
    }
    override fun onCreateAnimation(context: Context?, parentView: ViewGroup?, rootView: PayHalfScreenView?, transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // Anchor the half screen panel to the bottom of its parent
        if (parentView?.layoutParams is RelativeLayout.LayoutParams) {
            (parentView.layoutParams as RelativeLayout.LayoutParams).apply {
                // Centering is cleared so only the bottom rule places the panel; zero side margins
                // let it span the full width.
                removeRule(RelativeLayout.CENTER_IN_PARENT)
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                leftMargin = 0
                rightMargin = 0
            }
        }
        // Null means no custom Animation is supplied, because this hook only changes layout
        // params.
        return null
    }
    override fun onCreateView(parentView: ViewGroup?, rootView: PayHalfScreenView?, contentHeight : Int,windowHeight : Int,maxHalfScreenViewHeight : Int): View? {
        // Sizing is applied only when the container is a RoundLinearLayout; otherwise rootView is
        // returned as it is.
        if (parentView is RoundLinearLayout) {
            val radius = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_8).toFloat()
            parentView.setRadius(radius,radius,radius,radius)
            parentView.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
            var newContentHeight = contentHeight
            // Content that would leave less than 44dp of window free is cut to windowHeight minus
            // 44dp. For example, with a 2000px window, 1950px of content and 44dp equal to 132px,
            // the height becomes 1868px. A windowHeight of 0 skips this check.
            if (windowHeight > 0 && windowHeight - contentHeight < ViewUtil.dp2px(44f)) {
                newContentHeight = windowHeight - ViewUtil.dp2px(44f)
            }
            rootView?.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, newContentHeight)
            rootView?.minimumHeight = ViewUtil.dp2px(250f)
            // A maxHalfScreenViewHeight of 0 sets no upper limit.
            if (maxHalfScreenViewHeight != 0) rootView?.setMaxHeight(maxHalfScreenViewHeight)
        }
        return rootView
    }

    override fun onHiddenChanged(rootView: ViewGroup?, hidden: Boolean) {
        if (!hidden && rootView != null) {
            // Views are shown again only when the fragment becomes visible; hiding it changes
            // nothing here.
            with(ViewUtil) { rootView.showAllViews() }
        }
    }

    override fun onViewCreated(parentView: ViewGroup?,checkHeight: Boolean,contentHeight: Int,fromHeight: Int) {}

    override fun goBack(parentView: ViewGroup?, rootView: ViewGroup?,checkHeight: Boolean,contentHeight: Int,fromHeight: Int,backCallback: () -> Unit) {
        // Hiding rootView and calling backCallback happen in the animation's completion lambda, so
        // navigation waits for the close animation. With a null parentView, no animation is
        // started.
        val animation = PayAnimationUtil.buildHalfCloseAnimation(parentView?.context) {
            rootView?.visibility = View.GONE
            backCallback.invoke()
        }
        parentView?.startAnimation(animation)
    }
}

package ctrip.android.pay.business.fragment.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentTransaction

import ctrip.android.pay.business.R
import ctrip.android.pay.business.anim.AnimationProvider
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.view.RoundLinearLayout

/**
 * Implements IPayUIInit for a half-screen panel: it sizes and bottom-anchors the panel, animates
 * its container between two heights, and swaps the container background around fragment enter and
 * exit animations.
 */
class PayHalfScreenInit: IPayUIInit {

    /**
     * Only a RoundLinearLayout container is changed; any other ViewGroup, or null, leaves the
     * parent untouched.
     */
    private fun initParentView(parentView: ViewGroup?) {
        if (parentView == null || parentView !is RoundLinearLayout) return
        // The 8dp dimension is read as whole pixels and turned into a float because setRadius
        // takes floats.
        val radius = PayResourcesUtil.getDimensionPixelOffset(R.dimen.pay_dimen_8dp) * 1f
        parentView.setRadius(radius, radius, -1f, -1f)
    }

    override fun onCreateView(
        parentView: ViewGroup?,
        rootView: PayHalfScreenView?,
        contentHeight: Int,
        windowHeight: Int,
        maxHalfScreenViewHeight: Int
    ): View? {
        // With no root view there is nothing to size, so null is returned.
        rootView ?: return rootView
        //初始化最外层的容器的参数
        initParentView(parentView)

        var realContentHeight = contentHeight
        // Keeps at least 44dp between the content and the top of the window. For example, at
        // density 3, 44dp is 132px, so a window of 800 with content of 780 leaves 20 and the
        // height becomes 668. A window height of 0 or less skips the check.
        if (windowHeight > 0 && windowHeight - realContentHeight < ViewUtil.dp2px(44f)) {
            realContentHeight = windowHeight - ViewUtil.dp2px(44f)
        }

        val realParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, // width
            realContentHeight
        )
        // Bottom gravity places the panel against the bottom edge of the FrameLayout.
        realParams.gravity = Gravity.BOTTOM
        rootView.layoutParams = realParams
        // The view is never laid out shorter than 250dp.
        rootView.minimumHeight = ViewUtil.dp2px(250f)
        // A value of 0 means no cap is set.
        if(maxHalfScreenViewHeight != 0){
            rootView.setMaxHeight(maxHalfScreenViewHeight)
        }
        return rootView
    }

    /**
     * 执行动画（半屏动画）
     */
    private fun performPageAnimation(parentView: ViewGroup?, fromHeight: Int, toHeight: Int) {
        if (parentView == null) return
        // Each animation step reports an integer height that the container's layout params then
        // take.
        val provider = AnimationProvider().setDuration(350)
        provider.setAnimationValueUpdatedListener(object : AnimationProvider.ValueUpdatedListener {
            override fun onUpdated(value: Int) {
                val layoutParams = parentView.getLayoutParams()
                // Skips the layout pass when the height has not changed since the last step.
                if (layoutParams != null && layoutParams.height == value) return
                layoutParams?.height = value
                (parentView as? ViewParent)?.requestLayout()
            }
        })
        provider.setAnimationListener(object : AnimationProvider.AnimationListenerAdapter() {
            override fun onAnimationEnd(animation: Animation?) {
                val layoutParams = parentView.getLayoutParams()
                // At the end the container goes back to WRAP_CONTENT, so later content changes
                // resize it.
                layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        })
        provider.attach(parentView).start(fromHeight, toHeight)
    }

    /**
     * 设置半屏布局的parentView高度为半屏布局View的height
     */
    private fun setParentViewHeight(parentView: ViewGroup?, rootView: PayHalfScreenView?) {
        // A root view that is missing or not yet laid out gives 0, which leaves the parent's
        // height as it is.
        val rootViewHeight = rootView?.height ?: 0
        if (parentView != null
            && rootViewHeight > 0
        ) {
            val layoutParams = parentView.getLayoutParams()
            layoutParams.height = rootViewHeight
            parentView.setLayoutParams(layoutParams)
        }
    }

    override fun goBack(
        parentView: ViewGroup?,
        rootView: ViewGroup?,
        checkHeight: Boolean,
        contentHeight: Int,
        fromHeight: Int,
        backCallback: () -> Unit
    ) {
        // The container is pinned to contentHeight first so the animation starts from that size.
        if (checkHeight) {
            parentView?.layoutParams?.height = contentHeight
            performPageAnimation(parentView, contentHeight, fromHeight)
        }
        // The callback runs right away and does not wait for the height animation to finish.
        backCallback.invoke()
    }

    override fun onHiddenChanged(rootView: ViewGroup?, hidden: Boolean) {
    }

    override fun onViewCreated(
        parentView: ViewGroup?,
        checkHeight: Boolean,
        contentHeight: Int,
        fromHeight: Int
    ) {
        //让PayHalfScreenView居于底部
        val parentLayoutParam = parentView?.layoutParams as? RelativeLayout.LayoutParams
        // The rule is added only when the container sits inside a RelativeLayout.
        parentLayoutParam?.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        if (checkHeight) {
            // This runs opposite to goBack: the container grows or shrinks from fromHeight to
            // contentHeight.
            parentView?.layoutParams?.height = fromHeight
            performPageAnimation(parentView, fromHeight, contentHeight)
        }
    }


    override fun onCreateAnimation(
        context: Context?,
        parentView: ViewGroup?,
        rootView: PayHalfScreenView?,
        transit: Int,
        enter: Boolean,
        nextAnim: Int
    ): Animation? {
        // Any transit other than open or close returns null, so no custom animation is applied.
        var animation: Animation? = null
        when (transit) {
            FragmentTransaction.TRANSIT_FRAGMENT_OPEN -> {
                //进场
                animation = AnimationUtils.loadAnimation(context, R.anim.pay_anim_fragment_bottom_in)
                animation?.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        // The white rounded background is applied only once the slide-in has
                        // finished.
                        parentView?.background = PayResourcesUtil.getDrawable(R.drawable.pay_halfscreen_round_white_drawable)
                    }
                })
            }
            FragmentTransaction.TRANSIT_FRAGMENT_CLOSE -> {
                //离场动画
                setParentViewHeight(parentView, rootView)
                // Just before this, the parent is fixed at the root view's current pixel height,
                // so it keeps that size while sliding out.
                animation = AnimationUtils.loadAnimation(context, R.anim.pay_anim_fragment_bottom_out)
                animation?.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                        // The background changes to the other rounded drawable as soon as the exit
                        // starts.
                        parentView?.background = PayResourcesUtil.getDrawable(R.drawable.pay_halfscreen_round_drawable)
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                    }
                })
            }
        }
        return animation
    }
}

/*
 * Builds Android view animations for payment screens: height animations that rewrite a view's
 * layout params on every frame, half-screen and overlay open and close animations, and dialog
 * enter and exit animations chosen by the integer code in DialogAnimationInfo.anim.
 * buildInAnimation sends codes 1001 and 1002 to buildHorizontalInAnimation, 1003 and 1004 to
 * buildVerticalInAnimation, and 1009 to an XML alpha resource; buildOutAnimation handles 1005 to
 * 1008 and 1010. Loading a resource needs a Context, either passed in or taken from
 * CtripPayInit.application; without one, the builders return an empty AnimationSet or null. The
 * object keeps no state, and only expandAnimation starts its own animation; the others return an
 * Animation for the caller to attach and start.
 */
package ctrip.android.pay.foundation.util

import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation
import android.view.animation.Transformation
import android.view.animation.TranslateAnimation

import ctrip.android.pay.foundation.R
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.view.DialogAnimationInfo

object PayAnimationUtil {

    /**
     * Overload that grows the view from height 0 by delegating to the five-argument version.
     */
    fun createExpandAnimation(
        view: View,
        targetHeight: Int,
        duration: Long,
        offset: Long
    ): Animation {
        return createExpandAnimation(view, 0, targetHeight, duration, offset)
    }

    fun createExpandAnimation(
        view: View,
        fromHeight: Int,
        targetHeight: Int,
        duration: Long,
        offset: Long
    ): Animation {
        // dh is negative for a collapse; for example, from 200 to 50 gives dh = -150, so at
        // interpolatedTime 0.5 the height is 200 + (-75) = 125.
        val dh = targetHeight - fromHeight
        val animation: Animation = object : Animation() {
            // Returning true tells the framework that the view's bounds change, so it lays the
            // view out again on each frame.
            override fun willChangeBounds(): Boolean {
                return true
            }

            override fun applyTransformation(
                interpolatedTime: Float,
                t: Transformation
            ) {
                // The height is written into the live layout params, and toInt truncates the
                // fractional part toward zero.
                view.getLayoutParams().height =
                    fromHeight + (dh * interpolatedTime).toInt()
                // Without requestLayout, the new height would not be measured until some other
                // layout pass.
                view.requestLayout()
                // On the final frame of an expand the height switches to WRAP_CONTENT, so the view
                // is not pinned to targetHeight after the animation ends.
                if (interpolatedTime == 1f && dh >= 0) {
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
        }
        // Duration and start offset are in milliseconds, and the offset delays the first frame.
        animation.setDuration(duration)
        animation.setStartOffset(offset)
        return animation
    }

    /**
     * 构建半屏关闭动画
     */
    fun buildHalfCloseAnimation(context: Context?, endListener: () -> Unit = {}): Animation {
        // With no context, the resource can't be loaded, so an empty set is returned and
        // endListener is never attached or called.
        if (context == null) {
            return AnimationSet(false)
        }
        val animation = AnimationUtils.loadAnimation(context, R.anim.pay_anim_fragment_bottom_out)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            // endListener runs once the XML bottom-out animation has finished.
            override fun onAnimationEnd(animation: Animation?) {
                endListener()
            }
            override fun onAnimationRepeat(animation: Animation?) {}
        })
        return animation
    }

    /**
     * 构建半屏开启动画
     */
    fun buildHalfOpenAnimation(context: Context?): Animation {
        if (context == null) {
            return AnimationSet(false)
        }
        return AnimationUtils.loadAnimation(context, R.anim.pay_anim_fragment_bottom_in)
    }

    /**
     * 弹窗水平入场动画
     */
    fun buildHorizontalInAnimation(dialogView: View?, animationInfo: DialogAnimationInfo?): AnimationSet {
        // A missing application gives a screen width of 0, which makes each slide start at its end
        // position.
        val displayMetrics = CtripPayInit.application?.resources?.displayMetrics
        // shareInterpolator is false, so each child keeps its own interpolator and timing.
        val set = AnimationSet(false)
        val screenWidth = displayMetrics?.widthPixels ?: 0
        if (dialogView != null && animationInfo != null) {
            val animTranslate: Animation?
            val animAlpha: Animation?
            when (animationInfo.anim) {
                // Code 1002 starts the dialog a full screen width to the right.
                1002 -> { //RTL
                    // With elastic on and screenWidth 1080 and paddingLeft 24, the first
                    // translation runs from 1080 to -24 over 300 ms, and animAlpha then runs from
                    // -24 to 0.
                    val paddingLeft = -dialogView.paddingLeft
                    if (animationInfo.isWithElastic) {
                        animTranslate = TranslateAnimation(
                            screenWidth.toFloat(),
                            paddingLeft.toFloat(),
                            0f,
                            0f
                        )
                        // animAlpha holds a TranslateAnimation, not an alpha change.
                        animAlpha = TranslateAnimation(
                            paddingLeft.toFloat(),
                            0f,
                            0f,
                            0f
                        )
                    } else {
                        animTranslate = TranslateAnimation(
                            screenWidth.toFloat(),
                            0f,
                            0f,
                            0f
                        )
                        animAlpha = null
                    }
                }
                // Code 1001 mirrors 1002: it starts a full width to the left and uses the positive
                // right padding as the overshoot.
                1001 -> {  //LTR
                    val paddingRight = dialogView.paddingRight
                    if (animationInfo.isWithElastic) {
                        animTranslate = TranslateAnimation(
                            -screenWidth.toFloat(),
                            paddingRight.toFloat(),
                            0f,
                            0f
                        )
                        animAlpha = TranslateAnimation(
                            paddingRight.toFloat(),
                            0f,
                            0f,
                            0f
                        )
                    } else {
                        animTranslate = TranslateAnimation(
                            -screenWidth.toFloat(),
                            0f,
                            0f,
                            0f
                        )
                        animAlpha = null
                    }
                }
                else -> {
                    // Any other code adds no child, so the returned set is empty.
                    animTranslate = null
                    animAlpha = null
                }
            }
            if (animTranslate != null) {
                // fillAfter keeps the dialog at the slide's end position after 300 ms.
                animTranslate.duration = 300
                animTranslate.fillAfter = true
                set.addAnimation(animTranslate)
            }
            if (animAlpha != null) {
                // This short step starts only when the 300 ms slide ends.
                animAlpha.duration = 10
                animAlpha.startOffset = 300
                set.addAnimation(animAlpha)
            }
        }
        return set
    }

    /**
     * 弹窗入场动画
     */
    fun buildInAnimation(dialogView: View, animationInfo: DialogAnimationInfo?): Animation? {
        // The result stays null when animationInfo is null, when the code is unhandled, or when
        // the application is missing for 1009.
        var animIn: Animation? = null
        if (animationInfo != null) {
            when (animationInfo.anim) {
                1001,
                1002 -> {
                    animIn = buildHorizontalInAnimation(dialogView, animationInfo)
                }
                1003,
                1004 -> {
                    animIn = buildVerticalInAnimation(animationInfo)
                }
                1009 -> {
                    if (CtripPayInit.application != null) {
                        animIn = AnimationUtils.loadAnimation(
                            CtripPayInit.application,
                            R.anim.pay_fast_pay_alpha_in
                        )
                    }
                }
            }
        }
        return animIn
    }

    /**
     * 构建弹窗出场动画
     */
    fun buildOutAnimation(context: Context, animationInfo: DialogAnimationInfo?): Animation? {
        // Each exit translation moves the view one full screen width or height; for example, 1005
        // moves it left by widthPixels, and 1007 moves it up by heightPixels.
        val displayMetrics = context.resources.displayMetrics
        var animOut: Animation? = null
        if (animationInfo != null) {
            when (animationInfo.anim) {
                1005 -> {
                    animOut = TranslateAnimation(
                        0f, -displayMetrics.widthPixels.toFloat(), 0f, 0f
                    )
                }
                1006 -> {
                    animOut = TranslateAnimation(
                        0f, displayMetrics.widthPixels.toFloat(), 0f, 0f
                    )
                }
                1007 -> {
                    animOut = TranslateAnimation(
                        0f, 0f, 0f, -displayMetrics.heightPixels.toFloat()
                    )
                }
                1008 -> {
                    animOut = TranslateAnimation(
                        0f, 0f, 0f, displayMetrics.heightPixels.toFloat()
                    )
                }
                1010 -> {
                    animOut = AnimationUtils.loadAnimation(
                        context,
                        R.anim.pay_fast_pay_alpha_out
                    )
                }
            }
            // 1010 keeps the duration and fill from its XML resource, while the translations get
            // 300 ms and fillAfter so the view stays off-screen when they end.
            if (animOut != null && animationInfo.anim != 1010) {
                animOut.duration = 300
                animOut.fillAfter = true
            }
        }
        return animOut
    }

    /**
     * 构建 overlay 关闭动画
     */
    fun buildOverlayCloseAnimation(duration: Long, endListener: () -> Unit = {}): Animation {
        // shareInterpolator is true, so the scale and the fade follow the set's interpolator.
        val set = AnimationSet(true)
        val scale = ScaleAnimation(
            1f, 0.8f, 1f, 0.8f,  //X轴的开始位置 1~0.8 Y轴开始位置
            Animation.RELATIVE_TO_SELF, 0.5f, //中轴点X坐标，Animation.RELATIVE_TO_SELF相对于自己mDialog同 0.5
            Animation.RELATIVE_TO_SELF, 0.5f
        ) //中轴点Y坐标RELATIVE_TO_SELF
        // The fade uses the same duration as the scale, so the view shrinks to 80% about its
        // center and becomes transparent at the same moment.
        val alpha = AlphaAnimation(1f, 0f)
        scale.duration = duration
        alpha.duration = duration
        set.addAnimation(scale)
        set.addAnimation(alpha)
        // The listener is on the set, so endListener fires after both children finish.
        set.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                endListener()
            }
            override fun onAnimationRepeat(animation: Animation?) {}
        })
        return set
    }

    /**
     * 构建 overlay 开启动画
     */
    fun buildOverlayOpenAnimation(duration: Long): Animation {
        // This mirrors the close animation: the view grows from 80% to full size and fades in over
        // the given duration.
        val set = AnimationSet(true)
        val scale = ScaleAnimation(
            0.8f, 1f, 0.8f, 1f,  //X轴的开始位置 0.8~1 Y轴开始位置
            Animation.RELATIVE_TO_SELF, 0.5f, //中轴点X坐标，Animation.RELATIVE_TO_SELF相对于自己mDialog同 0.5
            Animation.RELATIVE_TO_SELF, 0.5f
        ) //中轴点Y坐标RELATIVE_TO_SELF
        val alpha = AlphaAnimation(0f, 1f)
        scale.duration = duration
        alpha.duration = duration
        set.addAnimation(scale)
        set.addAnimation(alpha)
        return set
    }

    /**
     * Code 1004 loads the bottom-in resource and 1003 the top-in resource; any other code, or a
     * missing application, returns null.
     */
    fun buildVerticalInAnimation(animationInfo: DialogAnimationInfo?): Animation? {
        var animIn: Animation? = null
        if (animationInfo != null) {
            if (animationInfo.anim == 1004) {
                if (CtripPayInit.application != null) {
                    animIn = AnimationUtils.loadAnimation(
                        CtripPayInit.application,
                        R.anim.pay_fast_pay_bottom_in
                    )
                }
            } else if (animationInfo.anim == 1003) {
                if (CtripPayInit.application != null) {
                    animIn = AnimationUtils.loadAnimation(
                        CtripPayInit.application,
                        R.anim.pay_fast_pay_top_in
                    )
                }
            }
            if (animIn != null) {
                // These values override whatever duration and fill the XML resource sets.
                animIn!!.duration = 300
                animIn!!.fillAfter = true
            }
        }
        return animIn
    }


    /**
     * Unlike createExpandAnimation, this ValueAnimator starts itself, ends at exactly toHeight (it
     * never switches to WRAP_CONTENT), and works the same for growing or shrinking.
     */
    fun expandAnimation(
        targetView: View?,
        fromHeight: Int,
        toHeight: Int,
        duration: Long? = 240L
    ) {
        val valueAnimator = ValueAnimator.ofInt(fromHeight, toHeight)
        // A null duration argument falls back to 240 ms.
        valueAnimator?.duration = duration?:240L

        valueAnimator.addUpdateListener { animator ->
            val animatorValue = animator.animatedValue
            // ofInt produces Int values, so height is set on every update.
            val height = if (animatorValue is Int) animatorValue else null

            // If targetView or its layout params are null, each update does nothing.
            val layoutParams: ViewGroup.LayoutParams? = targetView?.layoutParams
            if (layoutParams != null) {
                layoutParams.height = height!!
            }
            if (layoutParams != null) {
                // Assigning layoutParams again goes through View.setLayoutParams, which requests a
                // new layout with the new height.
                targetView?.layoutParams = layoutParams
            }
        }
        valueAnimator.start()
    }
}

/*
 * Builds a view Animation that steps an integer from a start value to a target value and reports
 * each step to a ValueUpdatedListener, without moving or transforming the view itself. Callers
 * chain the setters (each returns this), then call start, or call provideAnimation and run the
 * animation themselves. Duration, start offset and the lifecycle listener are copied into the
 * Animation when provideAnimation runs, so they must be set before that call. Each guarded method
 * first passes its arguments to PatchProxy.proxy with the class's changeQuickRedirect; when the
 * result reports isSupported, that result or an early return replaces the rest of the body.
 */
package ctrip.android.pay.business.anim

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

/**
 *  anim & listener
 */
class AnimationProvider {
    /**
     * The view that start animates; while it is null, start builds the animation but never runs
     * it, so no values are reported.
     */
    private var mView: View? = null
    private var mAnimationListener: AnimationListenerAdapter? = null
    /**
     * Duration in milliseconds applied to every animation built after this point; 400 unless
     * setDuration is called.
     */
    private var mDuration: Long = 400L
    private var mStartOffset: Long = 0L

    fun attach(view: View?): AnimationProvider {
        mView = view
        return this
    }

    public fun provideAnimation(
        fromValue: Int,
        targetValue: Int
    ): Animation {
        // When PatchProxy reports isSupported, its returned Animation is used as is, and none of
        // this class's settings are applied to it.
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(fromValue, targetValue), this,
                changeQuickRedirect,
                false, 13175, arrayOf(Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType)
            )
        if (result.isSupported) {
            return result.result as Animation
        }

        // The transformation argument is left untouched, so the view does not change; the
        // interpolated time is only turned into a value.
        val animation: Animation = object : Animation() {
            override fun applyTransformation(
                interpolatedTime: Float,
                t: Transformation?
            ) {
                if (PatchProxy.proxy(arrayOf(interpolatedTime, t), this,
                        changeQuickRedirect,
                        false, 13179, arrayOf(java.lang.Float.TYPE,
                    Transformation::class.java)
                    ).isSupported) {
                    return
                }
                // Linear step between the two ends: from 0 to 100 at interpolated time 0.25 gives
                // 25.0, and from 10 to 0 at 0.25 gives 7.5.
                val percent = fromValue + (targetValue - fromValue) * interpolatedTime
                // toInt truncates toward zero, so 7.5 is reported as 7. The listener field is read
                // on every frame, so a listener set after the animation was built still receives
                // updates.
                mValueUpdatedListener?.onUpdated(percent.toInt())
            }
        }
        animation.startOffset = mStartOffset
        animation.duration = mDuration
        // A null listener is passed through when none was set; start replaces this listener with
        // its own wrapper.
        animation.setAnimationListener(mAnimationListener)
        return animation
    }

    fun setAnimationListener(listener: AnimationListenerAdapter): AnimationProvider {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(listener), this,
                changeQuickRedirect,
                false, 13177, arrayOf(AnimationListenerAdapter::class.java)
            )
        if (result.isSupported) {
            return result.result as AnimationProvider
        }
        mAnimationListener = listener
        return this
    }

    private var mValueUpdatedListener: ValueUpdatedListener? = null
    fun setAnimationValueUpdatedListener(listener: ValueUpdatedListener): AnimationProvider {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(listener), this,
                changeQuickRedirect,
                false, 13176, arrayOf(ValueUpdatedListener::class.java)
            )
        if (result.isSupported) {
            return result.result as AnimationProvider
        }
        mValueUpdatedListener = listener
        return this
    }

    fun setDuration(duration: Long): AnimationProvider {
        mDuration = duration
        return this
    }

    fun setStartOffset(startOffset: Long): AnimationProvider {
        mStartOffset = startOffset
        return this
    }

    /**
     * The animation does not start unless a view was attached first.
     */
    fun start(fromValue: Int, targetValue: Int) {
        if (PatchProxy.proxy(arrayOf(fromValue, targetValue), this,
                changeQuickRedirect,
                false, 13178, arrayOf(Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType)
            ).isSupported) {
            return
        }
        val animation = provideAnimation(fromValue, targetValue)
        // This replaces the listener set in provideAnimation, so mAnimationListener is called once
        // per event, through this wrapper.
        animation.setAnimationListener(object : AnimationListenerAdapter() {
            override fun onAnimationEnd(animation: Animation?) {
                if (PatchProxy.proxy(arrayOf(animation), this,
                        changeQuickRedirect,
                        false, 13182, arrayOf(Animation::class.java)
                    ).isSupported) {
                    return
                }
                mAnimationListener?.onAnimationEnd(animation)
                // The caller's end callback runs before the animation is cleared from the view.
                mView?.clearAnimation()
            }

            override fun onAnimationRepeat(animation: Animation?) {
                if (PatchProxy.proxy(arrayOf(animation), this,
                        changeQuickRedirect,
                        false, 13181, arrayOf(Animation::class.java)
                    ).isSupported) {
                    return
                }
                mAnimationListener?.onAnimationRepeat(animation)
            }

            override fun onAnimationStart(animation: Animation?) {
                if (PatchProxy.proxy(arrayOf(animation), this,
                        changeQuickRedirect,
                        false, 13180, arrayOf(Animation::class.java)
                    ).isSupported) {
                    return
                }
                mAnimationListener?.onAnimationStart(animation)
            }
        })
        mView?.startAnimation(animation)
    }

    interface ValueUpdatedListener {
        fun onUpdated(value: Int)
    }

    /**
     * Gives empty bodies for all three callbacks, so subclasses override only the ones they need.
     */
    abstract class AnimationListenerAdapter : Animation.AnimationListener {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        override fun onAnimationStart(animation: Animation?) {}
        override fun onAnimationEnd(animation: Animation?) {}
        override fun onAnimationRepeat(animation: Animation?) {}
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

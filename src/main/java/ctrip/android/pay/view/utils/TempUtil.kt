/*
 * Builds an animation that is returned unstarted and changes a view's height through a listener
 * rather than resizing any view itself. On each frame the listener gets the height interpolated
 * between the start and target values. An optional end callback fires when the animation finishes,
 * and the duration comes from an integer resource.
 */
package ctrip.android.pay.view.utils

import android.content.Context
import android.view.animation.Animation
import android.view.animation.Transformation

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.android.pay.R
import ctrip.android.pay.foundation.listener.OnAnimationEndListener
import ctrip.android.pay.view.listener.UpdateHeightListener

// (not @JvmField: the field is file-private, one per file of this package)
private var changeQuickRedirect: ChangeQuickRedirect? = null

fun liftAnimation(context: Context, fromHeight: Int, targetHeight: Int, listener: UpdateHeightListener, endListener: OnAnimationEndListener?): Animation {
    val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(context, fromHeight, targetHeight, listener, endListener), null, changeQuickRedirect, true, 23764, arrayOf<Class<*>>(Context::class.java, Int::class.java, Int::class.java, UpdateHeightListener::class.java, OnAnimationEndListener::class.java))
    // When the patch hook reports that it handled the call, its result is returned as the
    // animation and nothing below runs.
    if (result.isSupported) {
        return result.result as Animation
    }
    val animation = object : Animation() {
        public override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            if (PatchProxy.proxy(arrayOf<Any?>(interpolatedTime, t), this, changeQuickRedirect, false, 23768, arrayOf<Class<*>>(Float::class.java, Transformation::class.java)).isSupported) {
                return
            }
            // The interpolation is linear: going from 100 to 300 at interpolatedTime 0.25 gives
            // diff 50.0 and height 150, and shrinking from 300 to 100 at 0.5 gives diff -100 and
            // height 200.
            var diff = (targetHeight - fromHeight) * interpolatedTime
            // toInt truncates toward zero, so fractional steps round toward fromHeight: going from
            // 0 to 10 at 0.33 yields 3.
            listener.updateViewHeight(diff.toInt() + fromHeight, false)
        }
    }
    animation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation) {
            if (PatchProxy.proxy(arrayOf<Any?>(animation), this, changeQuickRedirect, false, 23766, arrayOf<Class<*>>(Animation::class.java)).isSupported) {
                return
            }
        }

        override fun onAnimationEnd(animation: Animation) {
            if (PatchProxy.proxy(arrayOf<Any?>(animation), this, changeQuickRedirect, false, 23767, arrayOf<Class<*>>(Animation::class.java)).isSupported) {
                return
            }
            endListener?.onAnimationEnd()
        }

        override fun onAnimationStart(animation: Animation) {
            if (PatchProxy.proxy(arrayOf<Any?>(animation), this, changeQuickRedirect, false, 23765, arrayOf<Class<*>>(Animation::class.java)).isSupported) {
                return
            }
        }
    })
    // Without this the animation keeps Animation's default duration of zero.
    animation.duration = context.resources.getInteger(R.integer.pay_amintion_time).toLong()
    return animation
}

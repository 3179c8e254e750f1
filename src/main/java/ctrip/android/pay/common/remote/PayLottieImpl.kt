/*
 * Wraps a Lottie animation inflated from a ViewStub. inflate picks a layout by layoutType, falling
 * back to the loading layout for unknown or null types, and then looks up lottie_view under the
 * stub's parent. The play, cancel and progress calls act on that view and do nothing before
 * inflate or if the lookup fails.
 */
package ctrip.android.pay.common.remote

import android.content.Context
import android.view.View
import android.view.ViewStub

import com.airbnb.lottie.LottieAnimationView

import ctrip.android.pay.common.R
import ctrip.android.pay.common.util.PayLogUtil
import ctrip.android.pay.paybase.utils.view.ILottieView

class PayLottieImpl(
    val context: Context?,
    val layoutType: String?,
    val viewStub: ViewStub?
) : ILottieView {

    private var lottieView: LottieAnimationView? = null
    /**
     * Captured at construction because ViewStub.inflate removes the stub from its parent, which is
     * where lottie_view is searched.
     */
    private var parentView: View? = viewStub?.parent as? View

    override fun inflate() {
        viewStub?.layoutResource = when (layoutType) {
            "take_spend" -> {
                R.layout.pay_lottie_take_spend
            }
            "loading" -> {
                R.layout.pay_lottie_loading
            }
            "ctrip_integral" -> {
                R.layout.pay_lottie_ctrip_integral
            }
            else -> {
                R.layout.pay_lottie_loading
            }
        }

        viewStub?.inflate()

        try {
            lottieView = parentView?.findViewById(R.id.lottie_view)
        } catch (e: Exception) {
            PayLogUtil.logException(LottieParseException(), null)
        }
    }

    override fun setProgress(progress: Float) {
        lottieView?.progress = progress
    }

    override fun cancelAnimation() {
        lottieView?.cancelAnimation()
    }

    override fun playAnimation() {
        lottieView?.playAnimation()
    }
    class LottieParseException: Exception()
}

package ctrip.android.pay.paybase.utils.view

/**
 * A lottie loading animation made by ILottieViewProvider in a view stub: inflate it, then play,
 * set the progress of, or cancel the animation.
 */
interface ILottieView {

    fun inflate()

    fun setProgress(progress: Float)

    fun playAnimation()

    fun cancelAnimation()
}

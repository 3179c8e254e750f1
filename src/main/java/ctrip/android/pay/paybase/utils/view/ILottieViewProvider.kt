package ctrip.android.pay.paybase.utils.view

import android.content.Context
import android.view.ViewStub

/**
 * Makes the Lottie animation views of the pay screens, inflated later from [viewStub].
 */
interface ILottieViewProvider {

    fun createLottieView(context: Context?, layoutType: String?, viewStub: ViewStub?): ILottieView
}

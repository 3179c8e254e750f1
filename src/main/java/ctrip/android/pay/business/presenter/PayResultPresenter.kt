package ctrip.android.pay.business.presenter

import android.view.View
import ctrip.android.pay.business.R
import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.business.iview.IPayResultView

/**
 * Presenter of ResultFlowFragment: shows the success or failure icon of the result type, the
 * title and sub title, and the confirm button. Every setter does nothing while no view is attached.
 */
class PayResultPresenter : CommonPresenter<IPayResultView>() {

    companion object {
        const val RESULT_TYPE_SUCCESS = 0
        const val RESULT_TYPE_FAIL = 1
    }

    fun setResultType(resultType: Int) {
        val icon = if (resultType == RESULT_TYPE_FAIL) R.drawable.pay_result_fail else R.drawable.pay_result_success
        view?.getContentView()?.setResultIcon(icon)
    }

    fun setTitle(title: CharSequence) {
        view?.getContentView()?.setResultText(title)
    }

    fun setSubTitle(subTitle: CharSequence?) {
        view?.getContentView()?.setSubResultText(subTitle)
    }

    fun setPositiveButton(text: String, listener: View.OnClickListener) {
        view?.getBottomView()?.setTextView(text)
        view?.getBottomView()?.setBottomClickListener(listener)
    }
}

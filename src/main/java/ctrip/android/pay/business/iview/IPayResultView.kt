package ctrip.android.pay.business.iview

import ctrip.android.pay.business.fragment.view.PayBottomView
import ctrip.android.pay.business.view.PayResultView

/**
 * A result page (icon + text and a bottom button) as driven by OperateResultPresenter.
 */
interface IPayResultView {

    fun getContentView(): PayResultView

    fun getBottomView(): PayBottomView
}

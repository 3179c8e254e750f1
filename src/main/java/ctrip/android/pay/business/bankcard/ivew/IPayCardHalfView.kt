/*
 * Half screen card page view contract: callers read the content height and the PayHalfScreenView
 * from it, and ask it to redraw the card face, the pay notice and discount, and the installment
 * text.
 */
package ctrip.android.pay.business.bankcard.ivew

import ctrip.android.pay.business.fragment.view.PayHalfScreenView
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel

interface IPayCardHalfView : IView{
    /**
     * 获得载入内容的容器高度
     */
    fun getContentHeight():Int

    /**
     * 更新信用卡卡面
     */
    fun updateCardView(isUpdateCardHolder: Boolean)

    /**
     * isShowNotice is the only non-null input here; the view, title and discount may each be null.
     */
    fun updatePayNoticeView(view: PayHalfScreenView?, isShowNotice: Boolean, noticeTitle: String?, discount: PDiscountInformationModel?)

    fun clearHalfScreenDiscount(discount: PDiscountInformationModel?)

    fun removeInstallmentDesc()

    fun getPayHalfScreenView(): PayHalfScreenView?
}

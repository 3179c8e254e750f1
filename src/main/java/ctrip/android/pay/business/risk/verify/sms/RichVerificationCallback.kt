/*
 * Declares a base callback for the rich SMS verification flow in which every hook has a no-op or
 * default body, so a subclass overrides only the steps it handles. By default onResult and
 * pointUsed return false, and getCurrentDiscount and callbackOfChangingPayType return null.
 */
package ctrip.android.pay.business.risk.verify.sms

import com.meituan.robust.ChangeQuickRedirect
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.base.component.dialog.CtripDialogHandleEvent

public abstract class RichVerificationCallback{

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    open fun onResult(data: Any? = null): Boolean {
        return false
    }

    open fun pay(directPay: Boolean) { }

    open fun getCurrentDiscount(): PDiscountInformationModel? { return null }

    /**
     * When a caller omits result, it defaults to 34. The base body ignores all of its arguments.
     */
    open fun showDiscountAlert(msg: CharSequence?, discounts: ArrayList<PDiscountInformationModel>?, result: Int? = 34) {}

    open fun go2MultiVerificationPage(contentHeight: Int) {}
    open fun handleAfterPaySuccess() { }
    open fun callbackOfChangingPayType(): CtripDialogHandleEvent? { return null }
    //跳转卡列表的回调
    open fun goToCardsFragment() {}

    open fun onBindCardSuccess(cardModel: CreditCardViewItemModel?) {}

    /**
     * This overload sits beside the CreditCardViewItemModel one. A call whose argument is typed as
     * CreditCardViewItemModel resolves to that more specific overload.
     */
    open fun onBindCardSuccess(cardModel: Any?) {}

    open fun setCardInfo2Update(reverifyCardInfo: Boolean) {}

    open fun pointUsed(): Boolean { return false }

    open fun calcPointAmount() { }

}

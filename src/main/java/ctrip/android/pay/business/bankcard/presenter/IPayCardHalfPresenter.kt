/*
 * Contract for the presenter behind the card half-screen. It inherits the card-info verification
 * and card-enum update callbacks and receives its views through inits. It answers the fragment's
 * questions about bottom button text, style and state, agreement and save-card views, discounts,
 * ID-card types and notices. Many members have default bodies, so implementers override only what
 * their screen uses. By default a card counts as new, the half-screen view is absent, notice and
 * installment flags are false, and the update hooks do nothing.
 */
package ctrip.android.pay.business.bankcard.presenter

import android.view.View
import ctrip.android.pay.business.bankcard.callback.IPayVerifyCardInfoCallbck
import ctrip.android.pay.business.bankcard.callback.IUpdateCardEnumAndView
import ctrip.android.pay.business.bankcard.ivew.IPayCardHalfView
import ctrip.android.pay.business.bankcard.view.PayCreditCardView
import ctrip.android.pay.business.bankcard.viewmodel.PayCreditCardModel
import ctrip.android.pay.business.fragment.view.PayHalfScreenView
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.ubt.LogTraceViewModel

interface IPayCardHalfPresenter : IPayVerifyCardInfoCallbck,
    IUpdateCardEnumAndView {

    /**
     * Either view may be passed as null.
     */
    fun inits(payCreditCardView: PayCreditCardView?, payCardHalfView: IPayCardHalfView?)
    /**
     * 加载中按钮文案
     */
    fun getBottomViewLoadingText(): String
    /**
     * 是否展示规则说明
     */
    fun isShowAgreement(): Boolean
    /**
     * 是否展示保存卡和使用卡View
     */
    fun isShowSaveUseCardView(): Boolean
    /**
     * 规则
     */
    fun getAgreementView(isDefaultSaveSelected: Boolean?): View?
    /**
     * bootm文案
     */
    fun getBottomText():String
    /**
     * bootm样式
     */
    fun getBtnStyle(): Int
    /**
     * bootm状态
     */
    fun getButtomSelectStatus(): Boolean
    /**
     * Receives the clicked View. What the click triggers is left to each implementation.
     */
    fun onBottomClickListener(v: View)
    fun getMLogTraceViewModel():LogTraceViewModel?
    fun getPayCreditCardModel():PayCreditCardModel

    /**
     * 是否是新卡
     * @return Boolean
     */
    fun isNewCard(): Boolean {
        // Unless overridden, every card is treated as a new card.
        return true
    }
    fun getPayHalfScreenView(): PayHalfScreenView? {
        return null
    }

    /**
     * Has no default, so each implementer must supply the card reference ID.
     */
    fun getMCardNoRefID():Long

    fun isNewCardAndCardOrganization():Boolean{
        return false
    }

    /**
     * The default ignores all arguments. isReset defaults to false.
     */
    fun updateDecorViewBackground(
        isReset: Boolean = false,
        decorView: View?,
        halfScreenHeight: Int
    ){}

    /**
     * 添加券信息
     * @param discount:PDiscountInformationModel?
     */
    fun updateHalfScreenDiscount(discount: PDiscountInformationModel?){}
    /**
     * 获取证件信息列表
     */
    fun getIDCardChildModels():ArrayList<IDCardChildModel>?
    /**
     * 是否显示支付须知
     * @return Boolean
     */
    fun isShowPayNotice(): Boolean{
        return false
    }
    /**
     * 获取支付须知标题
     * @return String
     */
    fun getPayNoticeTitle(): String{
        // Only meaningful when isShowPayNotice returns true, which the default does not.
        return ""
    }
    /**
     * 是否显示分期说明
     * @return Boolean
     */
    fun isShowInstallmentDesc(): Boolean{
        return false
    }
    /**
     * 移除分期视图
     */
    fun removeInstallmentDesc() {}
}

/*
 * Builds the choice view shown when the balance is not enough, and handles clicks on it.
 * newInstance fills in the context, cache bean, activity and view holder. createChoiceView reads
 * the cache bean to decide whether the take-spend option is offered, then hands the shared click
 * listener to the view. Each click first removes the "balance_notenough" fragment and clears
 * wallet bind-card data if needed. It then branches on the clicked view's Int tag: it selects
 * take-spend, opens the pay-type list, or only logs the close.
 */
package ctrip.android.pay.presenter

import android.content.Context
import android.view.View

import androidx.fragment.app.FragmentActivity

import ctrip.android.basebusiness.eventbus.CtripEventCenter
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.pay.bankcard.util.PayCardUtil
import ctrip.android.pay.business.utils.LogTraceUtil
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.observer.UpdateSelectPayDataObservable
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.utils.PayTakeSendUtilV2
import ctrip.android.pay.view.commonview.PayBalanceNotEnoughChoiceView
import ctrip.android.pay.view.listener.PayDialogCallback
import ctrip.android.pay.view.viewholder.SelfPayTypeViewHolder
import ctrip.android.pay.view.viewmodel.PayInfoModel

/**
 * 余额不足的时候点击的页面
 */
class PayBalanceNotEnoughPresenter {

    private var mBalanceNotEnoughCallback: PayDialogCallback? = null
    var mCacheBean: PaymentCacheBean? = null
    private var mSelfPayTypeViewHolder: SelfPayTypeViewHolder? = null
    var mContext: Context? = null
    private var mFragmentActivity: FragmentActivity? = null

    companion object {
        //支付方式列表,无需动画情况下，使用的FragmentBack的Key值
        const val TAG_CUSTOM_PAYTYPE_SELECT_WITHOUT_ANIM = "paytype_select_without_anim"

        /**
         * The view holder defaults to null. In that case the change-pay-type click only logs and
         * opens nothing.
         */
        fun newInstance(context: Context?, paymentCacheBean: PaymentCacheBean?, fragmentActivity: FragmentActivity?, selfPayTypeViewHolder: SelfPayTypeViewHolder? = null): PayBalanceNotEnoughPresenter {

            val presenter = PayBalanceNotEnoughPresenter()
            presenter.mContext = context
            presenter.mCacheBean = paymentCacheBean
            presenter.mFragmentActivity = fragmentActivity
            presenter.mSelfPayTypeViewHolder = selfPayTypeViewHolder
            return presenter
        }
    }

    fun setBalanceNotEnoughCallback(callback: PayDialogCallback?) {
        mBalanceNotEnoughCallback = callback
    }

    /**
     * 创建view
     */
    fun createChoiceView(title: String?): View {

        val view = PayBalanceNotEnoughChoiceView(mContext)
        // Every mCacheBean!! in this method throws if the presenter was built with a null cache
        // bean, so one must be set before this is called.
        val canCardPay = PaymentType.containPayType(mCacheBean!!.supportPayType, PaymentType.TAKE_SPEND)

        // True when the status string contains "1" anywhere, for example "0,1". A null model or
        // null status gives false.
        val canBindCard = mCacheBean?.takeSpendViewModel?.financeExtendPayWayInformationModel?.status?.contains("1")
                ?: false
        val canActivate = mCacheBean!!.takeSpendViewModel.canActivate

        val price = mCacheBean!!.giftCardViewPageModel.stillNeedToPay.priceValue
        val mainOrderAmount = mCacheBean!!.orderInfoModel.mainOrderAmount.priceValue
        val isCanUse = PayTakeSendUtilV2.buildTakeSpendViewModel(price, mainOrderAmount, mCacheBean!!.takeSpendViewModel.financeExtendPayWayInformationModel).isCanUse
        // All five conditions must hold. The first is a bit test: a flag of 0x12 gives 0x12 and
        // 0x10 = 0x10, which passes, while 0x0F gives 0 and hides the option.
        val canGo2TakeSpendPage = ((mCacheBean!!.userInfoSaveFlag and 0x10) != 0)
                && canCardPay
                && (canBindCard || (canActivate))
                && isCanUse
                && !mCacheBean!!.isTakeSpendSwitch
        view.setViewConten(mCacheBean, canGo2TakeSpendPage, mPayBalanceNotEnoughClick, title)
        return view
    }

    /**
     * 余额不足选择页的点击处理
     */
    private val mPayBalanceNotEnoughClick = View.OnClickListener { view ->
        //移除界面
        CtripFragmentExchangeController.removeFragment(mFragmentActivity?.supportFragmentManager, "balance_notenough")

        // 如果是跳转CRN页是，关闭页面时清空绑卡数据
        if (mCacheBean?.selectPayInfo?.selectCardModel?.walletBindCardModel?.backToWallet == true) {
            // Runs only when the bind-card model asks to go back to the wallet: it sends the close
            // event, resets the CRN jump flag and clears the bind-card model before logging.
            CtripEventCenter.getInstance().sendMessage("closedWalletBindCard", null)
            mCacheBean?.isJumpCRNBindCardPage = false
            PayCardUtil.clearWalletBindCardModel(mCacheBean, true)
            // 关闭钮点击
            PayLogUtil.logDevTrace("o_pay_bindCard_walletClose",
                    PayLogUtil.getTraceExt(mCacheBean?.orderInfoModel?.payOrderCommModel))
        }

        // The tag must be an Int set by the choice view, or this cast throws. A tag that matches
        // none of the three constants below gets only the removal and cleanup above.
        val type = view.getTag() as Int

        if (type == PayBalanceNotEnoughChoiceView.takespendTags) {
            PayLogUtil.payLogAction("c_FNC4219901_loanpay", LogTraceUtil.getLogTraceViewModel(mCacheBean))
            //直接选中包卡
            mCacheBean?.discountCacheModel?.currentDiscountModel = null

            // The current discount was cleared just above, so the take-spend choice is applied
            // with no discount model set.
            UpdateSelectPayDataObservable.setEvent("BALANCE_NOT_ENOUGH")
            UpdateSelectPayDataObservable.updateSelectPayData(mCacheBean, PayInfoModel(512, null, mCacheBean?.takeSpendViewModel?.financeExtendPayWayInformationModel?.brandId))
        }
        //切换支付方式
        else if (type == PayBalanceNotEnoughChoiceView.changPaytypeTags) {
            PayLogUtil.payLogAction("c_FNC4219901_change", LogTraceUtil.getLogTraceViewModel(mCacheBean))
            // 点击更换支付方式
            mSelfPayTypeViewHolder?.go2PayTypeSelectFragment()
        }
        // 关闭退出
        else if (type == PayBalanceNotEnoughChoiceView.exitTags) {
            // Closing needs nothing more here, because the fragment was already removed at the
            // start of the listener.
            PayLogUtil.payLogAction("c_FNC4219901_close", LogTraceUtil.getLogTraceViewModel(mCacheBean))
        }

    }

}

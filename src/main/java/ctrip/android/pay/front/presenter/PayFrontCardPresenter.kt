/*
 * Drives the bank-card variant of the front payment screen, pairing the card chosen in the shared
 * PaymentCacheBean with its discounts and a bottom view holder. On construction it finds the
 * matching card in bankListOfSelf, marks its discount as current and hands the available discounts
 * to PayFrontCardViewHolder. Most interface calls simply forward to that holder, and become no-ops
 * when no container was given. Selecting another method opens PayFrontMorePayTypeFragment over
 * useCardList, whose result goes back through switchPayCallback.
 */
package ctrip.android.pay.front.presenter

import android.view.View

import androidx.fragment.app.FragmentActivity

import ctrip.android.pay.R
import ctrip.android.pay.business.fragment.view.PayHalfScreenView
import ctrip.android.pay.business.view.PayMaxHeightLinearLayout
import ctrip.android.pay.business.viewmodel.PayTypeModel
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.front.util.IPayFrontSwitch
import ctrip.android.pay.front.util.PayFrontType
import ctrip.android.pay.front.viewholder.AbstractPayViewHolder
import ctrip.android.pay.front.viewholder.PayFrontCardViewHolder
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.utils.go2HalfFragment
import ctrip.android.pay.view.viewmodel.PayDiscountItemModel

import unnamed.PayFrontMorePayTypeFragment

class PayFrontCardPresenter(val paymentCacheBean: PaymentCacheBean?,
                            val activity: FragmentActivity?,
                            val switchPayCallback: IPayFrontSwitch?,
                            container: PayMaxHeightLinearLayout?,
                            val payFrontInvocation: IPayInterceptor.Data?,
                            val useCardList: MutableList<PayTypeModel>?) : IPayFrontPresenter {
    /**
     * Stays null when the constructor receives no container, which turns every delegating method
     * below into a no-op.
     */
    private var frontViewHolder: PayFrontCardViewHolder? = null
    init{
        // Cleared first so that, if no card in bankListOfSelf matches the selected cardInfoId, no
        // discount from an earlier selection stays current.
        paymentCacheBean?.discountCacheModel?.currentDiscountModel = null
        var discountInfoList:ArrayList<PayDiscountItemModel>? = null
        paymentCacheBean?.bankListOfSelf?.find {
            it.payInfoModel?.selectCardModel?.bankCardInfo?.cardInfoId == paymentCacheBean.selectPayInfo?.selectCardModel?.bankCardInfo?.cardInfoId
        }?.apply {
            // Only discounts flagged available are passed to the holder; a card with no
            // discountInfoList leaves the variable null.
            discountInfoList = (this.discountInfoList?.filter { it.available })as? ArrayList<PayDiscountItemModel>
            matchingDiscount(this)
        }
        if(container != null){
            //创建底部的ViewHolder，显示折扣信息
            frontViewHolder = PayFrontCardViewHolder(paymentCacheBean,activity,container,discountInfoList, payFrontInvocation)
        }
    }

    override fun providerPayTypeTitle(): CharSequence {
        return payTypeTitleFromCard()
    }


    fun payTypeTitleFromCard(): String {
        return paymentCacheBean?.selectPayInfo?.selectCardModel?.bankCardInfo?.name?:""
    }

    /**
     * The extend argument is not used; the trace map comes only from the order's common model.
     */
    private fun getLogMap(extend: String = ""): MutableMap<String, Any>? {
        return PayLogUtil.getTraceExt(paymentCacheBean?.orderInfoModel?.payOrderCommModel)
    }


    /**
     * Sets the current discount to the card's discountInformationModel, or to null if it has none.
     * It then selects exactly those list items whose discountKey equals that model's key. When the
     * model is null, the items' isSelected flags are left as they were.
     */
    private fun matchingDiscount(payTypeModel: PayTypeModel?) {
        paymentCacheBean?.discountCacheModel?.currentDiscountModel = payTypeModel?.discountInformationModel

        payTypeModel?.discountInformationModel?.let { discountInformationModel ->
            payTypeModel.discountInfoList?.forEach {
                it.isSelected = it.pDiscountInformationModel?.discountKey == discountInformationModel.discountKey
            }
        }


    }

    override fun changeVerify(validatePolicy: Int, isAutoVerify: Boolean) {
        frontViewHolder?.refreshBottomViewHolder(validatePolicy,isAutoVerify)
    }

    override fun changeVerify(viewHolder: AbstractPayViewHolder?) {
        frontViewHolder?.refreshBottomViewHolder(viewHolder)
    }

    override fun clearSmsCode() {
        frontViewHolder?.clearSmsCode()
    }

    override fun clickPayTypeListener(): View.OnClickListener {
        return View.OnClickListener { v ->
            if (v?.id == R.id.payv2_pay_take_spend) {
                PayLogUtil.logTrace("c_pay_prepose_method_click", getLogMap())
                go2PayTypeSelectFragment()
            }
        }
    }

    override fun destroy() {

    }

    override fun go2PayTypeSelectFragment(errorCode: Int?) {
        // This is the same list object as useCardList, so the reordering below also changes the
        // list the presenter was built with.
        val cardList = useCardList
        if(errorCode == 25){
            //余额不足，需要先禁用掉
            cardList?.find {
                it.payInfoModel?.selectCardModel?.bankCardInfo?.cardInfoId == paymentCacheBean?.selectPayInfo?.selectCardModel?.bankCardInfo?.cardInfoId
            }.apply {
                this?.isDisableStatus = true
            }?.apply {
                this.switchText = paymentCacheBean?.getStringFromTextList("31000101-Insufficient-BankCard-Balance-Text")
            }?.apply {
                // Removing and re-adding moves the disabled card to the end of the list, so other
                // cards come first in the picker.
                cardList?.remove(this)
                cardList?.add(this)
            }
        }
        val fragment = PayFrontMorePayTypeFragment.create(paymentCacheBean,cardList, {
            //根据支付类型切换支付方式
            if (PaymentType.containPayType(it?.payInfoModel?.selectPayType ?: 0, PaymentType.CREDIT)) {
                switchPayCallback?.switchPayType(false,it)
            } else if (PaymentType.containPayType(it?.payInfoModel?.selectPayType ?: 0, PaymentType.TAKE_SPEND)) {
                switchPayCallback?.switchPayType(true,it)
            }
        })
        go2HalfFragment(activity?.supportFragmentManager, fragment)
    }

    override fun hideBottomLoading() {
        frontViewHolder?.hideBottomLoading()
    }

    override fun init() {

    }

    override fun initRootViewListener(mRootView: PayHalfScreenView?) {
        frontViewHolder?.initRootViewListener(mRootView)
    }

    override fun initView() {

    }

    override fun onHiddenChanged(hidden: Boolean) {
        frontViewHolder?.onHiddenChanged(hidden)
    }

    override fun payFrontType(): PayFrontType {
        return PayFrontType.CARD
    }

    override fun refreshView(payTypeModel: PayTypeModel?, isSwitchPayType: Boolean) {
        //折扣信息更新
        frontViewHolder?.discountInfoList = payTypeModel?.discountInfoList?.filter { it.available }as? ArrayList<PayDiscountItemModel>
        matchingDiscount(payTypeModel)
        frontViewHolder?.refreshView(isSwitchPayType)
    }

    override fun showBottomLoading() {
        frontViewHolder?.showBottomLoading()
    }

}

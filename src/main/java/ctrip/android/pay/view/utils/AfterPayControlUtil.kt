/*
 * Builds the Bundles and models that after-payment screens receive: the discount summary, the
 * save-card prompt and the point-description dialog. buildDiscountBundle first asks
 * buildWalletBindCardDiscountBundle for a wallet bind-card variant, and only when that returns
 * null does it fill the standard keys from the cache bean's discount guide. buildSaveCardViewModel
 * turns the selected credit card, the order info and the cache bean's text list into a
 * SaveNewCardViewModel. Both the discount bundle and the save-card bundle store that model under
 * "saveNewCardViewModel". PaymentCacheBean is only read here and never written.
 */
package ctrip.android.pay.view.utils

import android.os.Bundle

import androidx.fragment.app.FragmentManager

import ctrip.android.pay.R
import ctrip.android.pay.business.dialog.util.PayCustomDialogUtil
import ctrip.android.pay.business.task.impl.savecard.SaveNewCardViewModel
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.fragment.dialog.presenter.PayPointDescriptionPresenter
import ctrip.foundation.util.StringUtil

import java.util.ArrayList

/**
 * 一些各种透出转化的方法
 */

fun buildDiscountBundle(cacheBean: PaymentCacheBean?, isShouldSaveCard: Boolean):Bundle{
    // A null cache bean gives an empty Bundle, so whoever reads it gets the default value for
    // every key.
    if(cacheBean==null)
        return Bundle()
    //钱包卡支付成功，特殊处理
    buildWalletBindCardDiscountBundle(cacheBean)?.let {
        return it
    }
    val bundle=Bundle()
    // The type is -1 when the discount guide or its guide object is missing.
    bundle.putInt("type", cacheBean.payDiscountGuideInfo?.payDiscountGuide?.type ?: -1)
    bundle.putString("discountAmount", cacheBean.discountAmount.toString())
    bundle.putString("orderAmount", cacheBean.payDiscountGuideInfo?.payDiscountGuide?.payAmount)
    bundle.putString("actualPayAmount", cacheBean.payDiscountGuideInfo?.payDiscountGuide?.actualPayAmount)
    bundle.putBoolean("shouldSaveCard", isShouldSaveCard)
    bundle.putBoolean("isUnionPay", OrdinaryPayThirdUtils.isUnionThirdPay(cacheBean.selectPayInfo.selectPayType))
    bundle.putString("discountShowDisplay", cacheBean.payDiscountGuideInfo?.payDiscountGuide?.discountShowDisplay)
    bundle.putBoolean("isCouponBackExtend",isCouponBackExtend(cacheBean.discountCacheModel.currentDiscountModel))
    bundle.putString("couponBackExtend",cacheBean.orderSubmitPaymentModel.discount?.couponBackExtend)
    // The card model is built only when saving is requested, while buildSaveCardBundle always
    // builds it.
    if(isShouldSaveCard){
        bundle.putSerializable("saveNewCardViewModel",buildSaveCardViewModel(cacheBean))
    }
    return bundle;
}

/**
 * There is no null check here because buildSaveCardViewModel returns an empty model for null, so
 * the bundle still carries shouldSaveCard true.
 */
fun buildSaveCardBundle(cacheBean: PaymentCacheBean?):Bundle{
    val saveCardBundle=Bundle()
    saveCardBundle.putSerializable("saveNewCardViewModel",buildSaveCardViewModel(cacheBean))
    saveCardBundle.putBoolean("shouldSaveCard",true)
    return saveCardBundle
}

/**
 * 根据当前选中的卡片构建保存卡片所需的信息
 */
fun buildSaveCardViewModel(cacheBean: PaymentCacheBean?):SaveNewCardViewModel{
    val newCard=SaveNewCardViewModel()
    if(cacheBean==null)
        return newCard
    newCard.bankCardName=cacheBean.cardViewPageModel.selectCreditCard.bankCardInfo.name?:""
    newCard.brandID=cacheBean.cardViewPageModel.selectCreditCard.bankCardInfo.brandId
    newCard.holderName=cacheBean.cardViewPageModel.bankCardPageModel.cardHolder.toString()
    // cardInfoID and sCardInfoID are both filled from the same cacheBean.cardInfoId.
    newCard.cardInfoID=cacheBean.cardInfoId
    newCard.routerWayId=cacheBean.cardViewPageModel.selectCreditCard.bankCardInfo.routerWayId?:""
    newCard.paymentWayToken=cacheBean.cardViewPageModel.selectCreditCard.bankCardInfo.paymentWayToken?:""
    newCard.payToken=cacheBean.orderInfoModel.payOrderCommModel.payToken
    newCard.requestId=cacheBean.orderInfoModel.payOrderCommModel.requestId
    newCard.sCardInfoID=cacheBean.cardInfoId
    newCard.orderID=cacheBean.orderInfoModel.payOrderCommModel.orderId
    newCard.bustype=cacheBean.busType
    //处理用户银行卡尾号
    if(!StringUtil.isEmpty(cacheBean.cardViewPageModel.selectCreditCard.cardNum)&&
            cacheBean.cardViewPageModel.selectCreditCard.cardNum.length>=4 ){
        val cardNum=cacheBean.cardViewPageModel.selectCreditCard.cardNum
        val cardNumberSuffix=cardNum.substring(cardNum.length-4)
        newCard.cardNumber="**** **** **** "+cardNumberSuffix
    }
    // Each tip uses the server text-list entry when it is non-empty, and otherwise falls back to
    // the bundled string resource.
    val tipText1=if(StringUtil.isEmpty(cacheBean.getStringFromTextList("31003204-SaveCard-Tip1")))
        PayResourcesUtil.getString(R.string.pay_save_card_tip1)
    else cacheBean.getStringFromTextList("31003204-SaveCard-Tip1")
    val tipText2=if(StringUtil.isEmpty(cacheBean.getStringFromTextList("31003204-SaveCard-Tip2")))
        PayResourcesUtil.getString(R.string.pay_save_card_tip2)
    else cacheBean.getStringFromTextList("31003204-SaveCard-Tip2")
    val saveCardTips=ArrayList<String>()
    saveCardTips.add(tipText1)
    saveCardTips.add(tipText2)
    newCard.saveCardTips=saveCardTips
    // The branches are checked in the order red, green, blue, and the first text whose contents
    // contain brandID wins. When none matches, the blue background is used.
    newCard.cardViewBackgroundID=  when{
        cacheBean.getStringFromTextList("31003204-card-red").contains(newCard.brandID) -> R.drawable.payv2_save_card_red_bg
        cacheBean.getStringFromTextList("31003204-card-green").contains(newCard.brandID) -> R.drawable.payv2_save_card_green_bg
        cacheBean.getStringFromTextList("31003204-card-blue").contains(newCard.brandID)   -> R.drawable.payv2_save_card_blue_bg
        else -> R.drawable.payv2_save_card_blue_bg
    }
    // The icon URL is the text-list prefix followed by "pay_ico_bank_<bankCode>.png". For example,
    // bankCode "ICBC" gives the prefix plus "pay_ico_bank_ICBC.png".
    newCard.bankIconUrl=cacheBean.getStringFromTextList("31000101-34")+"pay_ico_bank_${cacheBean.cardViewPageModel.selectCreditCard.bankCardInfo.bankCode}.png"
    return newCard
}

/**
 * 钱包卡绑卡支付成功时的优惠信息
 * @param cacheBean
 * @return Bundle / null（非钱包绑卡时）
 */
private fun buildWalletBindCardDiscountBundle(cacheBean: PaymentCacheBean): Bundle?{
    // This returns null when there is no selected card, no wallet bind-card model, or
    // isWalletBindCard is false.
    cacheBean.selectPayInfo.selectCardModel?.walletBindCardModel?.let {
        if (it.isWalletBindCard){
            val bundle=Bundle()
            bundle.putInt("type", cacheBean.payDiscountGuideInfo?.payDiscountGuide?.type ?: -1)
            bundle.putString("discountAmount", cacheBean.discountAmount.toString())
            bundle.putString("orderAmount", cacheBean.payDiscountGuideInfo?.payDiscountGuide?.payAmount)
            bundle.putString("actualPayAmount", cacheBean.payDiscountGuideInfo?.payDiscountGuide?.actualPayAmount)
            bundle.putBoolean("shouldSaveCard", false)
            bundle.putString("discountShowDisplay", cacheBean.payDiscountGuideInfo?.payDiscountGuide?.discountShowDisplay)
            // This uses the discount from the server's bind-card response, after conversion by
            // PayDiscountTransUtils.
            val discountModel = getShowSuccessAlertDiscountModel(cacheBean)
            bundle.putBoolean("isCouponBackExtend",isCouponBackExtend(discountModel))
            bundle.putString("couponBackExtend",discountModel?.couponBackExtend)
            return bundle
        }
    }
    return null
}

/**
 * It walks selectPayInfo, then selectCardModel, then serverResponsedBindCardDataModel, then
 * showSuccessAlertDiscountModel, and a null at any step gives null.
 */
private fun getShowSuccessAlertDiscountModel(cacheBean: PaymentCacheBean): PayDiscountInfo?{
    cacheBean.selectPayInfo?.let {
        it.selectCardModel?.let { itCard ->
            itCard.serverResponsedBindCardDataModel?.let {
                it.showSuccessAlertDiscountModel?.let {
                    return PayDiscountTransUtils.discountTrans(it);
                }
            }
        }
    }
    return null;
}
private fun isCouponBackExtend(discountModel: PayDiscountInfo?):Boolean{
    // The result is true only for discountType 4 together with methodId 2. A null model gives
    // false, because a null discountType never equals 4.
    return discountModel?.discountType==4 && discountModel?.methodId==2;
}
/**
 * 展示支付积分描述dialog
 * @param fragmentManager fragmentManager
 * @param title title
 * @param content content
 */
fun showPointDesDialog(fragmentManager: FragmentManager,title:CharSequence, content:CharSequence){
    val bundle= Bundle()
    bundle.putCharSequence("payPointTitle",title)
    bundle.putCharSequence("payPointContent",content)
    // Only the title and content travel in the bundle, and the presenter is named by its class
    // name.
    PayCustomDialogUtil.addCustomDialog(fragmentManager,bundle, PayPointDescriptionPresenter::class.java.name,false)
}

/**
 * 钱包卡绑卡支付金额
 * @param cacheBean
 * @return 绑卡支付信息中的金额，没有时为0
 */
private fun walletBindCardPayAmount(cacheBean: PaymentCacheBean):Long{
    // It returns the priceValue of the token payment amount, and 0 when any link in the chain is
    // null.
    cacheBean.selectPayInfo.selectCardModel?.walletBindCardModel?.tokenPaymentInfoModel?.amount?.let {
        return it.priceValue
    }
    return 0
}
/**
 * 获取支付成功弹框的实付金额
 * @param cacheBean
 * @return 实付金额，没有时为0
 */
private fun getAmountLong(cacheBean: PaymentCacheBean?):Long{
    // A null bean, a missing alert model or a null actualAmount all give 0.
    return cacheBean?.paySuccessAlertModel?.actualAmount?:0
}

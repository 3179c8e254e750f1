/*
 * Builds the extra view shown under the selected payment method, and decides whether a gift-card
 * payment must be blocked. buildPayExtendView returns a vertical LinearLayout for selectPayType 2,
 * 262144 or 512, and null for any other value. For 2 and 262144 it adds, in order, an overdue-card
 * notice, a points row and an installment group, each only when its own check passes; 512 adds
 * only the installment group. needIntercepView shows a toast and returns true only for a used gift
 * card with type 16 or 128.
 */
package ctrip.android.pay.view.utils

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.takespand.view.PayInstallmentViewGroup
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.view.sdk.ordinarypay.OrdinaryPayUtil
import ctrip.android.pay.view.viewholder.PayPointItemViewHolder
import ctrip.android.pay.view.viewmodel.PayInfoModel

/**
 * add a extend view
 */
fun buildPayExtendView(
    payData: IPayInterceptor.Data?,
    payInfoModel: PayInfoModel?
): View? {
    // Returns null before building anything when there is no model, no activity, or the activity
    // is already destroyed.
    if (payInfoModel == null || payData?.fragmentActivity == null || payData.fragmentActivity?.isDestroyed == true) return null
    val extendLayout = LinearLayout(payData.fragmentActivity)
    val linearLayoutParam = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    extendLayout.layoutParams = linearLayoutParam
    extendLayout.orientation = LinearLayout.VERTICAL
    var selectPayType = payInfoModel.selectPayType
    // 使用礼品卡时去掉礼品卡支付类型位（1）
    if (OrdinaryPayUtil.isUsedGiftCard(payData.paymentCacheBean) && PaymentType.containPayType(selectPayType, PaymentType.TRAVEL)) {
        // xor 1 flips the lowest bit, so 3 becomes 2 and the remaining type decides the branch
        // below.
        selectPayType = selectPayType xor 1
    }
    when (selectPayType) {
        2 -> {
            val bankCardItemModel = payInfoModel.selectCardModel
            val cardInfoModel = bankCardItemModel.bankCardInfo
            if (cardInfoModel.status != null && cardInfoModel.status.contains("2")) {
                // If ordinaryPayViewHolders is null there is no holder, and the overdue notice is
                // skipped without error.
                val payTypeCardOverdueViewHolder = payData.ordinaryPayViewHolders?.PayTypeCardOverdueViewHolder()
                if (payTypeCardOverdueViewHolder != null) {
                    val payCardOverdueView = payTypeCardOverdueViewHolder.initView()
                    extendLayout.addView(payCardOverdueView)
                }
            }
            val point = bankCardItemModel.pointInfo
            if (point != null && point.pointSupported) {
                extendLayout.addView(PayPointItemViewHolder(payData, payInfoModel).initView())
            }
            // 信用卡支持分期但当前卡不能使用分期时，展示分期视图
            if (payData.paymentCacheBean != null) {
                // The installment group is added only when isCreditCardSupportInstallment holds
                // against the cached installment list and isCurrentCardCanNotUseInstallment also
                // holds.
                if (PayCardStageUtils.isCreditCardSupportInstallment(bankCardItemModel, payData.paymentCacheBean?.cardInstallmentList) &&
                    PayCardStageUtils.isCurrentCardCanNotUseInstallment(bankCardItemModel, payData.paymentCacheBean)) {
                    payData.fragmentActivity?.let {
                        extendLayout.addView(PayInstallmentViewGroup(it))
                    }
                }
            }
        }
        // Runs the same three steps as for 2, on the same selectCardModel.
        262144 -> {
            val model = payInfoModel.selectCardModel
            val infoModel = model.bankCardInfo
            if (infoModel.status != null && infoModel.status.contains("2")) {
                val payTypeCardOverdueViewHolder = payData.ordinaryPayViewHolders?.PayTypeCardOverdueViewHolder()
                if (payTypeCardOverdueViewHolder != null) {
                    val payCardOverdueView = payTypeCardOverdueViewHolder.initView()
                    extendLayout.addView(payCardOverdueView)
                }
            }
            if (model.pointInfo != null && model.pointInfo.pointSupported) {
                extendLayout.addView(PayPointItemViewHolder(payData, payInfoModel).initView())
            }
            // 信用卡支持分期但当前卡不能使用分期时，展示分期视图
            if (payData.paymentCacheBean != null) {
                if (PayCardStageUtils.isCreditCardSupportInstallment(model, payData.paymentCacheBean?.cardInstallmentList) &&
                    PayCardStageUtils.isCurrentCardCanNotUseInstallment(model, payData.paymentCacheBean)) {
                    payData.fragmentActivity?.let {
                        extendLayout.addView(PayInstallmentViewGroup(it))
                    }
                }
            }
        }
        512 -> {
            payData.fragmentActivity?.let {
                extendLayout.addView(PayInstallmentViewGroup(it))
            }
        }
        else -> return null
    }
    // For 2 or 262144 the layout can come back with no children when no check passed, and an empty
    // layout is not the same as null.
    return extendLayout
}

/**
 * 使用礼品卡且选择了其他支付方式时，提示并拦截
 */
fun needIntercepView(usedGift: Boolean, selectPayType: Int?): Boolean {
    if (!usedGift) {
        return false
    }
    var otherDesc: String? = null
    // Only 16 and 128 get a description. Any other type, or null, leaves it null, so nothing is
    // intercepted.
    when (selectPayType) {
        16 -> {
            otherDesc = PayResourcesUtil.getString(R.string.pay_creditcard_cash_pay)
        }
        128 -> {
            otherDesc = PayResourcesUtil.getString(R.string.pay_creditcard_integral_guarantee)
        }
        else -> {
        }
    }
    if (otherDesc.isNullOrEmpty()) {
        return false
    }
    // The chosen description fills the format placeholder of the mixed gift tip, and that tip is
    // toasted before returning true.
    val desc = String.format(PayResourcesUtil.getString(R.string.payV2_cash_mix_gift_tip), otherDesc)
    CommonUtil.showToast(desc)
    return true
}

/*
 * Builds the pre-payment verification UI for the front payment flow. create maps a numeric
 * validation policy to a view holder, then attaches two hooks to it. The first is a submit
 * interceptor that holds back submission while installment data for a take-spend payment is still
 * loading. The second is a callback that passes the holder's result callback to the invocation and
 * runs it. createPayFrontPresenter picks a presenter from the selected pay type, checking CREDIT
 * before TAKE_SPEND, and both functions return null when required inputs are missing or no case
 * matches.
 */
package ctrip.android.pay.front.factory

import androidx.fragment.app.FragmentActivity
import ctrip.android.pay.R
import ctrip.android.pay.business.view.PayMaxHeightLinearLayout
import ctrip.android.pay.business.viewmodel.PayTypeModel
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.front.presenter.IPayFrontPresenter
import ctrip.android.pay.front.presenter.PayFrontCardPresenter
import ctrip.android.pay.front.presenter.PayFrontTakeSpendPresenter
import ctrip.android.pay.front.submit.PayFrontInvocation
import ctrip.android.pay.front.util.IPayFrontSwitch
import ctrip.android.pay.front.util.PayFrontUtil
import ctrip.android.pay.front.viewholder.AbstractPayViewHolder
import ctrip.android.pay.front.viewholder.PayFingerOrPasswordViewHolder
import ctrip.android.pay.front.viewholder.PayFrontFaceViewHolder
import ctrip.android.pay.front.viewholder.PayFrontNoVerifyViewHolder
import ctrip.android.pay.front.viewholder.PayFrontSmsViewHolder
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.utils.TakeSpendUtilsV2

/**
 * @Description:前置校验ViewHolder工厂类
 */
object PayFrontFactory {

    fun create(
            validatePolicy: Int?,
            fragmentActivity: FragmentActivity?,
            cacheBean: PaymentCacheBean?,
            payFrontInvocation: IPayInterceptor.Data?,
            isStartFace: Boolean = false,
            isDegrade: Boolean? = false,
            oldVerifyType: String? = "")
    : AbstractPayViewHolder?
    {
        // If the policy, cache bean or activity is null, no view holder is built and null is
        // returned, so callers must handle a null result.
        return if(validatePolicy == null || cacheBean == null || fragmentActivity == null) null
        else {
            val viewHolder: AbstractPayViewHolder?
            when(validatePolicy) {
                 // Policy 0 builds a holder with no verification step, fed from the take-spend
                 // activation state, its name and the order model; a missing takeSpendViewModel
                 // passes null for canActivate.
                 0 ->{
                     viewHolder = PayFrontNoVerifyViewHolder(
                             fragmentActivity,
                             cacheBean.takeSpendViewModel?.canActivate,
                             TakeSpendUtilsV2.getTakeSpendName(cacheBean),
                             cacheBean.orderInfoModel?.payOrderCommModel,
                             payFrontInvocation)
                 }
                 // Policies 1, 2 and 3 pick the finger-or-password, SMS and face holders; only the
                 // face holder also gets isStartFace and oldVerifyType.
                 1 ->{
                     viewHolder = PayFingerOrPasswordViewHolder(
                             fragmentActivity, cacheBean, payFrontInvocation, isDegrade)
                 }
                 2 ->{
                     viewHolder = PayFrontSmsViewHolder(
                             fragmentActivity, cacheBean, payFrontInvocation, isDegrade)
                 }
                 3 ->{
                     viewHolder = PayFrontFaceViewHolder(
                             fragmentActivity, cacheBean, payFrontInvocation, isStartFace, isDegrade, oldVerifyType)
                 }
                else ->{
                    // Any policy outside 0 to 3 leaves viewHolder null, so both apply blocks below
                    // are skipped and null is returned.
                    viewHolder = null
                }
            }

            viewHolder?.apply {
                // Returning true blocks submission. A selection without TAKE_SPEND, including an
                // unset one read as 0, returns false and lets submission go ahead.
                setFrontSubmitInterceptor { holder ->
                    val selectPayType = cacheBean.selectPayInfo?.selectPayType ?: 0
                    if(!PaymentType.containPayType(selectPayType, PaymentType.TAKE_SPEND)) {
                        return@setFrontSubmitInterceptor false
                    } else {
                        cacheBean.frontInstallmentInfoModel?.run {
                            // While loading is incomplete, a dev trace is logged, the holder's
                            // entered data is cleared and a retry-later toast is shown.
                            if(!isLoadComplete()) {
                                PayLogUtil.logDevTrace("o_pay_front_installment_info_load_uncomplete", PayLogUtil.getTraceExt(cacheBean.orderInfoModel.payOrderCommModel))
                                holder?.clearViewData()
                                PayFrontUtil.showToast(PayResourcesUtil.getString(R.string.pay_data_loading_try_again_later))
                            }
                        }
                        // Loaded info gives !true, which is false and lets submission proceed;
                        // unloaded info gives !false, which is true and blocks it. A null
                        // frontInstallmentInfoModel falls back to false, so submission proceeds.
                        !(cacheBean.frontInstallmentInfoModel?.isLoadComplete() ?: false)
                    }
                }
            }

            viewHolder?.apply {
                setCallback {
                    // Only a PayFrontInvocation is driven here, and any other IPayInterceptor.Data
                    // leaves the callback doing nothing. submitCallBack is registered before
                    // invoke so the result can reach resultCallBack.
                    if(payFrontInvocation is PayFrontInvocation) {
                        payFrontInvocation.submitCallBack(::resultCallBack)
                        payFrontInvocation.invoke()
                    }
                }
            }

            viewHolder
        }
    }

    /**
     * 返回前置支付代理类
     */
    fun createPayFrontPresenter(
            paymentCacheBean: PaymentCacheBean?,
            fragmentActivity: FragmentActivity?,
            switchPayType: IPayFrontSwitch?,
            container: PayMaxHeightLinearLayout?,
            payFrontInvocation: IPayInterceptor.Data?,
            useCardList: MutableList<PayTypeModel>?
    ): IPayFrontPresenter? {
        // A null cache bean or an unset selection reads as 0, which is expected to match neither
        // type and so returns null.
        val selectPayType = paymentCacheBean?.selectPayInfo?.selectPayType ?: 0
        return when {
            // CREDIT is tested first, so a selection matching both CREDIT and TAKE_SPEND gets the
            // card presenter.
            PaymentType.containPayType(selectPayType, PaymentType.CREDIT) -> {
                PayFrontCardPresenter(paymentCacheBean, fragmentActivity, switchPayType, container, payFrontInvocation, useCardList)

            }
            PaymentType.containPayType(paymentCacheBean?.selectPayInfo?.selectPayType ?: 0, PaymentType.TAKE_SPEND) -> {
                PayFrontTakeSpendPresenter(paymentCacheBean, fragmentActivity, switchPayType, container, payFrontInvocation, useCardList)
            }
            else -> null
        }
    }
}

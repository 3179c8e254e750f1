/*
 * Builds the checkout front panel for the selected bank card. The bottom view holder is chosen
 * from the card's risk policy, and a content view holder that shows discount items is created on
 * first request. Construction runs updataView at once. That call mounts or removes an expired-card
 * notice in the top tips area, sets the area's bottom margin and passes the current discount list
 * to the content holder. refreshView repeats this pass and can also rebuild the bottom holder.
 * Each method first offers the call to PatchProxy and returns early when the proxy reports it
 * handled it.
 */
package ctrip.android.pay.front.viewholder

import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.viewholder.IPayBaseViewHolder
import ctrip.android.pay.business.view.PayMaxHeightLinearLayout
import ctrip.android.pay.foundation.util.PayViewUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.front.factory.PayFrontFactory
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.viewmodel.PayDiscountItemModel

class PayFrontCardViewHolder(
    cacheBean: PaymentCacheBean?,
    activity: FragmentActivity?,
    container: PayMaxHeightLinearLayout,
    var discountInfoList: ArrayList<PayDiscountItemModel>?,
    payFrontInvocation: IPayInterceptor.Data?
) : PayFrontBaseViewHolder(cacheBean, activity, container, payFrontInvocation) {

    var contentViewHolder: PayFrontCardContentViewHolder? = null

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Declared above the init block because Kotlin runs initializers in textual order, so this is
     * already assigned when the constructor's updataView call reads it.
     */
    val tipsView = container.findViewById<LinearLayout>(R.id.payv2_linear_top_tip_view)

    init {
        updataView()
    }

    private fun getCardValidatePolicy(): Int {
        val result = PatchProxy.proxy(emptyArray<Any?>(), this, changeQuickRedirect, false, 19642, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as Int
        }
        // Falls back to 0 when any link in the chain is null. The value picks which bottom holder
        // PayFrontFactory builds.
        return this.cacheBean?.selectPayInfo?.selectCardModel?.bankCardInfo?.riskPolicy?.policy ?: 0
    }

    override fun providerAgreementViewHolder(): IPayBaseViewHolder? {
        return null
    }

    override fun providerBottomViewHolder(): AbstractPayViewHolder? {
        val result = PatchProxy.proxy(emptyArray<Any?>(), this, changeQuickRedirect, false, 19638, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as AbstractPayViewHolder?
        }
        // Built once and reused on later calls.
        if (bottomViewHolder == null) {
            bottomViewHolder = PayFrontFactory.create(getCardValidatePolicy(), activity, cacheBean, payFrontInvocation)
        }
        return bottomViewHolder
    }

    override fun providerContentViewHolder(): IPayBaseViewHolder? {
        val result = PatchProxy.proxy(emptyArray<Any?>(), this, changeQuickRedirect, false, 19637, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as IPayBaseViewHolder?
        }
        if (contentViewHolder == null) {
            // The callback calls the base class updataView rather than this override, so a refresh
            // started by the content skips the expired-card and discount steps below.
            contentViewHolder = PayFrontCardContentViewHolder(activity, cacheBean, discountInfoList) {//刷新界面
                super.updataView()
            }
        }
        return contentViewHolder
    }

    fun refreshCardDiscountViewHolder() {
        if (PatchProxy.proxy(emptyArray<Any?>(), this, changeQuickRedirect, false, 19643, arrayOf<Class<*>>()).isSupported) {
            return
        }
        // Both calls are no-ops until providerContentViewHolder has created the holder, as during
        // the first updataView from init.
        contentViewHolder?.discountInfoList = discountInfoList
        contentViewHolder?.refreshView()
    }

    fun refreshView(isSwitchPayType: Boolean = true) {
        // The Boolean is handed to the proxy as a byte, 1 or 0.
        if (PatchProxy.proxy(arrayOf<Any?>((if (isSwitchPayType) 1 else 0).toByte()), this, changeQuickRedirect, false, 19640, arrayOf<Class<*>>(Boolean::class.java)).isSupported) {
            return
        }
        updataView()
        // The default is true, so a plain refreshView() also rebuilds the bottom holder from the
        // current policy.
        if (isSwitchPayType)
            refreshBottomViewHolder(getCardValidatePolicy())
    }

    override fun updataView() {
        if (PatchProxy.proxy(emptyArray<Any?>(), this, changeQuickRedirect, false, 19639, arrayOf<Class<*>>()).isSupported) {
            return
        }
        // Substring match on the status text, so a status of "12" counts as expired just as "2"
        // does.
        if (cacheBean?.selectPayInfo?.selectCardModel?.bankCardInfo?.status?.contains("2") == true) {//过期卡不可用
            payFrontInvocation?.ordinaryPayViewHolders?.PayTypeCardOverdueViewHolder()?.getView()?.let {
                ViewUtil.recycleView(it)
            }
            tipsView?.let {
                val params = it.layoutParams as? LinearLayout.LayoutParams
                // Leaves an 11 dp gap below the tips area while the notice is shown. The else
                // branch resets it to 0.
                params?.bottomMargin = PayViewUtil.dip2Pixel(11)
                // Reassigning applies the changed margin. Views whose params are not LinearLayout
                // params are left untouched.
                if (params != null) {
                    it.layoutParams = params
                }
            }
            mountView(tipsView, payFrontInvocation?.ordinaryPayViewHolders?.PayTypeCardOverdueViewHolder())
        } else {
            tipsView?.let {
                val params = it.layoutParams as? LinearLayout.LayoutParams
                params?.bottomMargin = PayViewUtil.dip2Pixel(0)
                if (params != null) {
                    it.layoutParams = params
                }
            }
            payFrontInvocation?.ordinaryPayViewHolders?.PayTypeCardOverdueViewHolder()?.getView()?.let {
                ViewUtil.recycleView(it)
            }
        }
        // Runs in both branches, so discounts refresh whether or not the card is expired.
        refreshCardDiscountViewHolder()
    }
}

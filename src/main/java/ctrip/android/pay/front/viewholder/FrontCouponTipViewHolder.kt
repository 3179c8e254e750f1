/*
 * Drives a single coupon tip TextView for one payment type during front payment. The init block
 * copies the payment type's discount list and current discount into the inherited fields.
 * refreshDiscountTip then records the current discount as lastSelectDiscount, hides the tip when
 * there is neither a discount nor a list, and otherwise filters and delegates to
 * refreshDiscountInfo. refreshDiscountInfo shows either the formatted discount title in orange on
 * the rule background, or grey status text with no background.
 */
package ctrip.android.pay.front.viewholder

import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.android.pay.R
import ctrip.android.pay.business.viewmodel.PayTypeModel
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.viewholder.CouponTipBaseViewHolder
import ctrip.android.pay.view.viewmodel.PayDiscountItemModel

/**
 * 前置支付的优惠券tip
 * @param payTypeModel 支付通道模型
 */
class FrontCouponTipViewHolder(fragmentManager: FragmentManager?,
                               mCacheBean: PaymentCacheBean?,
                               private val mCouponTipTv: TextView?,
                               val payTypeModel: PayTypeModel?) : CouponTipBaseViewHolder(fragmentManager, mCacheBean) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * With a null payTypeModel, both discountInfoList and mDiscountInformationModel end up null.
     */
    init {
        discountInfoList = payTypeModel?.discountInfoList
        addNoUseDiscountItem()
        mDiscountInformationModel = payTypeModel?.discountInformationModel
    }

    /**
     * A null TextView makes every step a no-op. Otherwise the tip is made visible and gets the
     * text, the colour and the rule background.
     */
    private fun refreshCouponTipTv(couponTipTvText: CharSequence, textColor: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(couponTipTvText, textColor), this, changeQuickRedirect, false, 19592, arrayOf<Class<*>>(CharSequence::class.java, Integer.TYPE)).isSupported) {
            return
        }
        if (mCouponTipTv != null) {
            mCouponTipTv.visibility = View.VISIBLE
        }
        if (mCouponTipTv != null) {
            mCouponTipTv.text = couponTipTvText
        }
        if (mCouponTipTv != null) {
            mCouponTipTv.setTextColor(textColor)
        }
        if (mCouponTipTv != null) {
            mCouponTipTv.background = PayResourcesUtil.getDrawable(R.drawable.pay_rule_back_shape)
        }
    }

    /**
     * Returns true on both branches. With a discount model it shows the formatted title via
     * refreshCouponTipTv. Without one, it shows grey text over a cleared background.
     */
    private fun refreshDiscountInfo(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19589, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as Boolean
        }
        resetColorSetting()
        return if (mDiscountInformationModel != null) {
            // A null discountTitle is formatted as an empty string, so the tip is still shown.
            refreshCouponTipTv(DiscountUtils.formatDiscountRule(mDiscountInformationModel?.discountTitle
                    ?: ""), PayResourcesUtil.getColor(R.color.pay_color_ff7700))
            true
        } else {
            // 上次选中的优惠在列表中且有状态描述时展示该描述，否则展示不满足条件的文案
            mCouponTipTv?.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_999999))
            resetColorSetting()
            val selectDiscount =
                    discountInfoList?.firstNotNullOfOrNull {
                        // This cast assumes every list entry is a PayDiscountItemModel; any other
                        // type throws ClassCastException.
                        val disInfo = it as PayDiscountItemModel
                        // Only the entry whose pDiscountInformationModel equals
                        // lastSelectDiscount, and whose statusDesc is not blank, is picked; the
                        // first such entry wins. With no last selection, no entry matches.
                        if (payTypeModel?.lastSelectDiscount != null && payTypeModel?.lastSelectDiscount == disInfo.pDiscountInformationModel) {
                            if (!disInfo.statusDesc.isNullOrBlank()) {
                                return@firstNotNullOfOrNull disInfo
                            }
                        }
                        return@firstNotNullOfOrNull null
                    }
            if (selectDiscount != null && !selectDiscount.statusDesc.isNullOrBlank()) {
                mCouponTipTv?.text = selectDiscount.statusDesc
            } else {
                // Fixed fallback text is shown when no remembered discount has a status
                // description.
                mCouponTipTv?.text = "该卡不满足优惠使用条件"
            }
            true
        }
    }

    /**
     * Removes only the background; the text colour is left as it was.
     */
    private fun resetColorSetting() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19590, arrayOf<Class<*>>()).isSupported) {
            return
        }
        mCouponTipTv?.background = null
    }

    private fun setDefaultColors() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19591, arrayOf<Class<*>>()).isSupported) {
            return
        }
        mCouponTipTv?.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_ff7700))
    }

    /**
     * 刷新下单的优惠券的内容
     */
    override fun refreshDiscountTip():Boolean {
        // If a patch handles this call, its Boolean result is returned directly.
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19588, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (mDiscountInformationModel != null) {
            // Remembering the current discount lets a later refresh with no discount look up its
            // status description in the list.
            payTypeModel?.lastSelectDiscount = mDiscountInformationModel
        }
        // Returns false and hides the tip only when there is no discount and the list is null or
        // empty. A non-empty list keeps the tip visible even without a discount.
        if (mDiscountInformationModel == null) {
            if (discountInfoList.isNullOrEmpty()) {
                mCouponTipTv?.visibility = View.GONE
                return false
            }
        }
        mCouponTipTv?.visibility = View.VISIBLE
        if (mDiscountInformationModel == null) {
            // This path needs mCacheBean to be non-null, or the !! throws NullPointerException. It
            // runs only when no discount is selected.
            filterDiscount(discountInfoList, mDiscountInformationModel, mCacheBean!!)
        }
        refreshDiscountInfo()
        // True means the tip is visible, since refreshDiscountInfo always shows text on either
        // branch.
        return true
    }
}

/*
 * Binds the discount tip row of a payment-type item. The constructor finds the tip views inside
 * the given parent layout, copies the discount list and current discount from the PayTypeModel
 * into the base holder's state, and registers the holder as click listener on the row's root.
 * refreshDiscountTip is the entry point: it hides the row when there is neither a current discount
 * nor any listed discount, otherwise marks listed items as selected by key, then calls
 * refreshDiscountInfo. That method first clears backgrounds and hides the second text and divider,
 * then shows either the current discount in orange styling or a grey row with a status message or
 * fallback text.
 */
package ctrip.android.pay.view.viewholder

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.R
import ctrip.android.pay.business.utils.PayCouponUtil
import ctrip.android.pay.business.viewmodel.PayTypeModel
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.Views
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.foundation.FoundationContextHolder

class CouponTipViewHolder2 : CouponTipBaseViewHolder {

    private val mCouponTipParent: LinearLayout?
    var mCouponTipTv: TextView
    var mCouponTipTv2: TextView
    var imageMoreDiscount: SVGImageView
    var dividerView: View
    var rightDiscountRoot: View
    val payTypeModel: PayTypeModel

    constructor(fragmentManager: FragmentManager?, mCacheBean: PaymentCacheBean?, mCouponTipParent: LinearLayout?, payTypeModel: PayTypeModel) : super(fragmentManager, mCacheBean) {
        this.mCouponTipParent = mCouponTipParent
        this.payTypeModel = payTypeModel

        mCouponTipTv = Views.findViewById(mCouponTipParent, R.id.payv2_tv_discount_desc) as TextView
        mCouponTipTv2 = Views.findViewById(mCouponTipParent, R.id.payv2_tv_discount_desc2) as TextView
        dividerView = Views.findViewById(mCouponTipParent, R.id.payv2_discount_split_view) as View
        rightDiscountRoot = Views.findViewById(mCouponTipParent, R.id.payv2_discount_right_root) as View
        imageMoreDiscount = Views.findViewById(mCouponTipParent, R.id.payv2_image_more_discount) as SVGImageView
        // The arrow is only forced visible for pay types 1 and 2; for other types it keeps
        // whatever visibility the layout gives it.
        if (payTypeModel.payType == 2 || payTypeModel.payType == 1) {
            imageMoreDiscount.visibility = View.VISIBLE
        }

        discountInfoList = payTypeModel.discountInfoList
        // Runs after discountInfoList is assigned, so it works on this pay type's list rather than
        // an empty one.
        addNoUseDiscountItem()
        mDiscountInformationModel = payTypeModel.discountInformationModel

        val rootView = mCouponTipParent?.findViewById<LinearLayout>(R.id.payv2_discount_linear_root)
        // Passing this as the listener means row clicks are handled by the base holder's click
        // handling.
        rootView?.setOnClickListener(this)
    }

    private fun refreshCouponTipTv(couponTipTvText: CharSequence?, textColor: Int) {
        mCouponTipTv.visibility = View.VISIBLE
        mCouponTipTv.text = couponTipTvText
        mCouponTipTv.setTextColor(textColor)
    }

    /**
     * Always returns true; the first branch covers a current discount, the rest covers the case
     * with none.
     */
    private fun refreshDiscountInfo(): Boolean {
        resetColorSetting()

        mDiscountInformationModel?.let {
            mDiscountInformationModel?.let {
                val couponBackExtendModel = it.couponBackExtendModel
                val pBackColoringResult = PayCouponUtil.backgroudColoring(couponBackExtendModel, mCouponTipParent, mCouponTipTv, mCouponTipTv2, dividerView, rightDiscountRoot)
                // When the extended background coloring reports false, default orange styling is
                // applied and the formatted discount title is shown, using an empty string if the
                // title is null.
                if (!pBackColoringResult) {
                    setDefaultColors()
                    refreshCouponTipTv(DiscountUtils.formatDiscountRule(mDiscountInformationModel?.discountTitle ?: ""),
                            PayResourcesUtil.getColor(R.color.pay_color_ff7701))
                }
            }
            imageMoreDiscount.setSvgPaintColor(PayResourcesUtil.getColor(R.color.pay_color_FF7700))
            imageMoreDiscount.setSvgSrc(R.raw.pay_arraw_right, FoundationContextHolder.context);
            return true
        }

        mCouponTipTv.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_999999))
        imageMoreDiscount.setSvgPaintColor(PayResourcesUtil.getColor(R.color.pay_color_999999))
        imageMoreDiscount.setSvgSrc(R.raw.pay_arraw_right, FoundationContextHolder.context)

        // Clears styling again before the grey background is applied, so nothing from the coloring
        // utility remains.
        resetColorSetting()
        mCouponTipParent?.background = PayResourcesUtil.getDrawable(R.drawable.pay_rule_back_gray_shape)
        // Picks the first listed discount whose model equals the last selected discount and whose
        // status description is not blank; with no such item the result is null.
        val targetDiscount = discountInfoList?.firstOrNull {
            val result = it.let { discountModel ->
                payTypeModel.lastSelectDiscount?.equals(discountModel.pDiscountInformationModel)
            } ?: false
            result && !it.statusDesc.isNullOrBlank()
        }
        // Example: no match and pay type 2 shows payTypeModel.rule; no match and any other type
        // shows the fixed message; a match shows its statusDesc.
        if (targetDiscount?.statusDesc.isNullOrBlank()) {
            if (payTypeModel.payType == 2) {
                mCouponTipTv.text = payTypeModel.rule
            } else {
                mCouponTipTv.text = "\u8be5\u5361\u4e0d\u6ee1\u8db3\u4f18\u60e0\u4f7f\u7528\u6761\u4ef6"
            }
        } else {
            mCouponTipTv.text = targetDiscount?.statusDesc
        }
        return true;
    }

    /**
     * Each refresh starts from this blank state, because the coloring utility or default styling
     * may have set backgrounds and shown these views earlier.
     */
    private fun resetColorSetting() {
        mCouponTipParent?.background = null
        mCouponTipTv.background = null
        mCouponTipTv2.background = null
        rightDiscountRoot.background = null
        dividerView.visibility = View.GONE
        mCouponTipTv2.visibility = View.GONE
    }

    private fun setDefaultColors() {
        mCouponTipParent?.background = PayResourcesUtil.getDrawable(R.drawable.pay_rule_back_shape)
        mCouponTipTv.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_ff7701))
        mCouponTipTv2.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_ff7701))
        mCouponTipTv2.setBackgroundColor(Color.WHITE);
    }

    /**
     * 显示TipTV
     */
    override fun refreshDiscountTip(): Boolean {
        // Storing the current discount lets a later refresh, when the current discount is null,
        // find that discount's status text in refreshDiscountInfo.
        if (mDiscountInformationModel != null) {
            payTypeModel.lastSelectDiscount = mDiscountInformationModel;
        }
        if (mDiscountInformationModel == null && (discountInfoList.isNullOrEmpty())) {
            //无优惠券、无优惠券验证，隐藏
            mCouponTipParent?.visibility = View.GONE
            return false
        } else {
            mCouponTipParent?.visibility = View.VISIBLE
        }

        discountInfoList?.forEach {
            var selfKey: String? = null
            var onAndSell = it?.pDiscountInformationModel?.discountKey
            if (mDiscountInformationModel != null) {
                selfKey = mDiscountInformationModel?.discountKey
            }
            // With no current discount selfKey stays null, so only items whose own key is also
            // null are marked selected.
            it.isSelected = selfKey == onAndSell
        }
        if (mDiscountInformationModel == null) {
            // mCacheBean!! throws when the holder was built with a null cache bean and no current
            // discount exists.
            filterDiscount(discountInfoList, mDiscountInformationModel, mCacheBean!!)
        }
        refreshDiscountInfo()
        return true
    }
}

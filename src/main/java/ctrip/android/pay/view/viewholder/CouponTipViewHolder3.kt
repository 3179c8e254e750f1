/*
 * Builds the row of discount chips shown for one pay type inside a FlexboxLayout. The init block
 * loads the current selection and the discount lists from the PayTypeModel into this holder and
 * its base class, then calls addNoUseDiscountItem. refreshDiscountView syncs selection flags,
 * clears the parent and inflates one chip per available discount and then one per unavailable
 * discount. Each chip passes through refreshDiscountTip and refreshDiscountInfo, which reset its
 * styling and then apply either the promotional look or a grey look with a status message. This
 * holder is set as the click listener on every chip.
 */
package ctrip.android.pay.view.viewholder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.google.android.flexbox.FlexboxLayout

import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.R
import ctrip.android.pay.business.utils.PayCouponUtil
import ctrip.android.pay.business.viewmodel.PayTypeModel
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.util.Views
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.viewmodel.PayDiscountItemModel
import ctrip.foundation.FoundationContextHolder

class CouponTipViewHolder3(fragmentManager: FragmentManager?, mCacheBean: PaymentCacheBean?, mCouponTipParent: FlexboxLayout?, payTypeModel: PayTypeModel) : CouponTipBaseViewHolder(fragmentManager, mCacheBean) {
    private val mCouponTipParent: FlexboxLayout? = mCouponTipParent
    /**
     * Discounts drawn with the available styling; a null list draws no available chips.
     */
    var mDiscountInfos: ArrayList<PayDiscountInfo>? = null
    /**
     * Discounts drawn grey, always after the available ones.
     */
    var mNotAvailableDiscountInfos: ArrayList<PayDiscountInfo>? = null
    val payTypeModel: PayTypeModel = payTypeModel
    /**
     * Inflates with a null parent, so the caller supplies layout params; the return value is never
     * null in practice but is typed nullable for ViewUtil.recycleView.
     */
    private fun createDiscountView(discountInfo: PayDiscountInfo?, isLast: Boolean, isAvailable: Boolean): View? {
        val discountView = LayoutInflater.from(FoundationContextHolder.context).inflate(R.layout.payv2_discount_linear_root, null)
        val mCouponTipTv: TextView = Views.findViewById(discountView, R.id.payv2_tv_discount_desc) as TextView
        val mCouponTipTv2: TextView = Views.findViewById(discountView, R.id.payv2_tv_discount_desc2) as TextView
        val dividerView = Views.findViewById(discountView, R.id.payv2_discount_split_view) as View
        val rightDiscountRoot = Views.findViewById(discountView, R.id.payv2_discount_right_root) as View
        val moreImage: SVGImageView = Views.findViewById(discountView, R.id.payv2_image_more_discount) as SVGImageView
        // isLast is computed per list, so with payType 2 and three available plus one unavailable
        // discount, the third available chip and the single unavailable chip both show the arrow.
        if ((payTypeModel.payType == 2 || payTypeModel.payType == 1) && isLast) {
            moreImage.visibility = View.VISIBLE
        }
        refreshDiscountTip(discountInfo, mCouponTipTv, mCouponTipTv2, dividerView, rightDiscountRoot, moreImage, discountView as? ViewGroup, isAvailable)
        // The listener goes on the view with this id found within the inflated layout, so the
        // click is handled by this holder.
        discountView?.findViewById<View?>(R.id.payv2_discount_linear_root)?.setOnClickListener(this)
        return discountView
    }

    private fun refreshCouponTipTv(couponTipTvText: CharSequence?, textColor: Int, mCouponTipTv: TextView?) {
        mCouponTipTv?.visibility = View.VISIBLE
        mCouponTipTv?.setText(couponTipTvText)
        mCouponTipTv?.setTextColor(textColor)
    }

    /**
     * Returns true on both branches; callers only use it for its side effects on the views.
     */
    private fun refreshDiscountInfo(discountInfo: PayDiscountInfo?, mCouponTipTv: TextView, mCouponTipTv2: TextView, dividerView: View,
                                    rightDiscountRoot: View, imageMoreDiscount: SVGImageView, discountContainer: ViewGroup?, isAvailable: Boolean): Boolean {
        // Reset first so the chip starts from a blank background before either branch styles it.
        resetColorSetting(mCouponTipTv, mCouponTipTv2, dividerView, rightDiscountRoot, discountContainer)
        if (discountInfo != null && isAvailable) {
            // When backgroudColoring reports that custom coloring was applied, the default shape,
            // orange text and formatted title are skipped.
            val isBackgroudOpen = PayCouponUtil.backgroudColoring(discountInfo.couponBackExtendModel, discountContainer, mCouponTipTv, mCouponTipTv2, dividerView, rightDiscountRoot)
            if (!isBackgroudOpen) {
                setDefaultColors(mCouponTipTv, mCouponTipTv2, discountContainer)
                refreshCouponTipTv(DiscountUtils.formatDiscountRule(discountInfo.discountTitle
                        ?: ""), PayResourcesUtil.getColor(R.color.pay_color_ff7701), mCouponTipTv)
            }
            imageMoreDiscount.setSvgPaintColor(PayResourcesUtil.getColor(R.color.pay_color_FF7700))
            imageMoreDiscount.setSvgSrc(R.raw.pay_arraw_right, FoundationContextHolder.context)
            return true
        }
        // Unavailable or null discount: grey text and grey arrow, then a grey rule background.
        mCouponTipTv.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_999999))
        imageMoreDiscount.setSvgPaintColor(PayResourcesUtil.getColor(R.color.pay_color_999999))
        imageMoreDiscount.setSvgSrc(R.raw.pay_arraw_right, FoundationContextHolder.context)
        // Runs again after the text color change; it only clears backgrounds and hides views, so
        // the grey color set above survives.
        resetColorSetting(mCouponTipTv, mCouponTipTv2, dividerView, rightDiscountRoot, discountContainer)
        discountContainer?.background = PayResourcesUtil.getDrawable(R.drawable.pay_rule_back_gray_shape)
        // Takes the statusDesc of the first list entry whose discountKey matches this discount and
        // has non-blank text.
        val message = discountInfoList?.find { it.pDiscountInformationModel?.discountKey == discountInfo?.discountKey && !it.statusDesc.isNullOrBlank() }?.statusDesc
        // Fallback order: matched status text, then the pay type's rule when payType is 2, then a
        // fixed default message.
        if (!message.isNullOrBlank())
            mCouponTipTv.text = message
        else if (payTypeModel.payType == 2)
            mCouponTipTv.text = payTypeModel.rule
        else
            mCouponTipTv.text = "该卡不满足优惠使用条件"
        return true
    }

    private fun refreshDiscountTip(discountInfo: PayDiscountInfo?, mCouponTipTv: TextView, mCouponTipTv2: TextView,
                                   dividerView: View, rightDiscountRoot: View, imageMoreDiscount: SVGImageView,
                                   discountContainer: ViewGroup?, isAvailable: Boolean): Boolean {
        // The chip is hidden only when both the discount and the whole discount list are missing;
        // a null discount with a non-empty list still shows, using the grey branch.
        if (discountInfo == null && discountInfoList.isNullOrEmpty()) {
            discountContainer?.visibility = View.GONE
            return false
        }
        discountContainer?.visibility = View.VISIBLE
        if (!isAvailable) {
            // Unavailable chips run filterDiscount first; mCacheBean must be non-null here or the
            // !! throws a NullPointerException.
            filterDiscount(discountInfoList, mDiscountInformationModel, mCacheBean!!)
        }
        refreshDiscountInfo(discountInfo, mCouponTipTv, mCouponTipTv2, dividerView, rightDiscountRoot, imageMoreDiscount, discountContainer, isAvailable)
        return true
    }

    /**
     * Touches only backgrounds and visibility, never text colors, so callers set colors after
     * calling it.
     */
    private fun resetColorSetting(mCouponTipTv: TextView, mCouponTipTv2: TextView, dividerView: View, rightDiscountRoot: View, discountContainer: ViewGroup?) {
        discountContainer?.background = null//清掉shape
        mCouponTipTv.background = null
        mCouponTipTv2.background = null
        rightDiscountRoot.background = null
        dividerView.visibility = View.GONE
        mCouponTipTv2.visibility = View.GONE
    }

    private fun setDefaultColors(mCouponTipTv: TextView, mCouponTipTv2: TextView, discountContainer: ViewGroup?) {
        discountContainer?.background = PayResourcesUtil.getDrawable(R.drawable.pay_rule_back_shape)
        mCouponTipTv.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_ff7701))
        mCouponTipTv2.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_ff7701))
        mCouponTipTv2.setBackgroundColor(Color.WHITE)
    }

    /**
     * 同步当前选中的优惠并重建可用与不可用优惠的视图
     */
    fun refreshDiscountView() {
        // A null current selection leaves the previously remembered selection in place.
        if (mDiscountInformationModel != null)
            payTypeModel.lastSelectDiscount = mDiscountInformationModel
        // Flags each list entry by comparing its discountKey with the current selection's key.
        discountInfoList?.forEach { it.isSelected = mDiscountInformationModel?.discountKey == it?.pDiscountInformationModel?.discountKey }
        // Clearing before rebuilding keeps repeated calls from stacking duplicate chips.
        if (mCouponTipParent != null && mCouponTipParent.childCount > 0) {
            mCouponTipParent?.removeAllViews()
        }
        mDiscountInfos?.forEachIndexed { index, discountInfo ->
            val discountView = createDiscountView(discountInfo, index == (mDiscountInfos?.size ?: 0) - 1, true)
            val params = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Each chip gets 2dp above and below and 6dp on its right, with no left margin.
            params.setMargins(0, ViewUtil.dp2px(2), ViewUtil.dp2px(6), ViewUtil.dp2px(2))
            mCouponTipParent?.addView(ViewUtil.recycleView(discountView), params)
        }
        mNotAvailableDiscountInfos?.forEachIndexed { index, discountInfo ->
            val discountView = createDiscountView(discountInfo, index == (mNotAvailableDiscountInfos?.size
                    ?: 0) - 1, false)
            val params = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.setMargins(0, ViewUtil.dp2px(2), ViewUtil.dp2px(6), ViewUtil.dp2px(2))
            mCouponTipParent?.addView(ViewUtil.recycleView(discountView), params)
        }
    }


    /**
     * Runs after the property initializers, so payTypeModel is already assigned; the fields must
     * be filled before addNoUseDiscountItem is called.
     */
    init {
        mDiscountInformationModel = payTypeModel.discountInformationModel
        mDiscountInfos = payTypeModel.discountInformationModels
        discountInfoList = payTypeModel.discountInfoList
        mNotAvailableDiscountInfos = payTypeModel.notAvailableDiscounts
        addNoUseDiscountItem()
    }
}

/*
 * Draws coupon back-tag labels onto views and answers small coupon questions: whether a minimum
 * amount is met, whether a discount is a customer discount, and whether it is left out of
 * calculation. parseCouponBackExtend turns a JSON string into a CouponBackExtendModel and reports
 * through its callback whether every required color and tag is present. backgroudColoring takes
 * such a model and passes its first two tags to refreshCouponTipTvs. That method sets the text and
 * font color, then uses getBackgroundDrawable to pick the background. The object keeps no state
 * between calls.
 */
package ctrip.android.pay.business.utils

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView

import com.alibaba.fastjson.JSON

import ctrip.android.pay.business.R
import ctrip.android.pay.foundation.server.model.CouponBackExtendModel
import ctrip.android.pay.foundation.server.model.CouponbackTagModel
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil

object PayCouponUtil {

    /**
     * Returns a ColorDrawable when no border color is given, otherwise a tinted
     * pay_rule_back_shape GradientDrawable; returns null only when there is no border and the
     * background color does not parse.
     */
    private fun getBackgroundDrawable(
        tagBorderColor: String?,
        tagBackColor: String?
    ): Drawable? {
        val backgroundColor = ViewUtil.parseColor(tagBackColor)
        // The border color's value is never applied; only whether it is blank decides which kind
        // of drawable is built.
        if (tagBorderColor.isNullOrBlank()) {
            return if (backgroundColor != null) {
                ColorDrawable(backgroundColor)
            } else {
                null
            }
        } else {
            // mutate() keeps setColor from changing other drawables loaded from the same resource;
            // a resource that is not a GradientDrawable yields null.
            val gradientDrawable = PayResourcesUtil.getDrawable(R.drawable.pay_rule_back_shape)
                ?.mutate() as? GradientDrawable
            // When the background color does not parse, the shape keeps the color defined in its
            // resource.
            backgroundColor?.let { gradientDrawable?.setColor(it) }
            return gradientDrawable
        }
    }

    /**
     * 刷新标签样式
     */
    private fun refreshCouponTipTvs(
        couponbackTagModel: CouponbackTagModel?,
        textView: TextView?,
        rootView: View? = null
    ) {
        // Does nothing when either the view or the tag is null. Otherwise the background goes on
        // rootView when one is given, and on the TextView itself when not.
        textView?.let { tv ->
            couponbackTagModel?.let { model ->
                tv.visibility = View.VISIBLE
                tv.text = model.content
                val fontColor = ViewUtil.parseColor(model.fontColor)
                if (fontColor != null) {
                    tv.setTextColor(fontColor)
                }
                (rootView ?: textView).background = getBackgroundDrawable(model.tagBorderColor, model.backgroundColor)
            }
        }
    }

    /**
     * 根据styleModel中的内容渲染后面的标签样式
     */
    fun backgroudColoring(
        styleModel: CouponBackExtendModel?,
        mCouponTipParent: View?,
        mCouponTipTv: TextView?,
        mCouponTipTv2: TextView?,
        dividerView: View?,
        rightDiscountRoot: View?
    ): Boolean {
        // 如果不需要背景颜色，那么粘连label也都不需要
        styleModel ?: return false
        mCouponTipParent?.visibility = View.VISIBLE

        // Example: with two tags the divider is shown, tag 0 styles mCouponTipTv and tag 1 styles
        // mCouponTipTv2 with its background on rightDiscountRoot. With one tag, that tag's
        // background covers the whole mCouponTipParent.
        if (styleModel.backTagList.size == 2) {
            dividerView?.visibility = View.VISIBLE
        }

        // Tags after index 1 are ignored. The method returns true whenever styleModel is non-null,
        // even when the list is empty.
        styleModel.backTagList.forEachIndexed { index, tagModel ->
            when (index) {
                0 -> {
                    refreshCouponTipTvs(
                        couponbackTagModel = tagModel,
                        textView = mCouponTipTv,
                        rootView = if (styleModel.backTagList.size == 1) mCouponTipParent else null
                    )
                }
                1 -> {
                    refreshCouponTipTvs(
                        couponbackTagModel = tagModel,
                        textView = mCouponTipTv2,
                        rootView = rightDiscountRoot
                    )
                }
            }
        }

        return true
    }

    /**
     * 计算优惠券是否可用
     * @param discountModel 优惠券
     * @param amount 金额
     */
    fun isCouponCanUsed(discountModel: PDiscountInformationModel?, amount: Long): Boolean {
        // A null model counts as minimum 0. The check is inclusive, so a minimum of 100 with an
        // amount of 100 is usable.
        return (discountModel?.availableMinAmount ?: 0L) <= amount
    }

    /**
     * 判断是否是客户券
     */
    fun isCustomerDiscount(discountModel: PDiscountInformationModel?): Boolean {
        var isCustomerDiscount = false
        discountModel?.apply {
            // A discount is a customer discount when discountType is 4 or 1 and methodId is 2; a
            // null model gives false.
            if ((discountType == 4 || discountType == 1)
                && methodId == 2
            ) {
                isCustomerDiscount = true
            }
        }
        return isCustomerDiscount
    }

    /**
     * 判断是否不需要参与计算
     */
    fun isNotNeedCalculate(discountModel: PDiscountInformationModel?): Boolean {
        // A null model counts as not needing calculation. A non-null model qualifies only with
        // discountType 4 and methodId 2, which is a subset of the customer-discount case.
        var isNotNeedCalculate = discountModel == null
        discountModel?.apply {
            if (discountType == 4 && methodId == 2) {
                isNotNeedCalculate = true
            }
        }
        return isNotNeedCalculate
    }

    /**
     * 解析couponBackExtend，校验解析后数据是否完整
     */
    fun parseCouponBackExtend(
        couponBackExtend: String?,
        action: (result: Boolean, couponBackExtendModel: CouponBackExtendModel?) -> Unit
    ) {
        // The callback runs exactly once and synchronously. Blank input, a failed check and any
        // parse exception all report false with a null model.
        if (couponBackExtend.isNullOrBlank()) {
            action(false, null)
        } else {
            try {
                val couponBackExtendModel: CouponBackExtendModel
                        = JSON.parseObject(couponBackExtend, CouponBackExtendModel::class.java)
                // The model is valid only when icoColor, backgroundColorStart and
                // backgroundColorEnd all parse, backTagList is non-empty, and every tag has
                // non-empty content and a parsable fontColor. A null tag fails the check, while
                // tag background and border colors are not checked.
                if (!(ViewUtil.parseColor(couponBackExtendModel.icoColor) == null
                        || ViewUtil.parseColor(couponBackExtendModel.backgroundColorStart) == null
                        || ViewUtil.parseColor(couponBackExtendModel.backgroundColorEnd) == null
                        || couponBackExtendModel.backTagList.isNullOrEmpty()
                        || couponBackExtendModel.backTagList.find {
                            it?.content.isNullOrEmpty()
                                    || ViewUtil.parseColor(it?.fontColor) == null
                        } != null
                        )) {
                    action(true, couponBackExtendModel)
                } else {
                    action(false, null)
                }
            } catch (e: Exception) {
                action(false, null)
            }

        }
    }
}

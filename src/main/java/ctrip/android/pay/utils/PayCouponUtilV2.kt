/*
 * Checks discounts and applies coupon styling to their views. parseCouponBackExtend turns a JSON
 * string into a CouponBackExtendModel and tells its callback whether every color and tag in it is
 * usable. backgroudColoring takes such a model, shows the tip area and hands up to two tags to
 * refreshCouponTipTvs. That method sets each tag's text and font color and a background built by
 * getBackgroundDrawable. The remaining methods are stand-alone checks on a PayDiscountInfo, and
 * every method first lets PatchProxy return a patched result instead of running its own body.
 */
package ctrip.android.pay.utils

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.R
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.server.model.CouponBackExtendModel
import ctrip.android.pay.foundation.server.model.CouponbackTagModel
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil

import kotlin.jvm.functions.Function2

object PayCouponUtilV2 {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    // 设置优惠券的背景色
    private fun getBackgroundDrawable(tagBorderColor: String?, tagBackColor: String?): Drawable? {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(tagBorderColor, tagBackColor), this, changeQuickRedirect, false, 21255, arrayOf<Class<*>?>(String::class.java, String::class.java))
        if (proxy.isSupported) {
            return proxy.result as Drawable?
        }
        // Only the presence of a border color is tested, never its value. With one, the result is
        // pay_rule_back_shape filled with the background color; without one, it is a plain
        // ColorDrawable, or null when the background color does not parse.
        val indexColor = ViewUtil.parseColor(tagBackColor)
        return if (!tagBorderColor.isNullOrBlank()) {
            // mutate() gives this drawable its own state, so setting the fill color here does not
            // recolor other drawables loaded from the same resource.
            val pay_rule_back_shape = PayResourcesUtil.getDrawable(R.drawable.pay_rule_back_shape)?.mutate() as GradientDrawable
            indexColor?.let { pay_rule_back_shape.setColor(it) }
            pay_rule_back_shape
        } else {
            indexColor?.let {
                ColorDrawable(it)
            }
        }
    }
    
    /**
     * Does nothing when the tag or the text view is null. The background goes on rootView, or on
     * the text view itself when rootView is null.
     */
    private fun refreshCouponTipTvs(couponbackTagModel: CouponbackTagModel?, textView: TextView?, rootView: View? = null) {
        if (PatchProxy.proxy(arrayOf<Any?>(couponbackTagModel, textView, rootView), this, changeQuickRedirect, false, 21253, arrayOf<Class<*>?>(CouponbackTagModel::class.java, TextView::class.java, View::class.java)).isSupported) {
            return 
        } else {
            if ( textView == null || couponbackTagModel == null) return
            textView.visibility = View.VISIBLE
            textView.text = couponbackTagModel.content
            ViewUtil.parseColor(couponbackTagModel.fontColor)?.let {
                textView.setTextColor(it)
            }
            (rootView ?: textView)?.background = getBackgroundDrawable(couponbackTagModel.tagBorderColor,couponbackTagModel.backgroundColor)
        }
    }

    /**
     * Returns false only when styleModel is null and true in every other case, even when no tag
     * gets drawn.
     */
    fun backgroudColoring(
        styleModel: CouponBackExtendModel?,
        mCouponTipParent: View?,
        mCouponTipTv: TextView?,
        mCouponTipTv2: TextView?,
        dividerView: View?,
        rightDiscountRoot: View?): Boolean {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(styleModel, mCouponTipParent, mCouponTipTv, mCouponTipTv2, dividerView, rightDiscountRoot), this, changeQuickRedirect, false, 21252, arrayOf<Class<*>?>(CouponBackExtendModel::class.java, View::class.java, TextView::class.java, TextView::class.java, View::class.java, View::class.java))
        if (proxy.isSupported) {
            return proxy.result as Boolean
        } else {
            if (null == styleModel || styleModel == null) return false
            mCouponTipParent?.visibility = View.VISIBLE
            // The divider shows only for exactly two tags. With three or more tags it stays as it
            // was, and the when below ignores every tag past the second.
            if (styleModel.backTagList.size == 2) {
                dividerView?.visibility = View.VISIBLE
            }
            styleModel.backTagList.forEachIndexed { index, couponbackTagModel ->
                when(index){
                    // With a single tag, the whole tip parent takes its background. With two tags,
                    // null is passed, so the first tag's background lands on mCouponTipTv while
                    // the second tag's goes on rightDiscountRoot.
                    0 -> refreshCouponTipTvs(couponbackTagModel, mCouponTipTv, if(styleModel.backTagList.size ==1) mCouponTipParent else null)
                    1 -> refreshCouponTipTvs(couponbackTagModel, mCouponTipTv2, rightDiscountRoot)
                }
            }
            return true
        }
    }
    
    // 优惠券能否使用
    fun isCouponCanUsed(discountModel: PayDiscountInfo?, amount: Long): Boolean {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(discountModel, amount), this, changeQuickRedirect, false, 21250, arrayOf<Class<*>?>(PayDiscountInfo::class.java, java.lang.Long.TYPE))
        // Usable when availableMinAmount, after PayAmountUtils.formatY2F, is at most amount; a
        // converted minimum of 1000 accepts an amount of 1000 but not 999.
        return if (proxy.isSupported) {
            proxy.result as Boolean
        } else PayAmountUtils.formatY2F(discountModel?.availableMinAmount) <= amount
    }
    
    // 优惠类型为4且methodId为2
    fun isCustomerDiscount(discountModel: PayDiscountInfo?): Boolean {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(discountModel), this, changeQuickRedirect, false, 21249, arrayOf<Class<*>?>(PayDiscountInfo::class.java))
        // A null model gives false here, whereas isNotNeedCalculate treats null as true.
        return if (proxy.isSupported) {
            proxy.result as Boolean
        } else discountModel != null && discountModel.discountType == 4 && discountModel.methodId == 2
    }
    
    // 是否需要计算
    fun isNotNeedCalculate(discountModel: PayDiscountInfo?): Boolean {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(discountModel), this, changeQuickRedirect, false, 21248, arrayOf<Class<*>?>(PayDiscountInfo::class.java))
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        // Both a null model and type 4 with methodId 2 give true, which makes getSortAmount rank
        // such discounts by estimatedValue.
        return (discountModel == null || (discountModel.discountType == 4 && discountModel.methodId == 2))
    }
    // 解析背景色

    fun parseCouponBackExtend(couponBackExtend: String?, action: (isParserSuccess: Boolean, model: CouponBackExtendModel?) -> Unit){
        val proxy = PatchProxy.proxy(arrayOf<Any?>(couponBackExtend, action), this, changeQuickRedirect, false, 21251, arrayOf<Class<*>?>(String::class.java, Function2::class.java))
        if (proxy.isSupported) {
            return
        } else {
            // A null or blank string reports failure without any parse attempt.
            if (couponBackExtend.isNullOrBlank()) return action(false, null)
            // Unless a patch handles the call, action runs once on every path: with true and the
            // model only when all checks pass, otherwise with false and null, including when
            // parsing throws.
            try {
                val couponBackExtendModel = JSON.parseObject(couponBackExtend, CouponBackExtendModel::class.java)
                // The model is rejected unless all three colors parse and the tag list has at
                // least one entry.
                if (ViewUtil.parseColor(couponBackExtendModel.icoColor) == null
                    || ViewUtil.parseColor(couponBackExtendModel.backgroundColorStart) == null
                    || ViewUtil.parseColor(couponBackExtendModel.backgroundColorEnd) == null
                    || couponBackExtendModel.backTagList.isNullOrEmpty()
                    ) return action(false, null)
                // One bad tag rejects the whole model: if the second of two tags has empty content
                // or an unparseable font color, the first tag is not shown either.
                val isParserError = couponBackExtendModel.backTagList?.find { it?.content.isNullOrEmpty()
                    || ViewUtil.parseColor(it?.fontColor) == null }
                // 找到异常字段，不展示样式
                if (isParserError != null) {
                    return action(false, null)
                } else {
                    return action(true, couponBackExtendModel)
                }
            } catch (e: Exception) {
                return action(false, null)}
        }
    }
    
}

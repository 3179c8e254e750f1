/*
 * Builds one recommended pay-type row. On construction it inflates a layout into itself and
 * stretches it to the parent's width. Callers then fill in the title, two subtitle lines, the logo
 * and the right-hand icon through setters. Child views come from PayButterKnife delegates, and the
 * discount area is a ViewStub that is inflated on the first read of ruleViewContainer. Only
 * setRightIcon reads mCacheBean.
 */
package ctrip.android.pay.view.viewmodel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.flexbox.FlexboxLayout

import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.PayButterKnife
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.SingleLineTextView

class PayTypeRecommendItemLayout @JvmOverloads constructor(context: Context, mCacheBean: PaymentCacheBean? = null, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {
    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this runs before
     * mCacheBean is assigned and must not read it.
     */
    init {
        init(context)
    }

    val mCacheBean: PaymentCacheBean? = mCacheBean

    private val tvTitle: SingleLineTextView by PayButterKnife.bindView(this, R.id.payv2_tv_type_title)
    private val tvSubtitle: TextView by PayButterKnife.bindView(this, R.id.payv2_tv_type_sub)
    private val tvSubtitleDown:TextView by PayButterKnife.bindView(this, R.id.payv2_tv_type_sub_down)
    private val svgCheck: SVGImageView by PayButterKnife.bindView(this, R.id.payv2_svg_pay_item_check)
    private val payTypeLogo: SVGImageView by PayButterKnife.bindView(this, R.id.payv2_svg_type_icon)
    private val discountViewStubRoot: ViewStub?
    by PayButterKnife.bindView(this, R.id.payv2_view_stub_discount)

    /**
     * Holds the inflated discount stub, cached here; it is null until ruleViewContainer is first
     * read.
     */
    private var discountViewRoot: FlexboxLayout? = null

    fun init(context: Context?) {
        // With this view as root, the content is attached here and the returned view is this
        // layout itself, so the next line gives the row full parent width and content height.
        val view = LayoutInflater.from(context).inflate(R.layout.payv2_type_recommend_item_layout_v2, this)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.findViewById<ConstraintLayout>(R.id.payv2_constraint_container)?.apply {
            (layoutParams as? LinearLayout.LayoutParams)?.apply {
                marginStart = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_16)
                marginEnd = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_16)

            }?.let {
                layoutParams = it
            }
        }
    }

    fun setPayTypeLogoInVisible() {
        payTypeLogo.visibility = View.INVISIBLE
    }

    fun setRightIcon() {
        val rightImageSize = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_18)
        val rightImageBiggerArrowSize = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_18)
        val width: Int
        val height: Int
        // If abTestInfo or its flag is null, the comparison is false, so the 20dp sum icon is the
        // default; only "B" selects the 16dp right image.
        if (mCacheBean?.abTestInfo?.PlusSignShow.equals("B")) {
            svgCheck.setSvgSrc(R.raw.pay_thirdpay_right_image, context)
            width = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_16)
            height = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_16)
        } else {
            svgCheck.setSvgSrc(R.raw.payv2_sum_icon, context)
            width = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_20)
            height = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_20)
        }
        svgCheck.layoutParams.apply {
            this.width = width
            this.height = height
            // Assigning the params back is what makes the view apply the new width and height.
            svgCheck.layoutParams = this
        }
    }

    fun setTitle(title: CharSequence?, textSize: Float = 15F) {
        // A null title leaves the current title and size untouched.
        title?.apply {
            tvTitle.textSize = textSize
            tvTitle.updataTitle(title)
        }
    }

    val ruleViewContainer: FlexboxLayout?
        get() {
            // A ViewStub can be inflated only once, so the inflated FlexboxLayout is kept and
            // returned on later reads.
            if (discountViewRoot == null) {
                val inflateRoot = discountViewStubRoot?.inflate()
                discountViewRoot = inflateRoot as? FlexboxLayout
            }
            return discountViewRoot
        }

    fun setSubTitle(subTitle: CharSequence?, textSize: Float = 11F) {
        // Text shows the subtitle, but null does not hide it; setSubTitleShow(false) does that.
        subTitle?.apply {
            setSubTitleShow()
            tvSubtitle.setText(subTitle)
            // TextView.setTextSize(float) takes scaled pixels, so the default 11F means 11sp.
            tvSubtitle.setTextSize(textSize)
        }
    }

    fun setSubTitleDown(subTitle: CharSequence?, textSize: Float = 11F) {
        subTitle?.apply {
            setSubTitleDownShow()
            tvSubtitleDown.setText(subTitle)
            tvSubtitleDown.setTextSize(textSize)
        }
    }

    fun setSubTitleShow(showView: Boolean = true) {
        tvSubtitle.visibility = if (showView) View.VISIBLE else View.GONE
    }

    fun setSubTitleDownShow(showView: Boolean = true) {
        tvSubtitleDown.visibility = if (showView) View.VISIBLE else View.GONE
    }

    fun getSubTitle(): TextView {
        return tvSubtitle
    }
}

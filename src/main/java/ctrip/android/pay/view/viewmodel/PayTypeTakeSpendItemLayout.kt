/*
 * Builds one row of a payment-method list: a logo, a title, an optional tag image, a discount
 * rule, a card number, a funding note, an extension area and a check or loading icon. Construction
 * inflates the row layout into this LinearLayout, adjusts its margins and, when a discount model
 * is given, fills logo, title, rule, enabled state and check icon from it. The other methods are
 * setters and show/hide toggles that callers use afterwards. setPayTypeTag inflates the tag stub
 * on demand, loads the tag image asynchronously and, after the title row is laid out, lets the
 * title fit the space left beside the tag before the image is shown.
 */
package ctrip.android.pay.view.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.utils.CardIconUtil
import ctrip.android.pay.business.viewmodel.PayLogo
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.server.model.TagShowModel
import ctrip.android.pay.foundation.util.PayButterKnife
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.paybase.utils.imageloader.BitmapLoadListener
import ctrip.android.pay.paybase.utils.imageloader.IPayImageLoader
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.SingleLineTextView
import ctrip.android.pay.view.iview.IPayLoadingView
import ctrip.android.pay.view.utils.PayTypeIconEnum

import kotlin.jvm.JvmOverloads

/**
 * The inflating init block comes after every property, so the initializers of mIconEnum,
 * containerView and tagViewRoot run first. A property with an initializer declared below that
 * block would reset whatever init stores in it.
 */
class PayTypeTakeSpendItemLayout @JvmOverloads constructor(context: Context, val discountModel: IPayDiscountItemModel? = null, val mCacheBean: PaymentCacheBean? = null, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle), IPayLoadingView {

    /**
     * Chooses the check icon style that setChecked draws; ROUND keeps the icon's layout size, any
     * other value makes setChecked resize it.
     */
    var mIconEnum = PayTypeIconEnum.ROUND
    /**
     * Set in init to the inflated row container, after which init adjusts its margins.
     */
    private var containerView: LinearLayout? = null
    private val tvTitle by PayButterKnife.bindView<SingleLineTextView>(this, R.id.payv2_tv_type_title)
    private val linearRule by PayButterKnife.bindView<LinearLayout>(this, R.id.payv2_discount_linear_root)
    private val tvRule by PayButterKnife.bindView<TextView>(this, R.id.payv2_tv_discount_desc)
    private val tvFunddescinfo by PayButterKnife.bindView<TextView>(this, R.id.payv2_tv_funddescinfo)
    private val tvCardNo by PayButterKnife.bindView<TextView>(this, R.id.payv2_tv_card_no)
    private val payTypeLogo by PayButterKnife.bindView<SVGImageView>(this, R.id.payv2_svg_type_icon)
    private val svgCheck by PayButterKnife.bindView<SVGImageView>(this, R.id.payv2_svg_pay_item_check)
    private val svgLoading by PayButterKnife.bindView<SVGImageView>(this, R.id.payv2_svg_type_loading)
    private val linearExtend by PayButterKnife.bindView<LinearLayout>(this, R.id.payv2_linear_extend)
    /**
     * Holds the tag layout until setPayTypeTag first needs it; tagShow also toggles its visibility
     * after that.
     */
    private val tagViewStub by PayButterKnife.bindView<ViewStub>(this, R.id.payv2_type_tag_layout)
    private val loanTitle by PayButterKnife.bindView<TextView>(this, R.id.payv2_tv_loan_shorttitle)
    private val loanLine by PayButterKnife.bindView<View>(this, R.id.payv2_loan_line)
    /**
     * Caches the inflated tag layout, so the stub is inflated at most once; a ViewStub cannot be
     * inflated a second time.
     */
    var tagViewRoot: ViewGroup? = null

    /**
     * Called only from init, and only when discountModel is non-null; a model whose enabled is
     * null counts as enabled.
     */
    private fun initView() {
        setLogo(discountModel?.payTypeLogo)
        setTitle(discountModel?.title)
        val enabled = discountModel?.enabled ?: true
        setRule(discountModel?.rule)
        isEnabled = enabled
        // A disabled item hides the check icon entirely (GONE, no reserved space), while an
        // enabled one shows it.
        setCheck(if (!enabled) View.GONE else View.VISIBLE)
    }

    //设置loading动画
    private fun startAnim() {
        // The linear interpolator makes the spinner turn at a constant speed rather than easing at
        // each turn.
        val imgAnimation = AnimationUtils.loadAnimation(context, R.anim.payv2_rotate_anim)
        imgAnimation.interpolator = LinearInterpolator()
        svgLoading.startAnimation(imgAnimation)
    }

    //设置背景图
    @JvmOverloads
    fun setRuleBackground(resId: Int = R.drawable.payv2_type_discount_rule_background_round_red) {
        tvRule.setBackgroundResource(resId)
    }

    /**
     * Always shows the extension area and clears its old children, even when extendView is null,
     * which leaves an empty visible area.
     */
    fun addExtendView(extendView: View?) {
        linearExtendShow(true)
        linearExtend.removeAllViews()
        if (null != extendView) {
            // A View can have only one parent, and addView throws if it is still attached
            // elsewhere, so it is detached first.
            if (extendView.parent != null) {
                val parent = extendView.parent
                if (parent is ViewGroup) {
                    parent.removeView(extendView)
                }
            }
            linearExtend.addView(extendView)
        }
    }

    fun cardNoShow(isShow: Boolean) {
        tvCardNo.setVisibility(if (isShow) View.VISIBLE else View.GONE)
    }

    fun discountInfoShow(isShow: Boolean) {
        linearRule.setVisibility(if (isShow) View.VISIBLE else View.GONE)
    }

    fun linearExtendShow(isShow: Boolean) {
        linearExtend.setVisibility(if (isShow) View.VISIBLE else View.GONE)
    }

    @JvmOverloads
    fun setCheck(visibility: Int, l: OnClickListener? = null, clickAsParent: Boolean = false) {
        svgCheck.setVisibility(visibility)
        if (!clickAsParent) {
            svgCheck.setOnClickListener(l)
        }
    }

    //计算字的宽度
    fun measureText(textView: TextView?, content: CharSequence): Float {
        // Measures at most maxEms characters from the start of content; for example, with maxEms 5
        // and a 7-character text only the first 5 characters are measured. With no TextView or no
        // paint the width is 0.
        val paint = textView?.paint
        return if (textView != null && paint != null) {
            val length: Int
            length = if (content.length > textView.maxEms) {
                textView.maxEms
            } else {
                content.length
            }
            paint.measureText(content, 0, length)
        } else {
            0f
        }
    }

    /**
     * The stub is inflated on the first call, even when tagModel is null. A null model then only
     * inflates the stub, and the tag's text and image stay unchanged.
     */
    fun setPayTypeTag(tagModel: TagShowModel?) {
        if (null == tagViewRoot) {
            tagViewRoot = tagViewStub.inflate() as? ViewGroup
        }
        if (null == tagViewRoot) {
            return
        }
        val tagBg = tagViewRoot?.findViewById<ImageView>(R.id.pay_tag_svg)
        val tagDesc = tagViewRoot?.findViewById<TextView>(R.id.pay_text_tag)
        if (null != tagModel) {
            tagDesc?.text = tagModel.text
            val imageLoader: IPayImageLoader? = CtripPayInit.getImageLoader()
            // Loading runs asynchronously, so the tag is shown or hidden later, from one of these
            // callbacks.
            imageLoader?.loadBitmap(tagModel.url, tagBg, object : BitmapLoadListener {

                override fun onLoadingFailed(imageUri: String?, view: ImageView?) {
                    tagShow(false)
                    val cache = mCacheBean?.orderInfoModel?.run { payOrderCommModel }
                    PayLogUtil.logDevTrace("o_pay_download_tagImage_fail", PayLogUtil.getTraceExt(cache))
                    if (imageUri == view?.tag) {
                    }
                }

                override fun onLoadingComplete(imageUri: String?, view: ImageView?, loadedImage: Bitmap?) {
                    if (null != loadedImage && imageUri != null) {
                        // The tag width is the text width plus 30 px, with the background
                        // stretched to fit. When the measured width is 0, because the text is
                        // empty or there is no tag text view, the bitmap's own width is used and
                        // the image is centred unscaled.
                        var tagWidth = measureText(tagDesc, tagModel?.text ?: "")
                        if (tagWidth == 0f) {
                            tagWidth = loadedImage.width.toFloat()
                            tagBg?.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        } else {
                            tagWidth += 30
                            tagBg?.scaleType = ImageView.ScaleType.FIT_XY
                        }
                        // The tag background gets the computed width and a fixed height of 15dp.
                        tagBg?.layoutParams = RelativeLayout.LayoutParams(tagWidth.toInt(), ViewUtil.dp2px(context, 15))
                        findViewById<ConstraintLayout>(R.id.payv2_type_title_linearlayout)?.let {
                            // measure once the title row has been laid out
                            it.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                                override fun onGlobalLayout() {
                                    // Removing the listener at once makes this run only for the
                                    // first layout pass after the image loads.
                                    it.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                    val viewWidth = it.width
                                    val viewHeight = it.height
                                    // The title's free width is the row width minus the title's
                                    // left margin, the tag's left margin, the tag width and the
                                    // loading icon's declared width. For example, 600 − 10 − 8 −
                                    // 90 − 40 = 452 px.
                                    val tvTitleWidth = viewWidth - ((tvTitle.layoutParams as? ConstraintLayout.LayoutParams)?.leftMargin
                                            ?: 0)
                                    val tagContainerWidth = tvTitleWidth - ((tagViewRoot?.layoutParams as? ConstraintLayout.LayoutParams)
                                            ?.leftMargin
                                            ?: 0) - tagWidth
                                    val leftContentWidth = tagContainerWidth - ((svgLoading.layoutParams as? ConstraintLayout.LayoutParams)?.width
                                            ?: 0)
                                    // The tag image is applied only if the title reports that it
                                    // fit beside the tag; otherwise the tag is hidden, so a bitmap
                                    // is never set on a hidden tag.
                                    tvTitle.setViewLoadEnd(object : SingleLineTextView.OnViewLoadEnd {
                                        override fun onViewLoadEnd(isSuccess: Boolean) {
                                            if (isSuccess) {
                                                tagShow(true)
                                                tagBg?.setImageBitmap(loadedImage)
                                            } else {
                                                tagShow(false)
                                            }
                                        }
                                    })
                                    // Asks the title to lay itself out within leftContentWidth
                                    // while reserving tagWidth; its result arrives through the
                                    // callback registered above.
                                    tvTitle.updateContent(leftContentWidth.toInt(), tagWidth.toInt())
                                }
                            })
                        }
                    }
                }
            })
        }
    }

    fun setRule(rule: CharSequence?) {
        // Any non-empty rule gets the rule background and a null or empty one loses it. A null
        // rule changes nothing else, while an empty non-null rule still makes the rule area
        // visible with blank text.
        tvRule.background = if (!rule.isNullOrEmpty()) PayResourcesUtil.getDrawable(R.drawable.pay_rule_back_shape) else null
        if (rule != null) {
            discountInfoShow(true)
            tvRule.setVisibility(View.VISIBLE)
            tvRule.text = rule
        }
    }

    fun payTypeTitleShow(isShow: Boolean) {
        tvTitle.setVisibility(if (isShow) View.VISIBLE else View.GONE)
    }

    /**
     * Clears the rotation before hiding the spinner, so the animation does not keep running on a
     * view that is gone.
     */
    override fun stopLoading() {
        svgLoading.clearAnimation()
        payTypeLoadingShow(false)
    }

    fun payTypeLoadingShow(isShow: Boolean) {
        svgLoading.setVisibility(if (isShow) View.VISIBLE else View.GONE)
    }

    override fun startLoading() {
        payTypeLoadingShow(true)
        startAnim()
    }

    /**
     * The title colour is the same in both states, so only the rule text changes colour, to grey
     * when disabled and orange when enabled.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        tvRule.isEnabled = enabled
        tvTitle.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_333333))
        if (!enabled) {
            tvRule.setTextColor(PayResourcesUtil.getColor(R.color.color_888888))
        } else {
            tvRule.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_ff6231))
        }
    }

    fun payTypeLogoShow(isShow: Boolean) {
        payTypeLogo.setVisibility(if (isShow) View.VISIBLE else View.GONE)
    }

    fun setInfoClickListener(listener: OnClickListener?) {
        svgCheck.setOnClickListener(listener)
    }

    fun setRuleClickListener(listener: OnClickListener?) {
        tvRule.setOnClickListener(listener)
    }

    /**
     * Empty text hides both the short title and its divider line, so they always appear or
     * disappear together.
     */
    fun setShortTitle(noticeContent: CharSequence) {
        if (TextUtils.isEmpty(noticeContent)) {
            loanTitle.setVisibility(View.GONE)
            loanLine.setVisibility(View.GONE)
        } else {
            loanTitle.setVisibility(View.VISIBLE)
            loanLine.setVisibility(View.VISIBLE)
            loanTitle.text = noticeContent
        }
    }

    fun setCheckLogoType(iconEnum: PayTypeIconEnum) {
        mIconEnum = iconEnum
    }

    /**
     * Always makes the check icon visible first; an unchecked TICK item then hides it again as
     * INVISIBLE, which keeps its space. For styles other than ROUND and TICK only that visibility
     * step takes effect.
     */
    fun setChecked(checked: Boolean) {
        svgCheckShow(true)
        var width = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_16)
        var height = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_16)
        if (checked) {
            when (mIconEnum) {
                PayTypeIconEnum.ROUND -> {
                    svgCheck.setSvgPaintColor(PayResourcesUtil.getColor(R.color.pay_color_0086f6))
                    svgCheck.setSvgSrc(R.raw.payv2_type_item_seleted, context)
                }
                PayTypeIconEnum.TICK -> {
                    svgCheck.setSvgPaintColor(PayResourcesUtil.getColor(R.color.pay_color_0086f6))
                    svgCheck.setSvgSrc(R.raw.pay_ico_choosen, context)
                    width = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_16)
                    height = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_16)
                }
                else -> {
                }
            }
        } else {
            when (mIconEnum) {
                PayTypeIconEnum.ROUND -> {
                    svgCheck.setSvgPaintColor(PayResourcesUtil.getColor(R.color.pay_color_cccccc))
                    svgCheck.setSvgSrc(R.raw.payv2_type_item_normal, context)
                }
                PayTypeIconEnum.TICK -> {
                    svgCheckShow(false)
                    width = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_16)
                    height = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_16)
                }
                else -> {
                }
            }
        }
        // Only non-ROUND styles are resized here, to 16dp by 16dp; ROUND keeps the size set in the
        // layout.
        if (mIconEnum != PayTypeIconEnum.ROUND) {
            val params = svgCheck.layoutParams
            params.width = width
            params.height = height
            svgCheck.layoutParams = params
        }
    }

    /**
     * A null logo leaves the logo view as it was rather than hiding it; the same holds for
     * setTitle with a null title.
     */
    fun setLogo(url: PayLogo?) {
        if (url != null) {
            payTypeLogoShow(true)
            CardIconUtil.setBankCardIcon(context, url, payTypeLogo)
        }
    }

    fun setTitle(title: CharSequence?) {
        if (null != title) {
            payTypeTitleShow(true)
            tvTitle.updataTitle(title)
        }
    }

    fun svgCheckShow(isShow: Boolean) {
        // Uses INVISIBLE rather than GONE, so hiding the check icon keeps the row's layout from
        // shifting.
        svgCheck.setVisibility(if (isShow) View.VISIBLE else View.INVISIBLE)
    }

    fun tagShow(isShow: Boolean) {
        tagViewStub.setVisibility(if (isShow) View.VISIBLE else View.GONE)
    }

    /**
     * Each margin is applied only when the view exists and its params are LinearLayout params;
     * otherwise that view is left unchanged.
     */
    fun setLogoSize() {
        findViewById<View>(R.id.payv2_type_constrainlayout)?.run {
            val params = layoutParams as? LinearLayout.LayoutParams
            params?.marginStart = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_16)
            if (params != null) {
                layoutParams = params
            }
        }

        findViewById<ConstraintLayout>(R.id.payv2_type_title_linearlayout)?.run {
            val params = layoutParams as? LinearLayout.LayoutParams
            params?.marginStart = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_10)
            if (params != null) {
                layoutParams = params
            }
        }
    }


    fun setFunddescinfo(noticeContent: CharSequence) {
        if (TextUtils.isEmpty(noticeContent)) {
            tvFunddescinfo.setVisibility(View.GONE)
        } else {
            tvFunddescinfo.setVisibility(View.VISIBLE)
            tvFunddescinfo.text = noticeContent
        }
    }

    fun setCardNo(cardNo: CharSequence) {
        cardNoShow(true)
        tvCardNo.text = cardNo
    }

    /**
     * Dims the logo, title, card number and funding note to 30% opacity; the rule and check icon
     * keep their opacity. setAlpha2 restores these four views to full opacity.
     */
    fun setAlpha() {
        payTypeLogo.alpha = 0.3f
        tvTitle.alpha = 0.3f
        tvCardNo.alpha = 0.3f
        tvFunddescinfo.alpha = 0.3f
    }

    fun setAlpha2() {
        payTypeLogo.alpha = 1.0f
        tvTitle.alpha = 1.0f
        tvCardNo.alpha = 1.0f
        tvFunddescinfo.alpha = 1.0f
    }


    init {
        init(context)
    }

    fun init(context: Context?) {
        // Inflating with this view as root attaches the layout and returns this view itself, so
        // the later uses of inflate refer to this row.
        val inflate = LayoutInflater.from(context).inflate(R.layout.payv2_type_take_spend_item_layout_v2, this)
        containerView = inflate?.findViewById(R.id.payv2_type_constrainlayout)
        containerView?.run {
            // Inside this class LayoutParams means LinearLayout.LayoutParams, so the 16dp start
            // and end margins apply only when the container's params are of that type.
            val params = layoutParams as? LayoutParams
            params?.marginStart = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_16)
            params?.marginEnd = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_16)
            if (params != null) {
                this@PayTypeTakeSpendItemLayout.containerView?.layoutParams = params
            }
        }

        inflate?.findViewById<View>(R.id.payv2_linear_extend)?.run {
            val params = layoutParams as? LayoutParams
            params?.marginStart = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_16)
            params?.marginEnd = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_16)
            if (params != null) {
                layoutParams = params
            }
        }

        // Makes the row fill its parent's width and wrap its height, replacing any params the row
        // had before.
        inflate.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Without a discount model nothing is filled in, and the caller must populate the row
        // through the public setters.
        if (discountModel != null) {
            initView()
        }
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        CommonUtil.showToast("onFocusChanged $gainFocus")
    }
}

/*
 * Builds and drives one payment-method row in a pay list: on construction it inflates
 * payv2_type_item_layout_v2 into itself, sets margins and padding, and, when a discountModel is
 * given, fills logo, title, subtitle, extra logo, rule, enabled state and check icon from it.
 * Callers then use the setters, and most of them also make their target view visible through the
 * matching *Show helper. Bank logos come from a local mapping first (tinted SVG or drawable) and
 * otherwise from a remote PNG loaded by the shared image loader, with a default icon as fallback;
 * isCardAmountLimited dims whichever drawable is applied next. The check icon's look depends on
 * mIconEnum, so setCheckLogoType must run before setChecked or setCheckLogo. A remote tag image is
 * put into a ViewStub that is inflated once, sized from its text width, and resized after the
 * title's next global layout.
 */
package ctrip.android.pay.view.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver.OnGlobalLayoutListener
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
import ctrip.android.pay.business.utils.LocalCardMapping
import ctrip.android.pay.business.viewmodel.PayLogo
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.server.model.TagShowModel
import ctrip.android.pay.foundation.util.PayButterKnife
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayViewUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.paybase.utils.imageloader.BitmapLoadListener
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.SingleLineTextView
import ctrip.android.pay.view.iview.IPayLoadingView
import ctrip.android.pay.view.utils.PayTypeIconEnum
import ctrip.foundation.FoundationContextHolder

import kotlin.jvm.JvmOverloads

class PayTypeItemLayout @JvmOverloads constructor(
    context: Context,
    val discountModel: IPayDiscountItemModel? = null,
    val mCacheBean: PaymentCacheBean? = null,
    val mSelectTypePage: Boolean = false,
    val isTakeSpendPayway: Boolean = false,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), IPayLoadingView {

    /**
     * Content container found in init; init and setRootViewHeight read its params, and the tag
     * layout listener may raise its height.
     */
    private var containerView: LinearLayout? = null
    /**
     * Read only when setBankLogo applies a drawable, so changing the flag does not re-tint a logo
     * that is already shown.
     */
    var isCardAmountLimited = false
    var itemOriginalTitleHeight = 0
    /**
     * Null until setPayTypeTag inflates tagViewStub; it is cached because a ViewStub can be
     * inflated only once.
     */
    var tagViewRoot: ViewGroup? = null
    /**
     * Selects the check icon style in setChecked and setCheckLogo; ROUND is the default.
     */
    var mIconEnum : PayTypeIconEnum = PayTypeIconEnum.ROUND
    var isFirstScale: Boolean = true

    var previousScale : Float = 1f
    /**
     * Each bound view is looked up by id through a PayButterKnife delegate on this layout; the ids
     * belong to the children that init inflates.
     */
    val tvTitle : SingleLineTextView by PayButterKnife.bindView(this, R.id.payv2_tv_type_title)
    val tvSubtitle by PayButterKnife.bindView<TextView>(this, R.id.payv2_tv_type_sub)
    private val linearRule by PayButterKnife.bindView<LinearLayout>(this, R.id.payv2_discount_linear_root)
    private val tvForeignCardNo by PayButterKnife.bindView<TextView>(this, R.id.payv2_tv_foreign_card)
    private val tvRule by PayButterKnife.bindView<TextView>(this, R.id.payv2_tv_discount_desc)
    private val tvCardNo by PayButterKnife.bindView<TextView>(this, R.id.payv2_tv_card_no)
    private val payTypeLogo by PayButterKnife.bindView<SVGImageView>(this, R.id.payv2_svg_type_icon)
    private val svgCheck by PayButterKnife.bindView<SVGImageView>(this, R.id.payv2_svg_pay_item_check)
    private val titleRightLogo by PayButterKnife.bindView<SVGImageView>(this, R.id.payv2_svg_type_sub_icon)
    val svgLoading by PayButterKnife.bindView<SVGImageView>(this, R.id.payv2_svg_type_loading)
    private val linearExtend : LinearLayout by PayButterKnife.bindView(this, R.id.payv2_linear_extend)
    private val linearHead : LinearLayout by PayButterKnife.bindView(this, R.id.payv2_type_linear_head)
    /**
     * Once inflated, ViewStub.setVisibility is forwarded to the inflated view, so tagShow keeps
     * working on the tag after setPayTypeTag.
     */
    private val tagViewStub: ViewStub by PayButterKnife.bindView(this, R.id.payv2_type_tag_layout)
    private val payv2Line: View by PayButterKnife.bindView(this, R.id.payv2_line)

    /**
     * Built on first access, which is the first addHeadView; it gets a blue text colour but no
     * text here.
     */
    private val headerTipView: TextView by lazy { createHeaderTipView(context) }

    fun getLinearRuleView(): LinearLayout = linearRule

    fun getExtendView(): LinearLayout = linearExtend

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so the delegates
     * above exist before inflation starts.
     */
    init {
        init(context)
    }

    fun scaleView(scale: Float, isFirstItem: Boolean, isPreItemOfSelectItem: Boolean) {
    }

    /**
     * 设置类型logo尺寸
     */
    @JvmOverloads
    fun setLogoSize(isUnion: Boolean = false) {
        // A union logo gets a 28dp icon with start margins of 12dp (container) and 5dp (title);
        // otherwise the icon is 20dp with 16dp and 10dp. A margin changes only when the parent's
        // params are LinearLayout.LayoutParams; otherwise the safe cast gives null and that margin
        // is left as is.
        val iconParams = payTypeLogo.getLayoutParams()
        if (isUnion) {
            iconParams.width = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_28)
            iconParams.height = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_28)
            findViewById<View>(R.id.payv2_type_constrainlayout)?.let {
                val params = it.layoutParams as? LinearLayout.LayoutParams
                params?.marginStart = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_12)
                if (params != null) {
                    it.layoutParams = params
                }
            }
            findViewById<ConstraintLayout>(R.id.payv2_type_title_linearlayout)?.let {
                val params = it.layoutParams as? LinearLayout.LayoutParams
                params?.marginStart = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_5)
                if (params != null) {
                    it.layoutParams = params
                }
            }
        } else {
            iconParams.width = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_20)
            iconParams.height = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_20)
            findViewById<View>(R.id.payv2_type_constrainlayout)?.let {
                val params = it.layoutParams as? LinearLayout.LayoutParams
                params?.marginStart = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_16)
                if (params != null) {
                    it.layoutParams = params
                }
            }
            findViewById<ConstraintLayout>(R.id.payv2_type_title_linearlayout)?.let {
                val params = it.layoutParams as? LinearLayout.LayoutParams
                params?.marginStart = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_10)
                if (params != null) {
                    it.layoutParams = params
                }
            }
        }
        // Setting the params again makes the view request a new layout with the new icon size.
        payTypeLogo.setLayoutParams(iconParams)
    }

    /**
     * 设置类型logo
     */
    fun setLogo(logo: PayLogo?) {
        // A null logo leaves the current icon and its visibility unchanged.
        if (logo != null) {
            payTypeLogoShow(true)
            CardIconUtil.setBankCardIcon(context, logo, payTypeLogo)
        }
    }

    /**
     * 设置类型logo
     */
    fun setLogo(bankCode: String?) {
        if (payTypeLogo != null) {
            // Shows the icon, then resolves the bank code to a local or remote image in
            // bankCardIcon.
            payTypeLogoShow(true)
            bankCardIcon(bankCode)
        }
    }

    /**
     * 设置类型svg logo
     */
    fun setPayTypeLogo(iconSrc: Int) {
        payTypeLogoShow(true)
        payTypeLogo.setSvgSrc(iconSrc, context)
    }

    /**
     * 隐藏类型logo，保留占位
     */
    fun setPayTypeLogoInVisible() {
        // INVISIBLE keeps the icon's space, unlike payTypeLogoShow(false), which uses GONE.
        payTypeLogo.visibility = View.INVISIBLE
    }

    /**
     * 设置类型svg logo及颜色
     */
    fun setPayTypeLogoSvg(svgResId: Int, colorId: Int, isBank: Boolean) {
        payTypeLogo.visibility = View.VISIBLE
        // For bank icons colorId is already a resolved colour (from
        // CardIconUtil.getBankLogoSvgColor); for anything else it is a colour resource id,
        // resolved here.
        if (isBank) {
            payTypeLogo.setSvgPaintColor(colorId)
        } else {
            payTypeLogo.setSvgPaintColor(resources.getColor(colorId))
        }
        payTypeLogo.setSvgSrc(svgResId, context)
        // Copies this row's own alpha onto the icon, for example 0.5 gives a half-transparent
        // logo; a row alpha of 0 is not copied.
        if (alpha != 0f) {
            payTypeLogo.alpha = alpha
        }
    }

    /**
     * 设置类型logo的透明度
     */
    fun setAlpha() {
        // Dims the logo, title and card number to 30% opacity; subtitle and rule keep their
        // opacity. setAlpha2 returns the same three views to 1.
        payTypeLogo.setAlpha(0.3f)
        tvTitle.setAlpha(0.3f)
        tvCardNo.setAlpha(0.3f)
    }

    /**
     * 设置类型logo的透明度
     */
    fun setAlpha2() {
        payTypeLogo.setAlpha(1f)
        tvTitle.setAlpha(1f)
        tvCardNo.setAlpha(1f)
    }

    /**
     * 设置标题右侧图标
     */
    @JvmOverloads
    fun setExtraLogo(logo: PayLogo? = null) {
        // The extra logo is made visible whether or not logo is null.
        extraLogoShow(true)
        CardIconUtil.setBankCardIcon(context, logo, titleRightLogo)
    }

    private fun bankCardIcon(bankID: String?) {
        // Resolution order: -1 means the bank has no local entry, so a URL prefix is read from the
        // cache bean's text list and the image is loaded remotely. A local SVG is tinted with the
        // bank's colour, and any other local resource is used as a plain drawable.
        val resID = LocalCardMapping.findLogoResId(bankID)
        // The prefix is only looked up when a remote load is needed.
        val bankIconUrlPrefix = if (resID == -1) mCacheBean?.getStringFromTextList("31000101-34") else null
        if (resID == -1) {
            setBankLogoUrl(bankIconUrlPrefix, bankID)
        } else if (LocalCardMapping.isSVG(resID)) {
            val svgColor = CardIconUtil.getBankLogoSvgColor(resID, context)
            setPayTypeLogoSvg(resID, svgColor, true)
        } else {
            setBankLogo(resID, null)
        }
    }

    private fun setBankLogoUrl(bankIconPath: String?, bankID: String?) {
        // The URL is the prefix followed by "pay_ico_bank_", the bank code and ".png"; for
        // example, prefix P and code ABC give P + "pay_ico_bank_ABC.png".
        val urlPath = "$bankIconPath${"pay_ico_bank_"}$bankID${".png"}"
        val loader = CtripPayInit.getImageLoader()
        // When no image loader is available, nothing is requested and the icon keeps its current
        // content.
        loader?.loadBitmap(urlPath, payTypeLogo,
            object : BitmapLoadListener {
                override fun onLoadingComplete(path: String?, imageView: ImageView?, bitmap: Bitmap?) {
                    // A completed load with a null bitmap still falls back to the default bank
                    // icon, because setBankLogo prefers the bitmap only when it is non-null.
                    setBankLogo(R.drawable.pay_ico_bank_default, bitmap)
                }

                override fun onLoadingFailed(path: String?, imageView: ImageView?) {
                    setBankLogo(R.drawable.pay_ico_bank_default, null)
                }
            })
    }

    /**
     * A non-null bitmap takes priority over logoResourceId, which is only used when bitmap is
     * null.
     */
    fun setBankLogo(logoResourceId: Int, bitmap: Bitmap?) {
        val drawable: Drawable
        if (bitmap != null) {
            drawable = BitmapDrawable(resources, bitmap)
        } else {
            drawable = resources.getDrawable(logoResourceId)
        }
        // mutate() gives this drawable its own state, so the alpha does not leak to other users of
        // the same resource; 102 of 255 is about 40% opacity for limited cards.
        if (isCardAmountLimited) {
            drawable.mutate().alpha = 102
        } else {
            drawable.mutate().alpha = 255
        }
        payTypeLogo.setImageDrawable(drawable)
    }

    /**
     * 设置标题
     */
    fun setTitle(title: CharSequence?) {
        // Null leaves the title text and its visibility unchanged; otherwise the text goes through
        // SingleLineTextView.updataTitle.
        if (title != null) {
            payTypeTitleShow(true)
            tvTitle.updataTitle(title)
        }
    }

    /**
     * 设置标题字体大小
     *
     * @param textSize 单位dp
     */
    fun setTitleSize(textSize: Float = 15f) {
        // The dp value is converted to pixels and set in pixel units, so the result is independent
        // of the user's font scale.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtil.dp2px(context, textSize).toFloat())
    }

    fun setSubTitle(subTitle: CharSequence?) {
        // Null keeps the previous subtitle; any non-null value, even an empty one, shows the view.
        if (subTitle != null) {
            salesDescShow(true)
            tvSubtitle.text = subTitle
        }
    }

    /**
     * 设置标题右侧图标尺寸
     */
    fun setExtraLogoSize(bankID: String?) {
        val params = titleRightLogo.getLayoutParams()
        // A QuickPass logo shrinks to 16dp only while the discount rule row is visible, so call
        // this after setRule or discountInfoShow; every other case uses 20dp.
        if (bankID == "QuickPass" && linearRule.visibility == View.VISIBLE) {
            params.width = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_16)
            params.height = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_16)
            titleRightLogo.setLayoutParams(params)
        } else {
            params.width = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_20)
            params.height = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_20)
        }
        titleRightLogo.setLayoutParams(params)
    }

    /**
     * 设置优惠信息的框样式
     */
    @JvmOverloads
    fun setRuleBackground(resId: Int = R.drawable.payv2_type_discount_rule_background_round_red) {
        // setRule replaces this background, so call this after setRule for a custom frame to
        // stick.
        tvRule.setBackgroundResource(resId)
    }

    fun setRule(rule: CharSequence?) {
        // A null or empty rule clears the background; any other text gets pay_rule_back_shape.
        tvRule.background = if (TextUtils.isEmpty(rule)) null else PayResourcesUtil.getDrawable(R.drawable.pay_rule_back_shape)
        // An empty but non-null rule still shows the rule row, with blank text and no background.
        if (rule != null) {
            discountInfoShow(true)
            tvRule.visibility = View.VISIBLE
            tvRule.text = rule
        }
    }

    /**
     * 设置优惠信息点击事件
     */
    fun setRuleClickListener(l: OnClickListener?) {
        tvRule.setOnClickListener(l)
    }

    /**
     * 设置旁边可点击图标的点击事件
     */
    fun setInfoClickListener(l: OnClickListener?) {
        svgCheck.setOnClickListener(l)
    }

    @JvmOverloads
    fun setCheck(visibility: Int, l: OnClickListener? = null, clickAsParent: Boolean = true) {
        // The listener is attached only when clickAsParent is false; otherwise any listener
        // already on svgCheck stays.
        svgCheck.visibility = visibility
        if (!clickAsParent) {
            svgCheck.setOnClickListener(l)
        }
    }

    fun setCardNo(text: CharSequence) {
        cardNoShow(true)
        tvCardNo.text = text
    }

    fun setForeignCard(text: CharSequence) {
        foreigncardShow(true)
        tvForeignCardNo.text = text
    }

    /**
     * Earlier extend content is always removed, and a null view just shows the empty container.
     * The view is first detached from its old parent, because adding a view that still has a
     * parent throws IllegalStateException.
     */
    fun addExtendView(view: View?) {
        linearExtendShow(true)
        linearExtend.removeAllViews()
        if (view != null) {
            if (view.parent != null) {
                val parentView = view.parent as? ViewGroup
                parentView?.removeView(view)
            }
            linearExtend.addView(view)
        }
    }

    fun addHeadView() {
        // The tip view is added only once; clearHeadView only hides the container, so a later
        // addHeadView shows the same view again.
        if (linearHead.childCount == 0) {
            linearHead.addView(headerTipView)
        }
        linearHead.visibility = View.VISIBLE
    }

    fun clearHeadView() {
        linearHead.visibility = View.GONE
    }

    /**
     * Icons default to 16dp. ARROW outside the select-type page uses the blue or grey round icons
     * at 22dp, and inside it always shows a grey arrow. For example, ARROW with mSelectTypePage
     * false and isChecked true gives the blue selected icon at 22dp.
     */
    fun setChecked(isChecked: Boolean) {
        svgCheckShow(true)
        var width = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_16)
        var height = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_16)
        if (isChecked) {
            when(mIconEnum){
                PayTypeIconEnum.ROUND -> {
                    svgCheck.setSvgPaintColor(PayResourcesUtil.getColor(R.color.pay_color_0086f6))
                    svgCheck.setSvgSrc(R.raw.payv2_type_item_seleted, context)
                }
                PayTypeIconEnum.ARROW -> {
                    if (mSelectTypePage){
                        svgCheck.setSvgPaintColor(PayResourcesUtil.getColor(R.color.pay_color_cccccc))
                        svgCheck.setSvgSrc(R.raw.pay_thirdpay_right_image, context)
                    }else{
                        svgCheck.setSvgPaintColor(PayResourcesUtil.getColor(R.color.pay_color_0086f6))
                        svgCheck.setSvgSrc(R.raw.payv2_type_item_seleted, context)
                        width = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_22)
                        height = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_22)
                    }
                }
                PayTypeIconEnum.TICK -> {
                    svgCheck.setSvgPaintColor(PayResourcesUtil.getColor(R.color.pay_color_0086f6))
                    svgCheck.setSvgSrc(R.raw.pay_ico_choosen, context)
                }
                else -> {}
            }
        } else {
            when(mIconEnum){
                PayTypeIconEnum.ROUND -> {
                    svgCheck.setSvgPaintColor(PayResourcesUtil.getColor(R.color.pay_color_cccccc))
                    svgCheck.setSvgSrc(R.raw.payv2_type_item_normal, context)
                }
                PayTypeIconEnum.ARROW -> {
                    if (mSelectTypePage){
                        svgCheck.setSvgPaintColor(PayResourcesUtil.getColor(R.color.pay_color_cccccc))
                        svgCheck.setSvgSrc(R.raw.pay_thirdpay_right_image, context)
                    }else{
                        svgCheck.setSvgPaintColor(PayResourcesUtil.getColor(R.color.pay_color_cccccc))
                        svgCheck.setSvgSrc(R.raw.payv2_type_item_normal, context)
                        width = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_22)
                        height = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_22)
                    }
                }
                PayTypeIconEnum.TICK -> {
                    // TICK hides the check when unchecked, undoing the svgCheckShow(true) above;
                    // INVISIBLE keeps its space.
                    svgCheckShow(false)
                }
                else -> {}
            }
        }
        // ROUND keeps the size from the layout file; every other style, including those with no
        // branch above, gets the computed width and height.
        if (mIconEnum != PayTypeIconEnum.ROUND){
            val p: ViewGroup.LayoutParams = svgCheck.layoutParams
            p.width = width
            p.height = height
            svgCheck.layoutParams = p
        }
    }

    fun setCheckLogo(){
        // Each style fills the PayLogo with its own colour and icon; ADD sets only the icon, and
        // TICK hides the check and passes an empty PayLogo.
        val payLogo = PayLogo()
        when(mIconEnum){
            PayTypeIconEnum.ROUND -> {
                payLogo.svgColor = R.color.pay_color_E0E0E0
                payLogo.svgResId = R.raw.payv2_type_item_normal
            }
            PayTypeIconEnum.TICK -> {
                setCheck(View.GONE)
            }
            PayTypeIconEnum.ADD -> {
                payLogo.svgResId = R.raw.payv2_sum_icon
            }
            PayTypeIconEnum.ARROW -> {
                payLogo.svgColor = R.color.pay_color_cccccc
                payLogo.svgResId = R.raw.pay_thirdpay_right_image
            }
            else -> {}
        }
        CardIconUtil.setBankCardIcon(context, payLogo, svgCheck)
    }

    fun setCheckLogoType(iconEnum : PayTypeIconEnum){
        // Only stores the style; the icon changes on the next setChecked or setCheckLogo call.
        mIconEnum = iconEnum
    }

    /**
     * 设置是否可用
     */
    override fun setEnabled(enabled: Boolean) {
        // Title colour is reset to dark grey in both states; rule text is grey when disabled and
        // orange-red when enabled. The check icon is not changed here.
        super.setEnabled(enabled)
        tvRule.setEnabled(enabled)
        tvTitle.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_333333))
        if (!enabled) {
            tvRule.setTextColor(PayResourcesUtil.getColor(R.color.color_888888))
        } else {
            tvRule.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_ff6231))
        }
    }

    override fun startLoading() {
        // Shows the spinner before starting its rotation; stopLoading clears the animation before
        // hiding it.
        payTypeLoadingShow(true)
        startAnim()
    }

    override fun stopLoading() {
        svgLoading.clearAnimation()
        payTypeLoadingShow(false)
    }

    /**
     * 列表项分割线左边距设置
     */
    fun setDivider(itemType: Int) {
        // Item types 1 and 2 indent the divider 53dp from the left; every other type uses a
        // full-width divider.
        if (itemType == 1 || itemType == 2) {
            PayViewUtil.setLeftMargin(payv2Line, PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_53))
        } else {
            PayViewUtil.setLeftMargin(payv2Line, PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_0))
        }
    }

    fun setPayTypeTag(tagModel: TagShowModel?){
        // The stub is inflated on the first call even when tagModel is null; later calls reuse
        // tagViewRoot.
        if (tagViewRoot == null){
            tagViewRoot = tagViewStub.inflate() as? ViewGroup
        }
        if (tagViewRoot != null){
            val tagBg = tagViewRoot?.findViewById<ImageView>(R.id.pay_tag_svg)
            val tagDesc = tagViewRoot?.findViewById<TextView>(R.id.pay_text_tag)
            if (tagModel != null){
                tagDesc?.text = tagModel.text
                val loader = CtripPayInit.getImageLoader()
                loader?.loadBitmap(tagModel.url, tagBg, object : BitmapLoadListener {
                    override fun onLoadingComplete(location: String?, imageView: ImageView?, loadedImage: Bitmap?) {
                        if (loadedImage != null && location != null) {
                            // Width comes from the measured tag text. A result of 0 (no text view
                            // or empty text) falls back to the bitmap's own width with
                            // CENTER_INSIDE; otherwise 30px of padding is added and the image is
                            // stretched with FIT_XY, so text measuring 60px gives a 90px tag.
                            var width = measureText(tagDesc, tagModel?.text ?: "")
                            if (width == 0f) {
                                width = loadedImage.width.toFloat()
                                tagBg?.scaleType = ImageView.ScaleType.CENTER_INSIDE
                            } else {
                                width += 30
                                tagBg?.scaleType = ImageView.ScaleType.FIT_XY
                            }
                            // A provisional 15dp height; the layout listener sets the final height
                            // once the title has been measured.
                            tagBg?.layoutParams = RelativeLayout.LayoutParams(width.toInt(), ViewUtil.dp2px(context, 15))

                            findViewById<ConstraintLayout>(R.id.payv2_type_title_linearlayout)?.let {
                                // The final height depends on the title's measured height, which
                                // is known only after a layout pass.
                                it.viewTreeObserver.addOnGlobalLayoutListener(createViewWHListener(it, this@PayTypeItemLayout, width, tagBg, loadedImage))
                            }
                        }
                    }

                    override fun onLoadingFailed(location: String?, imageView: ImageView?) {
                        // A failed load hides the tag and logs a trace; the order model passed to
                        // getTraceExt may be null, since let runs without a null check.
                        tagShow(false)
                        mCacheBean?.orderInfoModel?.payOrderCommModel.let {
                            PayLogUtil.logDevTrace("o_pay_download_tagImage_fail", PayLogUtil.getTraceExt(it))
                        }
                        if (location == imageView?.tag) {

                        }
                    }
                })
            }
        }
    }

    fun tagShow(showView: Boolean) {
        // Hides with GONE, so the tag's space is released.
        tagViewStub.visibility = if (showView) View.VISIBLE else View.GONE
    }

    fun hideBankCardAmountLimit() {
        // Affects only logos applied later through setBankLogo.
        isCardAmountLimited = false
    }

    fun setBankCardAmountLimit(bankAmountLimitedMsg: String?) {
        // The message argument is not read; only the flag is set.
        isCardAmountLimited = true
    }

    /**
     * 测量textview当前内容的长度
     */
    fun measureText(textView: TextView?, content: CharSequence): Float {
        // Measures at most maxEms characters of content with the view's paint, so with maxEms 6,
        // "ABCDEFGHIJ" is measured as its first six characters. A null view or paint gives 0f.
        return textView?.let {
            it.paint?.measureText(content, 0, if (content.length > it.maxEms) it.maxEms else content.length)
        } ?: 0f
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // Shows a toast with the new focus state on every focus change of this row.
        CommonUtil.showToast("onFocusChanged $focused")
    }

    fun setMargin() {
        // Replaces the extend container's params with match_parent by wrap_content and margins of
        // 53dp start and 20dp end, dropping the 16dp margins set in init.
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParams.marginStart =  ViewUtil.dp2px(FoundationContextHolder.context, 53)
        layoutParams.marginEnd = ViewUtil.dp2px(FoundationContextHolder.context, 20)
        linearExtend.setLayoutParams(layoutParams)
    }

    /**
     * 初始化控件
     */
    fun init(context: Context?) {
        // Inflating with this as root attaches the layout and returns this view itself, so the
        // later lines set this row's own params.
        val view = LayoutInflater.from(context).inflate(R.layout.payv2_type_item_layout_v2, this)
        containerView = view?.findViewById<LinearLayout>(R.id.payv2_type_constrainlayout)
        containerView?.also {
            val params = it.layoutParams as? LinearLayout.LayoutParams
            // The content and extend containers both get 16dp margins on each side.
            params?.marginStart = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_16)
            params?.marginEnd = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_16)
            if (params != null) {
                it.layoutParams = params
            }
        }
        view?.findViewById<View>(R.id.payv2_linear_extend)?.let {
            val params = it.layoutParams as? LinearLayout.LayoutParams
            params?.marginStart = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_16)
            params?.marginEnd = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_16)
            if (params != null) {
                it.layoutParams = params
            }
        }
        // The row fills its parent's width and wraps its content height.
        val rootParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.layoutParams = rootParams
        // Rows built without a discountModel stay empty until the caller uses the setters.
        if (discountModel != null) {
            initView()
        }
        if (!isTakeSpendPayway){
            // Non take-spend rows get 8dp top and 10dp bottom padding on the content container.
            view?.findViewById<View>(R.id.payv2_type_constrainlayout)?.run{
                setPadding(0, ViewUtil.dp2px(context, 8), 0, ViewUtil.dp2px(context, 10))
            }
        }
    }

    /**
     * 初始化View
     */
    private fun initView() {
        // The rule is set before setEnabled so the enabled colours apply to its text. A null
        // enabled counts as enabled, and the check icon is shown only for enabled rows.
        setLogo(discountModel?.payTypeLogo)
        setTitle(discountModel?.title)
        setSubTitle(discountModel?.subTitle)
        if (discountModel?.titleRightLogo != null) {
            setExtraLogo(discountModel.titleRightLogo)
        } else {
            titleRightLogo.visibility = View.GONE
        }
        val enabled = discountModel?.enabled ?: true
        setRule(discountModel?.rule)
        setEnabled(enabled)
        setCheck(if (enabled) View.VISIBLE else View.GONE)
    }

    private fun foreachViews(function: (Int, Int, View?) -> Unit) {
    }

    private fun startAnim() {
        // The linear interpolator keeps the spinner at a constant speed; stopLoading clears the
        // animation.
        val operatingAnim = AnimationUtils.loadAnimation(context, R.anim.payv2_rotate_anim)
        val lin = LinearInterpolator()
        operatingAnim.interpolator = lin
        svgLoading.startAnimation(operatingAnim)
    }

    /**
     * 设置最小高度
     */
    fun setRootViewHeight() {
        // Sets a 44dp minimum height on the whole row; the container's params are assigned back
        // without changes.
        containerView?.let {
            val params = it.layoutParams as? LinearLayout.LayoutParams
            minimumHeight = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_44)
            if (params != null) {
                it.layoutParams = params
            }
        }
    }

    fun linearExtendShow(showView: Boolean) {
        // These helpers hide with GONE; only svgCheckShow uses INVISIBLE, which keeps the check
        // icon's space.
        linearExtend.visibility = if (showView) View.VISIBLE else View.GONE
    }

    fun discountInfoShow(showView: Boolean) {
        linearRule.visibility = if (showView) View.VISIBLE else View.GONE
    }

    fun extraLogoShow(showView: Boolean) {
        titleRightLogo.visibility = if (showView) View.VISIBLE else View.GONE
    }

    fun payTypeLoadingShow(showView: Boolean) {
        svgLoading.visibility = if (showView) View.VISIBLE else View.GONE
    }

    fun salesDescShow(showView: Boolean) {
        tvSubtitle.visibility = if (showView) View.VISIBLE else View.GONE
    }

    fun payTypeTitleShow(showView: Boolean) {
        tvTitle.visibility = if (showView) View.VISIBLE else View.GONE
    }

    fun payTypeLogoShow(showView: Boolean) {
        payTypeLogo.visibility = if (showView) View.VISIBLE else View.GONE
    }

    fun cardNoShow(showView: Boolean) {
        tvCardNo.visibility = if (showView) View.VISIBLE else View.GONE
    }

    fun foreigncardShow(showView: Boolean) {
        tvForeignCardNo.visibility = if (showView) View.VISIBLE else View.GONE
    }

    fun svgCheckShow(showView: Boolean) {
        svgCheck.visibility = if (showView) View.VISIBLE else View.INVISIBLE
    }

    companion object {
        /**
         * Returns an empty tip view with blue text; the caller supplies the text.
         */
        private fun createHeaderTipView(mContext: Context): TextView {
            val tipView = TextView(mContext)
            tipView.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_0086f6))
            return tipView
        }

        /**
         * The tag height is 18dp, minus 5dp when the title is taller than 18dp. For example, at
         * density 3 a 60px title is above 54px, so the tag becomes 54 − 15 = 39px. The bitmap is
         * only shown after this sizing.
         */
        private fun createViewWHListener(titleView: ConstraintLayout, layout: PayTypeItemLayout, textViewWidth: Float, tagBg: ImageView?,
                                         loadedImage: Bitmap?): OnGlobalLayoutListener {
            return object : OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val titleViewHeight = titleView.measuredHeight
                    if (titleViewHeight != 0) {
                        val tagHeight = if (titleViewHeight > ViewUtil.dp2px(layout.context, 18)) {
                            ViewUtil.dp2px(layout.context, 18) - PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_5)
                        } else {
                            ViewUtil.dp2px(layout.context, 18)
                        }
                        tagBg?.layoutParams = RelativeLayout.LayoutParams(textViewWidth.toInt(), tagHeight)
                        layout.containerView?.let {
                            // WRAP_CONTENT (−2) and MATCH_PARENT (−1) are both below any positive
                            // tag height, so those params are replaced by tagHeight.
                            if (it.layoutParams.height < tagHeight) {
                                (it.layoutParams as? LinearLayout.LayoutParams)?.height = tagHeight
                            }
                        }
                        tagBg?.setImageBitmap(loadedImage)
                    }
                    // Removed after its first callback, whether or not the title had a height;
                    // with a height of 0 the tag keeps its provisional size and no bitmap.
                    titleView.viewTreeObserver?.removeGlobalOnLayoutListener(this)
                }
            }
        }
    }
}

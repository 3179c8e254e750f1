/*
 * Renders one payment-type row for adding a new card, with a logo, title, white-list text,
 * reminder text, a check icon and a wrapping row of discount tags. Construction inflates the
 * layout into this view, builds a left-to-right gradient background, and, when discountModel is
 * given, fills the logo, title and enabled state. setDiscountInfo clears the discount area,
 * inflates the ViewStub into a FlexboxLayout once, and adds one tag per discount. The first
 * category-1 discount that carries a CouponBackExtendModel recolors the logo and background, and
 * setChecked later reads it to tint the selected icon, so it has to run after setDiscountInfo to
 * get that color. Methods first call PatchProxy.proxy and return early when it reports
 * isSupported.
 */
package ctrip.android.pay.view.viewmodel

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.flexbox.FlexboxLayout
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.utils.CardIconUtil
import ctrip.android.pay.business.utils.ImageUtils
import ctrip.android.pay.business.utils.PayCouponUtil
import ctrip.android.pay.business.viewmodel.PayLogo
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.server.model.CouponBackExtendModel
import ctrip.android.pay.foundation.util.PayButterKnife
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.paybase.utils.imageloader.DrawableLoadListener
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.SingleLineTextView
import ctrip.android.pay.view.sdk.ordinarypay.OrdinaryPayUtil
import ctrip.foundation.FoundationContextHolder

/**
 * A null discountModel skips initView, so the caller fills the row through the public setters;
 * mSelectTypePage makes setChecked show an arrow icon instead of a checked or unchecked state.
 */
class PayTypeNewCardItemLayout @JvmOverloads constructor(context: Context, val discountModel: IPayDiscountItemModel? = null, val mCacheBean: PaymentCacheBean? = null, val mSelectTypePage: Boolean = false, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    /**
     * One shared gradient that setBackGroundColors recolors and reassigns as the row background;
     * it stays unattached until setBackGroundColors first runs.
     */
    private var bgDrawable: GradientDrawable? = null

    /**
     * These views are read through PayButterKnife.bindView delegates against ids in the layout
     * that init inflates, so they are only usable once init has run.
     */
    private val payTypeLogo: SVGImageView by PayButterKnife.bindView(this, R.id.payv2_svg_type_icon)
    private val tvTitle: SingleLineTextView by PayButterKnife.bindView(this, R.id.payv2_tv_type_title)
    private val tvWhiteList: TextView by PayButterKnife.bindView(this, R.id.payv2_tv_white_list)
    private val tvReminder: TextView by PayButterKnife.bindView(this, R.id.payv2_tv_new_card_reminder)
    private val svgCheck: SVGImageView by PayButterKnife.bindView(this, R.id.payv2_svg_pay_item_check)

    private val payCouponBackImg: SVGImageView by PayButterKnife.bindView(this, R.id.payv2_coupon_back_img)

    private val line: View by PayButterKnife.bindView(this, R.id.payv2_line)
    /**
     * Inflated at most once by setDiscountInfo into flexDiscountRoot; until then flexDiscountRoot
     * is null and discountShow has nothing to toggle.
     */
    private val viewStubDiscount: ViewStub by PayButterKnife.bindView(this, R.id.payv2_view_stub_discount)
    private var flexDiscountRoot: FlexboxLayout? = null
    private var itemView: View? = null

    /**
     * Kept so setItemViewColor can repaint the logo's svgResId with the coupon icon color.
     */
    private var currentLogo: PayLogo? = null

    /**
     * Called with the PayDiscountInfo of whichever discount tag the user taps.
     */
    var ruleListener: OnPayTypeRuleListener? = null

    /**
     * Set by setItemViewColor and cleared by resetDiscountView; setChecked reads its icoColor to
     * tint the selected icon.
     */
    private var couponBackExtendModel: CouponBackExtendModel? = null

    init {
        init(context)
    }

    /**
     * Runs from the init block; initView needs the inflated views, so inflation has to come first.
     */
    fun init(context: Context?) {
        if (PatchProxy.proxy(
                arrayOf(context),
                this,
                changeQuickRedirect,
                false,
                24409,
                arrayOf(Context::class.java)
            ).isSupported
        ) {
            return
        }
        // Inflating with this as root attaches the layout to this view and returns this view, so
        // itemView is the row itself and the params below become this view's own layout params.
        itemView = LayoutInflater.from(context).inflate(R.layout.payv2_type_new_card_item_layout_v2, this)
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        itemView?.layoutParams = params

        // LEFT_RIGHT orientation makes colors[0] the left edge and colors[1] the right edge of the
        // row background.
        bgDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            gradientType = GradientDrawable.LINEAR_GRADIENT
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
        }

        // Without a model the logo, title and check stay as the layout defines them until the
        // setters are called.
        if (discountModel != null) {
            initView()
        }
        // The 16dp start and end margins are only applied when the inner view's params are
        // FrameLayout.LayoutParams; any other type is left as is.
        itemView?.findViewById<View>(R.id.payv2_type_constrainlayout)?.let {
            val layoutParams = it.layoutParams as? FrameLayout.LayoutParams
            layoutParams?.marginStart = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_16)
            layoutParams?.marginEnd = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_16)
            if (layoutParams != null) {
                it.layoutParams = layoutParams
            }
        }
    }

    /**
     * Pushes the model's logo and title through the public setters so their visibility rules apply
     * here too.
     */
    private fun initView() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 24410, arrayOf()).isSupported) {
            return
        }
        setLogo(discountModel?.payTypeLogo)
        setTitle(discountModel?.title)
        // A null enabled value counts as enabled; a disabled row hides the check icon, an enabled
        // one shows it.
        val enabled = discountModel?.enabled ?: true
        setEnabled(enabled)
        if (!enabled) {
            setCheck(View.GONE)
        } else {
            setCheck(View.VISIBLE)
        }
        // Starts the reminder empty; setNearCheckRemind later fills or hides it.
        tvReminder.text = ""
    }

    /**
     * Styles one discount tag from its extension model and does nothing when the model is null.
     */
    private fun parseTagColor(
            extendModel: CouponBackExtendModel?,
            discountView: View?, discountLabel: TextView?, discountDesc: TextView?, splitView: View?) {
        if (PatchProxy.proxy(
                arrayOf(
                        extendModel,
                        discountView,
                        discountLabel,
                        discountDesc,
                        splitView
                ),
                this,
                changeQuickRedirect,
                false,
                24417,
                arrayOf(
                        CouponBackExtendModel::class.java,
                        View::class.java,
                        TextView::class.java,
                        TextView::class.java,
                        View::class.java
                )
        ).isSupported
        ) {
            return
        }
        if (extendModel != null) {
            // payCouponBackImg belongs to the row, not the tag, so each category-1 tag with a
            // watermark loads into the same image view.
            if (!extendModel.watermarkImg.isNullOrEmpty()) {
                payCouponBackImg.visibility = View.VISIBLE
                setBackBgImg(extendModel.watermarkImg, payCouponBackImg)
            }
            PayCouponUtil.backgroudColoring(extendModel, discountView, discountLabel, discountDesc, splitView, null)
        }
    }

    /**
     * Returns the row to its undiscounted look before setDiscountInfo rebuilds it: no stored
     * coupon model, tags removed and hidden, watermark hidden, background white to white.
     */
    private fun resetDiscountView() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 24416, arrayOf()).isSupported) {
            return
        }
        couponBackExtendModel = null
        discountShow(false)
        flexDiscountRoot?.removeAllViews()
        payCouponBackImg.visibility = View.GONE
        setBackGroundColors()
    }

    /**
     * Loads url into imageView asynchronously; success shows it and failure hides it.
     */
    private fun setBackBgImg(url: String?, imageView: ImageView) {
        if (PatchProxy.proxy(
                    arrayOf(url, imageView),
                    this,
                    changeQuickRedirect,
                    false,
                    24433,
                    arrayOf(String::class.java, ImageView::class.java)
            ).isSupported) {
            return
        }
        ImageUtils.displayImage(url, imageView, null, object : DrawableLoadListener {
            override fun onLoadingComplete(s: String?, imageView: ImageView?, drawable: Drawable?) {
                if (PatchProxy.proxy(
                                arrayOf(s, imageView, drawable),
                                this,
                                changeQuickRedirect,
                                false,
                                24439,
                                arrayOf(String::class.java, ImageView::class.java, Drawable::class.java)
                        ).isSupported) {
                    return
                }
                // The drawable is applied only when the loaded string s equals the view's tag, so
                // a result whose string no longer matches the tag is dropped.
                if (drawable != null && s != null && s == imageView?.tag) {
                    imageView?.visibility = View.VISIBLE
                    imageView?.let {
                        it.setImageDrawable(drawable)
                    }
                }
            }

            override fun onLoadingFailed(s: String?, loadedView: ImageView?) {
                if (PatchProxy.proxy(
                                arrayOf(s, loadedView),
                                this,
                                changeQuickRedirect,
                                false,
                                24440,
                                arrayOf(String::class.java, ImageView::class.java)
                        ).isSupported) {
                    return
                }
                // Hides the captured imageView, not loadedView.
                imageView.visibility = View.GONE
            }
        })
    }

    /**
     * The default white to white pair draws a plain white background; callers pass a start and end
     * color for a gradient.
     */
    private fun setBackGroundColors(bgColors: IntArray = intArrayOf(Color.WHITE, Color.WHITE)) {
        if (PatchProxy.proxy(
                arrayOf(bgColors),
                this,
                changeQuickRedirect,
                false,
                24411,
                arrayOf(IntArray::class.java)
        ).isSupported) {
            return
        }
        // Only the colors change on the shared drawable, and it is reassigned so the view uses the
        // updated gradient.
        itemView?.let {
            bgDrawable?.let {
                it.colors = bgColors
            }
            it.background = bgDrawable
        }
    }

    /**
     * Fallback tag styling for category-1 discounts that carry no extension model: white label
     * text, pay_color_ff7701 description text and the stock rule shapes.
     */
    private fun setDefaultColors(discountLabel: TextView?, discountDesc: TextView?) {
        if (PatchProxy.proxy(
                arrayOf(discountLabel, discountDesc),
                this,
                changeQuickRedirect,
                false,
                24432,
                arrayOf(TextView::class.java, TextView::class.java)
        ).isSupported) {
            return
        }
        discountLabel?.setTextColor(Color.WHITE)
        discountDesc?.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_ff7701))
        discountLabel?.background = PayResourcesUtil.getDrawable(R.drawable.pay_rule_label_back_shape)
        discountDesc?.background = PayResourcesUtil.getDrawable(R.drawable.pay_rule_back_shape)
    }

    /**
     * Applies coupon colors to the whole row; a null model changes nothing visible but still
     * clears couponBackExtendModel.
     */
    private fun setItemViewColor(extendModel: CouponBackExtendModel?) {
        if (PatchProxy.proxy(
                arrayOf(extendModel),
                this,
                changeQuickRedirect,
                false,
                24418,
                arrayOf(CouponBackExtendModel::class.java)
        ).isSupported) {
            return
        }
        extendModel?.let {
            // The logo is repainted only when icoColor parses and the current logo has an
            // svgResId; other logos keep their look.
            it.icoColor?.let {
                ViewUtil.parseColor(it)?.let {
                    currentLogo?.svgResId?.let { resid ->
                        payTypeLogo.setSvgPaintColor(it)
                        payTypeLogo.setSvgSrc(resid, context)
                    }
                }
            }
            val bgStart = ViewUtil.parseColor(it.backgroundColorStart)
            val bgEnd = ViewUtil.parseColor(it.backgroundColorEnd)
            // Both gradient ends have to parse, otherwise the white background set by
            // resetDiscountView stays.
            if (bgStart != null && bgEnd != null) {
                setBackGroundColors(intArrayOf(bgStart, bgEnd))
            }
        }
        couponBackExtendModel = extendModel
    }

    /**
     * Always shows the check icon, then picks icon, tint and size: the select-type page overrides
     * checked with a grey arrow, otherwise checked uses the selected icon and unchecked a grey
     * normal icon, each at a DP_16 square.
     */
    fun setChecked(checked: Boolean) {
        if (PatchProxy.proxy(
                arrayOf(checked),
                this,
                changeQuickRedirect,
                false,
                24424,
                arrayOf(Boolean::class.java)
        ).isSupported) {
            return
        }
        svgCheckShow(true)
        val noralX = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_18)
        val noralY = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_18)
        var forWidth = noralX
        var forHeight = noralY
        if (mSelectTypePage) {
            svgCheck?.setSvgPaintColor(PayResourcesUtil.getColor(R.color.pay_color_cccccc))
            svgCheck?.setSvgSrc(R.raw.pay_thirdpay_right_image, context)
            forWidth = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_16)
            forHeight = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_16)
        } else {
            if (checked) {
                // The selected tint comes from the stored coupon model's icoColor when it parses,
                // otherwise pay_color_0086f6; with no discount info applied first, the fallback is
                // always used.
                svgCheck?.setSvgPaintColor(couponBackExtendModel?.icoColor?.let {  ViewUtil.parseColor(it) }
                        ?: PayResourcesUtil.getColor(R.color.pay_color_0086f6))
                svgCheck?.setSvgSrc(R.raw.payv2_type_item_seleted, context)
                forWidth = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_16)
                forHeight = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_16)
            } else {
                svgCheck?.setSvgPaintColor(PayResourcesUtil.getColor(R.color.pay_color_cccccc))
                svgCheck?.setSvgSrc(R.raw.payv2_type_item_normal, context)
                forWidth = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_16)
                forHeight = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_16)
            }
        }

        // The params object is mutated and set back so the view picks up the new size.
        val layoutParams = svgCheck.layoutParams
        layoutParams.width = forWidth
        layoutParams.height = forHeight
        svgCheck.layoutParams = layoutParams
    }

    /**
     * With clickAsParent true the icon keeps its current click listener; otherwise l replaces it,
     * and a null l clears it.
     */
    @JvmOverloads
    fun setCheck(visibility: Int, l: OnClickListener? = null, clickAsParent: Boolean = false) {
        if (PatchProxy.proxy(
                arrayOf(visibility, l, clickAsParent),
                this,
                changeQuickRedirect,
                false,
                24422,
                arrayOf(Int::class.java, OnClickListener::class.java, Boolean::class.java)
        ).isSupported) {
            return
        }
        svgCheck.visibility = visibility
        if (!clickAsParent) {
            svgCheck?.setOnClickListener(l)
        }
    }

    /**
     * Before the discount stub has been inflated, flexDiscountRoot is null and this call changes
     * nothing.
     */
    fun discountShow(showView: Boolean) {
        if (PatchProxy.proxy(
                arrayOf(showView),
                this,
                changeQuickRedirect,
                false,
                24429,
                arrayOf(Boolean::class.java)
        ).isSupported) {
            return
        }
        flexDiscountRoot?.visibility = if (showView) View.VISIBLE else View.GONE
    }

    /**
     * The divider is also shown by setWhiteList whenever white-list text is set.
     */
    fun lineShow(showView: Boolean) {
        if (PatchProxy.proxy(
                arrayOf(showView),
                this,
                changeQuickRedirect,
                false,
                24430,
                arrayOf(Boolean::class.java)
        ).isSupported) {
            return
        }
        line.visibility = if (showView) View.VISIBLE else View.GONE
    }

    fun payTypeLogoShow(showView: Boolean) {
        if (PatchProxy.proxy(
                arrayOf(showView),
                this,
                changeQuickRedirect,
                false,
                24425,
                arrayOf(Boolean::class.java)
        ).isSupported) {
            return
        }
        payTypeLogo.visibility = if (showView) View.VISIBLE else View.GONE
    }

    fun payTypeTitleShow(showView: Boolean) {
        if (PatchProxy.proxy(
                arrayOf(showView),
                this,
                changeQuickRedirect,
                false,
                24426,
                arrayOf(Boolean::class.java)
        ).isSupported) {
            return
        }
        tvTitle.visibility = if (showView) View.VISIBLE else View.GONE
    }

    fun svgCheckShow(showView: Boolean) {
        if (PatchProxy.proxy(
                arrayOf(showView),
                this,
                changeQuickRedirect,
                false,
                24427,
                arrayOf(Boolean::class.java)
        ).isSupported) {
            return
        }
        svgCheck.visibility = if (showView) View.VISIBLE else View.GONE
    }

    fun whiteListShow(showView: Boolean) {
        if (PatchProxy.proxy(
                arrayOf(showView),
                this,
                changeQuickRedirect,
                false,
                24428,
                arrayOf(Boolean::class.java)
        ).isSupported) {
            return
        }
        tvWhiteList.visibility = if (showView) View.VISIBLE else View.GONE
    }

    /**
     * The logo is stored even when null, but a null logo leaves the logo view's visibility and
     * image untouched.
     */
    fun setLogo(logo: PayLogo?) {
        if (PatchProxy.proxy(
                arrayOf(logo),
                this,
                changeQuickRedirect,
                false,
                24413,
                arrayOf(PayLogo::class.java)
        ).isSupported) {
            return
        }
        currentLogo = logo
        logo?.let {
            payTypeLogoShow(true)
            CardIconUtil.setBankCardIcon(context, it, payTypeLogo)
        }
    }

    /**
     * A null title leaves the title view as it was; a non-null one is shown and passed to
     * updataTitle.
     */
    fun setTitle(title: CharSequence?) {
        if (PatchProxy.proxy(
                arrayOf(title),
                this,
                changeQuickRedirect,
                false,
                24414,
                arrayOf(CharSequence::class.java)
        ).isSupported) {
            return
        }
        title?.let {
            payTypeTitleShow(true)
            tvTitle.updataTitle(it)
        }
    }

    /**
     * The value is treated as dp: dp2px converts it and the result is set in pixels, so 15 at
     * density 2.0 gives about 30 px.
     */
    fun setTitleSize (textSizeValue : Float = 15f) {
        if (PatchProxy.proxy(
                arrayOf(textSizeValue),
                this,
                changeQuickRedirect,
                false,
                24420,
                arrayOf(Float::class.java)
        ).isSupported) {
            return
        }
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (ViewUtil.dp2px(context, textSizeValue)).toFloat())
    }

    /**
     * Text shows both the white-list label and the divider line; null leaves both as they were.
     */
    fun setWhiteList(text: CharSequence?) {
        if (PatchProxy.proxy(
                arrayOf(text),
                this,
                changeQuickRedirect,
                false,
                24419,
                arrayOf(CharSequence::class.java)
        ).isSupported) {
            return
        }
        text?.let {
            whiteListShow(true)
            lineShow(true)
            tvWhiteList.text = it
        }
    }

    /**
     * textRemind is a key looked up through the cache bean's text list; the reminder stays hidden
     * when the key is empty, mCacheBean is null or the lookup yields empty text.
     */
    fun setNearCheckRemind(textRemind: String?) {
        if (PatchProxy.proxy(
                arrayOf(textRemind),
                this,
                changeQuickRedirect,
                false,
                24434,
                arrayOf(String::class.java)
        ).isSupported) {
            return
        }
        tvReminder.visibility = View.GONE
        if (!TextUtils.isEmpty(textRemind)) {
            val nearCheckReminder = mCacheBean?.getStringFromTextList(textRemind)
            if (!TextUtils.isEmpty(nearCheckReminder)) {
                tvReminder.text = nearCheckReminder
                tvReminder.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Same effect as assigning ruleListener directly.
     */
    fun setOnClickRuleListener(listener: OnPayTypeRuleListener) {
        if (PatchProxy.proxy(
                arrayOf(listener),
                this,
                changeQuickRedirect,
                false,
                24435,
                arrayOf(OnPayTypeRuleListener::class.java)
        ).isSupported) {
            return
        }
        this.ruleListener = listener
    }

    /**
     * Rebuilds the discount tags from scratch on each call; a null or empty list leaves the row in
     * its reset state with a white background.
     */
    fun setDiscountInfo(discountList: ArrayList<PayDiscountInfo>?) {
        if (PatchProxy.proxy(
                arrayOf(discountList),
                this,
                changeQuickRedirect,
                false,
                24415,
                arrayOf(ArrayList::class.java)
        ).isSupported) {
            return
        }
        resetDiscountView()
        if (discountList.isNullOrEmpty()) {
            return
        }
        if (CommonUtil.isListEmpty(discountList)) {
            if (flexDiscountRoot == null) {
                viewStubDiscount.visibility = View.GONE
            } else {
                discountShow(false)
            }
            setItemViewColor(null)
            return
        }

        // A ViewStub can be inflated only once, so the result is cached and reused on later calls.
        if (flexDiscountRoot == null) {
            flexDiscountRoot = viewStubDiscount.inflate() as? FlexboxLayout
        }

        discountShow(true)
        // Holds the first category-1 extension model found; later ones style their own tags but do
        // not recolor the row.
        var couponModel: CouponBackExtendModel? = null
        for (info in discountList) {
            // Inflated without a parent, so FlexboxLayout params are built explicitly below.
            val discountTagView = LayoutInflater.from(context).inflate(R.layout.payv2_type_new_card_discount_layout, null)
            discountTagView.setOnClickListener {
                if(PatchProxy.proxy(
                        arrayOf(this, info, it),
                        null,
                        changeQuickRedirect,
                        true,
                        24438,
                        arrayOf(PayTypeNewCardItemLayout::class.java, PayDiscountInfo::class.java, View::class.java)
                ).isSupported
                ) {
                    return@setOnClickListener
                }
                // Each tag's listener captures its own info, so the listener receives the tapped
                // discount.
                ruleListener?.onRuleCilck(info)
            }
            val tvDiscountLabel = discountTagView.findViewById<TextView>(R.id.payv2_tv_discount_label)!!
            val tvDiscountDesc = discountTagView.findViewById<TextView>(R.id.payv2_tv_discount_desc)!!
            val discountSplitView = discountTagView.findViewById<View>(R.id.payv2_discount_split_view)
            val cardCategories = OrdinaryPayUtil.getPayTypeCategories(mCacheBean)
            // Only when getPayTypeCategories returns 3 does brandCatalogCode pick a label, using
            // the debit, credit and credit-debit strings for 1, 2 and 3; any other code, or any
            // other category count, hides the label.
            if (cardCategories == 3) {
                val brand = info.brandCatalogCode
                if (brand == 1) {
                    tvDiscountLabel.visibility = View.VISIBLE
                    tvDiscountLabel.text = PayResourcesUtil.getString(R.string.pay_debit_card)
                } else if (brand == 2) {
                    tvDiscountLabel.visibility = View.VISIBLE
                    tvDiscountLabel.text = PayResourcesUtil.getString(R.string.pay_credit_card)
                } else if (brand == 3) {
                    tvDiscountLabel.visibility = View.VISIBLE
                    tvDiscountLabel.text = PayResourcesUtil.getString(R.string.pay_credit_debit_card)
                } else {
                    tvDiscountLabel.visibility = View.GONE
                }
            } else {
                tvDiscountLabel.visibility = View.GONE
            }
            // Only category-1 discounts get colors and text here; tags of other categories keep
            // the inflated layout's defaults.
            if (info.category == 1) {
                info.couponBackExtendModel?.let {
                    if (couponModel == null) {
                        couponModel = it
                    }
                    parseTagColor(it, discountTagView, tvDiscountLabel, tvDiscountDesc, discountSplitView)
                }?: run {
                    setDefaultColors(tvDiscountLabel, tvDiscountDesc)
                    tvDiscountDesc.visibility = View.VISIBLE
                    tvDiscountDesc.text = info.discountTitle ?: ""
                }
            }

            val layoutParams = FlexboxLayout.LayoutParams(
                    FlexboxLayout.LayoutParams.WRAP_CONTENT,
                    FlexboxLayout.LayoutParams.WRAP_CONTENT
            )
            // Tags get 3dp above and below and 6dp on the right, with no left margin.
            layoutParams.setMargins(0, ViewUtil.dp2px(FoundationContextHolder.context, 3), ViewUtil.dp2px(FoundationContextHolder.context, 6), ViewUtil.dp2px(FoundationContextHolder.context, 3))

            // Each tag goes through ViewUtil.recycleView before being added with these params.
            flexDiscountRoot?.addView(ViewUtil.recycleView(discountTagView), layoutParams)
        }
        // Null when no category-1 tag had an extension model, which also clears
        // couponBackExtendModel.
        setItemViewColor(couponModel)
    }

    /**
     * INVISIBLE keeps the logo's space in the row, unlike payTypeLogoShow(false), which uses GONE.
     */
    fun setPayTypeLogoInVisible() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 24431, arrayOf()).isSupported) {
            return
        }
        payTypeLogo?.setVisibility(View.INVISIBLE)
    }

    /**
     * Implemented by the owner of the row to react to a tapped discount tag.
     */
    interface OnPayTypeRuleListener {
        fun onRuleCilck(itemModel:PayDiscountInfo?)
    }

    companion object {
        /**
         * Passed to every PatchProxy.proxy guard in this class and its listeners.
         */
        @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

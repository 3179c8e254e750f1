/*
 * A RelativeLayout row that shows one quick-pay method: its name, icon, description, labels, an
 * optional image tag and a right-side selection indicator. The init block inflates the row layout
 * into this view and binds every child view once. Callers then pass a FastPayWayProvider to
 * provideData, which fills the text, picks the icon source, draws the right icon from the page tag
 * and selection, and dims the row when the provider is amount-limited or under maintenance.
 * provideData stores mPageTag first, and changeRightIconByType and setItemUnUseStyle read it
 * afterwards. For take-spend providers on the "pay_quickpay" page, a tag bitmap loads
 * asynchronously; after layout, the name's font is reduced to fit beside it, and the tag is hidden
 * if the fit fails.
 */
package ctrip.android.pay.fastpay.widget

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.business.utils.CardIconUtil
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.provider.FastPayWayProvider
import ctrip.android.pay.fastpay.provider.impl.FastPayAddNewCardProvider
import ctrip.android.pay.fastpay.provider.impl.FastPayTakeSpendProvider
import ctrip.android.pay.fastpay.utils.FastPayLogUtil
import ctrip.android.pay.fastpay.utils.FastPayUtils
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.server.model.TagShowModel
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayViewUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.util.Views
import ctrip.android.pay.foundation.view.PayInfoLoadingView
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel
import ctrip.android.pay.paybase.utils.imageloader.BitmapLoadListener
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.StringUtil

/**
 * FastPayTypeItem
 * <p>
 * 快捷支付视图
 */
class FastPayTypeItem @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Shared by all instances; every PatchProxy.proxy call in this class, including those inside
     * the anonymous listeners, receives it.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Empty until provideData runs. Only the values "pay_quickpay" and "pay_main_quickpay" change
     * behaviour: the first switches the right icon to an arrow, the second lets the disabled style
     * dim the right icon.
     */
    private var mPageTag = ""
    /**
     * 支付方式
     */
    @JvmField
    internal val mPaymentName: TextView
    /**
     * Filled from a resource, a bank logo, an SVG or a remote bitmap, depending on the provider
     * (see setPayWayIcon and setTakeSpendPayWayIcon).
     */
    private val mPaymentIcon: SVGImageView
    /**
     * 支付方式描述
     */
    private val mPaymentDescription: TextView
    /**
     * Only provideData's non-take-spend branch writes this view's text (it clears it). The final
     * visibility check in provideData reads whatever text the view then holds.
     */
    private val mPaymentSubDescription : TextView
    /**
     * Its size and image are set in changeRightIconByType. Its alpha is dimmed only on the
     * "pay_main_quickpay" page, and isShowRedDotAndChangeVisibility can override its visibility.
     */
    private val mPaymentRightIcon: SVGImageView
    /**
     * Red dot. changeRightIconByType hides it on every page except "pay_quickpay", so a visibility
     * set earlier through isShowRedDotAndChangeVisibility is lost when provideData runs again.
     */
    private val mPaymentDot: View
    /**
     * Stub for the tag layout. While it still has a parent it has not been inflated. After the
     * first inflate it leaves the hierarchy, so setPayTypeTag finds the inflated layout by
     * R.id.pay_type_tag_layout instead.
     */
    private val mShowTagView: ViewStub
    /**
     * 支付方式优惠信息图标
     */
    private val mInfoView: PayInfoLoadingView

    /**
     * Wraps the description; provideData shows and hides it together with mPaymentDescription,
     * based on whether the description text is empty.
     */
    private val mDescriptionRoot: LinearLayout
    /**
     * 是否可以进行选择（如果面额不足则不可以选择）
     */
    var mIsSelectedable = true
    /**
     * Shown only for take-spend providers that are selectable and have a non-blank
     * getFncMarkDisplay().
     */
    private val mPayLabel: TextView
    /**
     * Shown only for FastPayAddNewCardProvider rows whose haveAvailableDiscount() is true; its
     * click listener comes from provideData's moreDiscountClick.
     */
    private val mMoreDiscount: TextView
    /**
     * Made visible when an add-new-card provider has a non-empty discount label; nothing in this
     * class hides it again.
     */
    private val mDiscountLabel: TextView
    /**
     * Set to true in init. It only gates the trace logs in provideData; it is public so callers
     * can change it between binds.
     */
    var isFirstEntry = false
    /**
     * Shown only for take-spend providers with non-blank getFunDescInfo() when the page tag is not
     * "pay_quickpay".
     */
    private val mTakeSpendAmount: TextView

    /**
     * 设置Item样式
     */
    private fun setItemUnUseStyle() {
        // When PatchProxy reports the call as supported, the method returns at once and none of
        // the body runs; the same guard opens every method and callback below.
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 17557, arrayOf<Class<*>?>())
                .isSupported )
        {
            return
        }
        // Text and icons go to half opacity rather than being hidden. The discount info icon is
        // hidden outright, and setItemUseStyle does not restore it.
        mPaymentName.alpha = 0.5f
        mPaymentSubDescription.alpha = 0.5f
        mPaymentIcon.alpha = 0.5f
        mInfoView.visibility = View.GONE
        mPaymentDescription.alpha = 0.5f
        // The right icon is dimmed only on this page tag; on other pages it stays at whatever
        // alpha it had before.
        if (mPageTag == "pay_main_quickpay") {
            mPaymentRightIcon.alpha = 0.5f
        }
    }

    /**
     * 设置item样式
     */
    private fun setItemUseStyle() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 17558, arrayOf<Class<*>?>())
                .isSupported )
        {
            return
        }
        // Restores full opacity on all five views, including the right icon on every page, which
        // undoes setItemUnUseStyle when a row is bound again. mInfoView visibility is left
        // unchanged.
        mPaymentName.alpha = 1f
        mPaymentSubDescription.alpha = 1f
        mPaymentDescription.alpha = 1f
        mPaymentRightIcon.alpha = 1f
        mPaymentIcon.alpha = 1f
    }

    /**
     * 选中与未选中按钮样式
     *
     * @param isSelected
     */
    private fun changeRightIconByType(isSelected: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(java.lang.Boolean.valueOf(isSelected)),
                this,
                changeQuickRedirect,
                false,
                17561,
                arrayOf<Class<*>?>(java.lang.Boolean.TYPE)
            ).isSupported
        ) {
            return
        }
        // On "pay_quickpay" the right icon is always a grey 15dp x 25dp arrow, whatever isSelected
        // is, and the red dot is left unchanged.
        if (mPageTag == "pay_quickpay") {
            // The existing layout params are changed in place rather than replaced, so other
            // fields such as margins keep their values.
            mPaymentRightIcon.layoutParams.width =
                PayResourcesUtil.getDimension(R.dimen.pay_dimen_15dp).toInt()
            mPaymentRightIcon.layoutParams.height =
                PayResourcesUtil.getDimension(R.dimen.DP_25).toInt()

            mPaymentRightIcon.setSvgPaintColor(resources.getColor(R.color.pay_color_cccccc))
            mPaymentRightIcon.setSvgSrc(R.raw.pay_common_icon_arrow, context)
        } else {
            // On other pages both states use an 18dp square. Selected shows a blue-tinted SVG
            // check, unselected shows the blue circle drawable. The dot is hidden in both cases.
            if (isSelected) {
                mPaymentRightIcon.layoutParams.height =
                    PayResourcesUtil.getDimension(R.dimen.DP_18).toInt()
                mPaymentRightIcon.layoutParams.width =
                    PayResourcesUtil.getDimension(R.dimen.DP_18).toInt()
                mPaymentRightIcon.setSvgPaintColor(resources.getColor(R.color.color_6cb1ff))
                mPaymentRightIcon.setSvgSrc(R.raw.pay_svg_select, context)
                mPaymentDot.visibility = GONE
            } else {
                mPaymentRightIcon.layoutParams.height =
                    PayResourcesUtil.getDimension(R.dimen.DP_18).toInt()
                mPaymentRightIcon.layoutParams.width =
                    PayResourcesUtil.getDimension(R.dimen.DP_18).toInt()
                mPaymentRightIcon.setImageResource(R.drawable.pay_fast_pay_circle_blue)
                mPaymentDot.visibility = GONE
            }
        }
    }

    /**
     * 配置布局参数
     *
     * @param rootView
     */
    private fun initLayoutParams(rootView: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(rootView), this, changeQuickRedirect, false, 17549, arrayOf<Class<*>?>(
                View::class.java
            )
            ).isSupported
        ) {
            return
        }
        // Replaces any existing params with full width and a fixed height of pay_dp_66.
        rootView.setLayoutParams(
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                PayResourcesUtil.getDimension(R.dimen.pay_dp_66).toInt()
            )
        )
    }

    /**
     * 增加分割线
     */
    fun addDivider() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 17550, arrayOf<Class<*>?>())
                .isSupported
        ) {
            return
        }
        // The divider is 1 pixel tall (not 1dp), full width, with 16dp margins on each side.
        val dividerView = View(context).apply {
            setBackgroundColor(PayResourcesUtil.getColor(R.color.pay_color_E0E0E0))
        }
        dividerView.setLayoutParams(
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                1
            )
        )
        // Inside with(PayViewUtil), the leftMargin and rightMargin names resolve to PayViewUtil's
        // members on the divider.
        with(PayViewUtil) { dividerView.leftMargin =
            PayResourcesUtil.getDimension(R.dimen.DP_16).toInt()
        }
        with(PayViewUtil) { dividerView.rightMargin =
            PayResourcesUtil.getDimension(R.dimen.DP_16).toInt()
        }
        // Added with no RelativeLayout rules, so it sits at the row's top-left, drawn after the
        // existing children.
        addView(dividerView)
    }

    private fun logInfo(action: String, brandId: String?, orderInfo: PayOrderCommModel?) {
        if (PatchProxy.proxy(
                arrayOf(action, brandId, orderInfo),
                this,
                changeQuickRedirect,
                false,
                17562,
                arrayOf(
                    String::class.java, String::class.java,
                    PayOrderCommModel::class.java
                )
            ).isSupported
        ) return

        // Starts from the trace fields built from orderInfo and adds brandId, which may be null,
        // before logging under the given action name.
        val map = PayLogUtil.getTraceExt(orderInfo)
        map["brandId"] = brandId
        PayLogUtil.logTrace(action, map)
    }

    /**
     * 设置快捷部分的tag信息
     */
    private fun setPayTypeTag(tagShowModel: TagShowModel?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(tagShowModel),
                this,
                changeQuickRedirect,
                false,
                17555,
                arrayOf<Class<*>?>(TagShowModel::class.java)
            ).isSupported
        ) {
            return
        }
        // Inside apply, parent and inflate() refer to the ViewStub, while findViewById is called
        // explicitly on the row.
        mShowTagView.apply {
            var tagViewRoot: ViewGroup? = null
            var tagBg: ImageView? = null
            var tagDesc: TextView? = null
            // A non-null parent means the stub has not been inflated yet. inflate() swaps the stub
            // for the tag layout, so a second call to this method takes the else branch.
            if (null != parent) {
                tagViewRoot = inflate() as? ViewGroup
            } else {
                tagViewRoot = this@FastPayTypeItem.findViewById<ViewGroup>(R.id.pay_type_tag_layout)
            }
            // If no tag layout is found, tagBg and tagDesc stay null and every later call on them
            // does nothing.
            if (tagViewRoot != null) {
                tagBg = tagViewRoot.findViewById(R.id.pay_tag_svg)
                tagDesc = tagViewRoot.findViewById(R.id.pay_text_tag)
            }
            tagShowModel?.let { tag ->
                tagDesc?.text = tag.text
            }
            // The tag image is requested only when an image loader is available; without one, the
            // tag keeps its inflated state and no fitting happens.
            tagShowModel?.let { tag ->
                CtripPayInit.getImageLoader()?.let {
                    it.loadBitmap(tag.url, tagBg, object : BitmapLoadListener {
                        override fun onLoadingFailed(imageUrl: String?, view: ImageView?) {
                            if (PatchProxy.proxy(
                                    arrayOf<Any?>(imageUrl, view),
                                    this,
                                    changeQuickRedirect,
                                    false,
                                    17568,
                                    arrayOf<Class<*>?>(String::class.java,ImageView::class.java)
                                ).isSupported) {
                                return
                            }
                            // A failed download hides the whole tag, text included.
                            tagViewRoot?.visibility = GONE
                            PayLogUtil.payLogDevTrace("o_pay_download_tagImage_fail")
                        }

                        override fun onLoadingComplete(
                            imageUrl: String?,
                            view: ImageView?,
                            loadedBitmap: Bitmap?
                        ) {
                            if (PatchProxy.proxy(arrayOf<Any?>(imageUrl, view, loadedBitmap),
                                    this,
                                    changeQuickRedirect,
                                    false,
                                    17567,
                                    arrayOf<Class<*>?>(String::class.java, ImageView::class.java, Bitmap::class.java)
                                ).isSupported) {
                                return
                            }
                            // If the bitmap or URL is null, nothing more happens and the tag keeps
                            // its current visibility.
                            if (loadedBitmap != null && imageUrl != null) {
                                // Width rule: with no measurable text, the background takes the
                                // bitmap's own width and CENTER_INSIDE. Otherwise it takes the
                                // text width plus 30px, stretched with FIT_XY. Example: text
                                // measuring 60px gives a 90px background, 15dp tall.
                                val textMeasure = measureText(tagDesc, tag.text ?: "")
                                val width = if (textMeasure == 0f) {
                                    loadedBitmap.width.toFloat().apply {
                                        tagBg?.scaleType = ImageView.ScaleType.CENTER_INSIDE
                                    }
                                } else {
                                    (textMeasure + 30).apply {
                                        tagBg?.scaleType = ImageView.ScaleType.FIT_XY
                                    }
                                }
                                tagBg?.layoutParams = RelativeLayout.LayoutParams(
                                    width.toInt(),
                                    ViewUtil.dp2px(this@FastPayTypeItem.context, 15)
                                )
                                // 待所有元素全部布局完毕后再做字体大小的调整操作
                                val root = this@FastPayTypeItem.findViewById<LinearLayout>(R.id.fast_pay_way_name_root)
                                if (root != null) {
                                    // The wait for global layout makes root.width and the margins
                                    // real values instead of 0.
                                    root.viewTreeObserver.addOnGlobalLayoutListener(object :
                                        ViewTreeObserver.OnGlobalLayoutListener {
                                        override fun onGlobalLayout() {
                                            if (PatchProxy.proxy(arrayOf<Any?>(), this,
                                                    changeQuickRedirect, false, 17569,
                                                    arrayOf<Class<*>?>()).isSupported) {
                                                return
                                            }
                                            // Removing the listener first makes the fitting run
                                            // only once per load, even though global layout fires
                                            // repeatedly.
                                            root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                            val rootWidth = root.width
                                            // Space left for the name is the root width minus the
                                            // name's and tag's left margins and the tag width.
                                            // Example: root 600px, margins 12px and 8px, tag 90px
                                            // gives 490px.
                                            val methodWidth = (rootWidth -
                                                    ((mPaymentName.layoutParams as? LinearLayout.LayoutParams)?.leftMargin ?: 0)) -
                                                    ((tagViewRoot?.layoutParams as? LinearLayout.LayoutParams)?.leftMargin ?: 0) - width
                                            // 在主线程里处理字号大小的调整问题
                                            mPaymentName.post(object : Runnable {
                                                override fun run() {
                                                    if (PatchProxy.proxy(arrayOf<Any?>(), this,
                                                            changeQuickRedirect, false, 17570,
                                                            arrayOf<Class<*>?>()).isSupported) {
                                                        return
                                                    }
                                                    // Views.decreaseFontSizeV2 receives the name view,
                                                    // its text, 1, the space left and the tag width. A
                                                    // true result shows the tag and sets the bitmap;
                                                    // false hides the tag.
                                                    if (Views.decreaseFontSizeV2(
                                                            mPaymentName,
                                                            mPaymentName.text, 1,
                                                            methodWidth.toInt(), width.toInt()
                                                        )
                                                    ) {
                                                        tagViewRoot?.visibility = VISIBLE
                                                        tagBg?.setImageBitmap(loadedBitmap)
                                                    } else {
                                                        tagViewRoot?.visibility = GONE
                                                    }
                                                }
                                            })
                                        }
                                    })
                                }
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * 计算文字的长度
     *
     * @param textView 要计算的TextView
     * @param content  文字内容
     * @return
     */
    fun measureText(textView: TextView?, content: CharSequence): Float {
        // A supported PatchProxy result is returned directly as the measured width.
        val patch = PatchProxy.proxy(
            arrayOf(textView, content),
            this,
            changeQuickRedirect,
            false,
            17556,
            arrayOf<Class<*>?>(TextView::class.java, CharSequence::class.java)
        )
        if (patch.isSupported) {
            return patch.result as Float
        }
        // Returns 0 when there is no TextView or paint; setPayTypeTag treats 0 as meaning no text.
        val paint = textView?.paint
        return if (textView == null || paint == null) {
            0f
        } else {
            // Measures at most maxEms characters, used here as a character count. Example: 10
            // characters with maxEms 6 measures only the first 6.
            paint.measureText(
                content, 0,
                if (content.length > textView.maxEms) textView.maxEms else content.length
            )
        }
    }

    private fun setPayWayIcon(icon: FastPayWayProvider.Icon, iconURL: String?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(icon, iconURL),
                this,
                changeQuickRedirect,
                false,
                17559,
                arrayOf<Class<*>>(
                    FastPayWayProvider.Icon::class.java,
                    String::class.java
                )
            ).isSupported
        ) {
            return
        }
        // Icon priority: a non-zero resource ID wins. Next is a non-empty bank code, whose logo
        // comes from FastPayUtils.fetchLogo(bankCode, iconURL). Last is a tinted SVG from colorID
        // and svgID.
        if (icon.resourceID != 0) {
            mPaymentIcon.setImageResource(icon.resourceID)
        } else if (!StringUtil.emptyOrNull(icon.bankCode)) {
            CardIconUtil.setBankCardIcon(
                FoundationContextHolder.context,
                FastPayUtils.fetchLogo(icon.bankCode ?: "", iconURL),
                mPaymentIcon
            )
        } else {
            // Resource lookups for colorID or svgID can throw, for example if an ID is not a valid
            // resource. The error is only logged, and the icon keeps its previous image.
            try {
                mPaymentIcon.setSvgPaintColor(resources.getColor(icon.colorID))
                mPaymentIcon.setSvgSrc(
                    icon.svgID,
                    context
                )
            } catch (e: Exception) {
                LogUtil.e(e.toString())
            }
        }
    }

    private fun setTakeSpendPayWayIcon(icon: FastPayWayProvider.Icon, iconURL: String?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(icon, iconURL),
                this,
                changeQuickRedirect,
                false,
                17560,
                arrayOf<Class<*>>(
                    FastPayWayProvider.Icon::class.java,
                    String::class.java
                )
            ).isSupported
        ) {
            return
        }
        // Take-spend rows try the remote iconURL first. If there is no image loader, nothing is
        // set and the icon keeps its previous image.
        CtripPayInit.getImageLoader()?.loadBitmap(iconURL, mPaymentIcon, object : BitmapLoadListener {
            override fun onLoadingFailed(imageUrl: String?, view: ImageView?) {
                if (PatchProxy.proxy(
                        arrayOf(imageUrl,view),
                        this,
                        changeQuickRedirect,
                        false,
                        17572,
                        arrayOf<Class<*>?>(String::class.java, ImageView::class.java)
                    ).isSupported
                ) {
                    return
                }
                // A failed download falls back to the normal resource, bank or SVG order.
                setPayWayIcon(icon, iconURL)
            }

            override fun onLoadingComplete(
                imageUrl: String?,
                view: ImageView?,
                loadedBitmap: Bitmap?
            ) {
                if (PatchProxy.proxy(
                        arrayOf(imageUrl,view, loadedBitmap),
                        this,
                        changeQuickRedirect,
                        false,
                        17571,
                        arrayOf<Class<*>?>(String::class.java, ImageView::class.java, Bitmap::class.java)
                    ).isSupported
                ) {
                    return
                }
                // A completed load with a null bitmap also falls back to setPayWayIcon.
                if (loadedBitmap != null) {
                    mPaymentIcon.setImageBitmap(loadedBitmap)
                } else {
                    setPayWayIcon(icon, iconURL)
                }
            }

        })
    }

    /**
     * 展示或隐藏红点
     *
     * @param dotVisibility 红点的可见性
     * @param changeVisibility 右侧图标的可见性
     */
    fun isShowRedDotAndChangeVisibility(dotVisibility: Int, changeVisibility: Int) {
        if (PatchProxy.proxy(arrayOf(dotVisibility, changeVisibility), this, changeQuickRedirect, false, 17551, arrayOf(
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType
            )).isSupported
        ) {
            return
        }
        // Both values are passed straight to setVisibility, so they should be View.VISIBLE,
        // INVISIBLE or GONE.
        mPaymentDot.visibility = dotVisibility
        mPaymentRightIcon.visibility = changeVisibility
    }

    /**
     * 填充支付方式数据
     */
    fun provideData(
        provider: FastPayWayProvider,
        pageTag: String = "",
        isSelected: Boolean = false,
        clickDiscountListener: OnClickListener,
        moreDiscountClick: OnClickListener,
        orderInfo : PayOrderCommModel?
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    provider,
                    pageTag,
                    java.lang.Boolean.valueOf(isSelected),
                    clickDiscountListener,
                    moreDiscountClick,orderInfo
                ),
                this,
                changeQuickRedirect,
                false,
                17553,
                arrayOf<Class<*>?>(
                    FastPayWayProvider::class.java,
                    String::class.java,
                    java.lang.Boolean.TYPE,
                    OnClickListener::class.java,
                    OnClickListener::class.java, PayOrderCommModel::class.java
                )
            ).isSupported
        ) {
            return
        }
        // Must be stored before changeRightIconByType and setItemUnUseStyle run further down,
        // because both read it.
        mPageTag = pageTag
        mPaymentName.text = provider.payWayName()
        mPaymentDescription.apply {
            text = provider.getDescription()
            // Amount-limited providers get a transparent description background; others get the
            // rule shape. Wallet providers later lose the background entirely, whatever was set
            // here.
            if (provider.isLimitAmount()) {
                setBackgroundColor(PayResourcesUtil.getColor(R.color.transparent))
            } else {
                setBackgroundResource(R.drawable.pay_rule_back_shape_fast)
            }
        }
        // Computed once and reused below to choose the icon loader.
        val isTakeSpend = provider is FastPayTakeSpendProvider
        if (isTakeSpend) {
            if (pageTag == "pay_quickpay") {// 只有快捷支付样式展示tag
                val tagShowModel = (provider as FastPayTakeSpendProvider).getTagShowModel()
                // With a tag model, setPayTypeTag handles font fitting against the tag. Without
                // one, the name is shrunk to its own laid-out width with 0 reserved for a tag, and
                // the stub is hidden.
                if (null != tagShowModel) {
                    setPayTypeTag(tagShowModel)
                } else {
                    // 布局完成后根据宽度调整字号
                    mPaymentName.viewTreeObserver.addOnGlobalLayoutListener(object :
                        ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 17566,
                                    arrayOf<Class<*>?>()).isSupported) {
                                return
                            }
                            mPaymentName.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            val width = mPaymentName.width
                            Views.decreaseFontSizeV2(mPaymentName, provider.payWayName(), 1, width, 0)
                        }
                    })
                    mShowTagView.visibility = GONE
                }
                // First-entry logging uses "pay_quickpay_show_defaultpayment" on the
                // "pay_quickpay" page and "pay_quickpay_show_payment" elsewhere. Neither event
                // fires once isFirstEntry is false.
                if (isFirstEntry) {
                    logInfo("pay_quickpay_show_defaultpayment", provider.getBrandID(), orderInfo)
                }
            } else if (isFirstEntry) {
                logInfo("pay_quickpay_show_payment", provider.getBrandID(), orderInfo)
            }

            // getFunDescInfo() is called twice, once to test and once to display.
            if ((provider as FastPayTakeSpendProvider).getFunDescInfo().isNotBlank() && pageTag != "pay_quickpay") {
                mTakeSpendAmount.visibility = View.VISIBLE
                mTakeSpendAmount.text = provider.getFunDescInfo()
            } else {
                mTakeSpendAmount.visibility = View.GONE
            }
            // The condition matches mIsSelectedable below: the label appears only when the method
            // is neither amount-limited nor under maintenance.
            if (!provider.isLimitAmount() && !provider.isMaintenance()) {
                val text = provider.getFncMarkDisplay()
                if (text.isNotBlank()) {
                    mPayLabel.visibility = VISIBLE
                    mPayLabel.text = text
                } else {
                    mPayLabel.visibility = GONE
                }
            } else {
                mPayLabel.visibility = GONE
                mShowTagView.visibility = GONE
            }
        } else {
            // Non-take-spend rows clear the sub description and hide every take-spend-only view,
            // so a view reused from a take-spend bind does not keep them.
            mPaymentSubDescription.text = ""
            mPayLabel.visibility = GONE
            mShowTagView.visibility = GONE
            mTakeSpendAmount.visibility = View.GONE
        }
        // The discount click listener is only attached, never removed, so it is set only when the
        // provider has a discount.
        if (provider.provideDiscount() != null) {
            mPaymentDescription.setOnClickListener(clickDiscountListener)
        }

        if (isTakeSpend) {
            setTakeSpendPayWayIcon(provider.payIcon(), provider.iconURL())
        } else {
            setPayWayIcon(provider.payIcon(), provider.iconURL())
        }

        // Runs after mPageTag is set, so the arrow-versus-check choice follows this bind's page
        // tag.
        changeRightIconByType(isSelected)
        // 判断是否可选择
        mIsSelectedable = !provider.isLimitAmount() && !provider.isMaintenance()
        // The info icon is only hidden here, never made visible; rows with a discount keep its
        // current visibility.
        if (provider.provideDiscount() == null) {
            mInfoView.visibility = View.GONE
        }
        if (provider is FastPayAddNewCardProvider && (provider as FastPayAddNewCardProvider).haveAvailableDiscount()) {
            mMoreDiscount.setOnClickListener(moreDiscountClick)
            mMoreDiscount.visibility = VISIBLE
            // The more-discount exposure is logged on every bind that shows the button, not only
            // on first entry.
            FastPayLogUtil.setMoreDiscountShowLog(orderInfo)
        } else {
            mMoreDiscount.visibility = GONE
        }
        if (provider is FastPayAddNewCardProvider) {
            val discountLabel: CharSequence? = (provider as FastPayAddNewCardProvider).getDiscountLabel()
            // An empty label leaves mDiscountLabel as it was; it is not hidden.
            if (!TextUtils.isEmpty(discountLabel)) {
                mDiscountLabel.visibility = VISIBLE
                mDiscountLabel.text = discountLabel
            }
        }
        if (provider.isWalletProvider()) {
            mPaymentDescription.background = null
        }
        // The style is applied after all text and icons are set, so the alpha values cover the
        // freshly bound content.
        if (!mIsSelectedable) {
            setItemUnUseStyle()
        } else {
            setItemUseStyle()
        }
        // These final checks read back the text just set, so an empty provider value collapses its
        // view instead of leaving a blank gap.
        if (StringUtil.emptyOrNull(mPaymentName.text.toString())) {
            mPaymentName.visibility = GONE
        } else {
            mPaymentName.visibility = VISIBLE
        }
        if (StringUtil.emptyOrNull(mPaymentDescription.text.toString())) {
            mPaymentDescription.visibility = GONE
            mDescriptionRoot.visibility = GONE
        } else {
            mPaymentDescription.visibility = VISIBLE
            mDescriptionRoot.visibility = VISIBLE
        }
        // Both branches set one line, so a sub description never gives the description extra
        // lines.
        if (StringUtil.emptyOrNull(mPaymentSubDescription.text.toString())) {
            mPaymentSubDescription.visibility = GONE
            mPaymentDescription.maxLines = 1
        } else {
            mPaymentSubDescription.visibility = VISIBLE
            mPaymentDescription.maxLines = 1
        }
    }

    /**
     * 获取loading状态监听
     */
    val loadingProgressListener: LoadingProgressListener
        get() {
            // Each read of the property builds a new listener; a supported PatchProxy result is
            // returned instead.
            val patch = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 17552, arrayOf<Class<*>?>())
            if (patch.isSupported) {
                return patch.result as LoadingProgressListener
            }
            // Both callbacks drive only mInfoView, switching its discount icon to and from the
            // loading animation.
            return object : LoadingProgressListener {
                override fun showProgress() {
                    if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 17565, arrayOf<Class<*>?>())
                            .isSupported
                    ) {
                        return
                    }
                    mInfoView.startLoading()
                }

                override fun dismissProgress() {
                    if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 17564, arrayOf<Class<*>?>())
                            .isSupported
                    ) {
                        return
                    }
                    mInfoView.stopLoading()
                }
            }
        }

    /**
     * Runs after the property initializers, so the vals are assigned exactly once here. inflate
     * with this as root attaches the layout, and the returned rootView is this row itself.
     */
    init {
        val inflater = LayoutInflater.from(context)
        val rootView =
            inflater.inflate(R.layout.pay_fast_payment_type_layout,this)
        mPaymentName = rootView.findViewById(R.id.fast_pay_way_name)
        mPaymentIcon = rootView.findViewById(R.id.fast_pay_way_icon)
        mPaymentDescription = rootView.findViewById(R.id.fast_pay_way_description)
        mPaymentSubDescription = rootView.findViewById(R.id.fast_pay_way_sub_description)
        mPaymentRightIcon = rootView.findViewById(R.id.fast_pay_right_icon_image)
        mPaymentDot = rootView.findViewById(R.id.fast_pay_red_point)
        mShowTagView = rootView.findViewById(R.id.fast_pay_discount_tag)
        mInfoView = rootView.findViewById(R.id.fast_pay_discount_info_icon)
        mDescriptionRoot = rootView.findViewById(R.id.fast_pay_way_description_root)
        mPayLabel = rootView.findViewById(R.id.pay_label)
        mMoreDiscount = rootView.findViewById(R.id.fast_pay_way_more_discount)
        mDiscountLabel = rootView.findViewById(R.id.tv_discount_label)
        mTakeSpendAmount = rootView.findViewById(R.id.fast_pay_take_spend_amount)
        // The info view gets an orange info icon for its idle state and an orange loading icon for
        // startLoading.
        mInfoView.setResource(
            PayResourcesUtil.getColor(R.color.pay_color_ff6231),
            R.raw.pay_fast_discount_icon_info,
            PayResourcesUtil.getColor(R.color.pay_color_ff6231),
            R.raw.pay_business_icon_loading
        )
        // Marks a freshly built row, so its first provideData call may emit the show logs.
        isFirstEntry = true
    }
}

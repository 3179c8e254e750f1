/*
 * Builds and drives a payment-page row that lets the user turn on a points deduction against the
 * order amount. initView creates the presenter, inflates the layout, wires the two click listeners
 * and then loads the initial state, the optional promotion tag and the member styling, in that
 * order. The toggle state lives in switchChecked; loadSwitchData asks the presenter to refresh the
 * amount and title text, and setSwitch redraws the icon and copies the state into the shared
 * payment cache. As a PayDataObserver the row is dimmed and locked when the large-remittance
 * option opens and unlocked when it closes. Member styling downloads a tag image and a background
 * bitmap and applies them only once both have arrived.
 */
package ctrip.android.pay.view.viewholder

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.viewholder.IPayBaseViewHolder
import ctrip.android.pay.business.utils.ImageUtils
import ctrip.android.pay.business.utils.PayABTest
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.util.Views
import ctrip.android.pay.installment.presenter.PayCtripPointPresenter
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.observer.PayDataObserver
import ctrip.android.pay.observer.UpdateSelectPayDataObservable
import ctrip.android.pay.paybase.utils.imageloader.BitmapLoadListener
import ctrip.android.pay.paybase.utils.imageloader.DrawableLoadListener
import ctrip.android.pay.view.iview.IPayCtripView
import ctrip.android.pay.view.sdk.ordinarypay.OrdinaryPayUtil
import ctrip.android.pay.view.utils.GiftCardUtil
import ctrip.android.pay.view.viewmodel.PayInfoModel
import ctrip.foundation.FoundationContextHolder
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

/**
 * presenter and rootView are lateinit and are assigned only in initView, so initView must run
 * before getView, the click listeners, giveUpDeduction or showDeductionAmount, or those throw
 * UninitializedPropertyAccessException.
 */
class PayCtripPointViewHolder(payData: IPayInterceptor.Data?) : PayDataObserver(),
    IPayBaseViewHolder, IPayCtripView {
    var deductionAmount: Long? = null // 积分抵扣金额
    private var vsTag: ViewStub? = null // 支付方式标签
    private var tvSubTitle: TextView? = null //下方的文字 当选择大额汇款时 提示用户和大额汇款互斥
    private var topView: View? = null //顶部布局
    private var ruleIcon: SVGImageView? = null
    private var backgroundColorUrl: String? = null
    private var titleColor: Int? = null
    private var svgImage: SVGImageView? = null
    private var tagImage: SVGImageView? = null
    private var tagImageUrl: String? = null
    /**
     * Nullable flag that starts false and is set true only by the first non-null tag drawable;
     * handleImageDisplay treats null the same as false.
     */
    private var tagImageDownLoadSuccess: Boolean? = false //图片下载成功标志,用作同步
    private var backgroundDownLoadSuccess: Boolean? = false //背景下载成功标志,用作同步
    /**
     * Built from the downloaded background bitmap with the application context's resources and
     * kept until handleImageDisplay can put it on topView.
     */
    private var backgroundDrawable: Drawable? = null
    private var tvMainTitle: TextView? = null
    private var tvTitle: TextView? = null//标题
    private var tvAmount: TextView? = null //抵扣金额
    private var fullPayViewHolder: FullPayViewHolder? = null
    /**
     * Seeded in initData from the server status and mirrored into payTripPointInfo.tripPointOpen
     * by setSwitch whenever the icon view exists.
     */
    private var switchChecked: Boolean = false //开关默认关闭

    val payData: IPayInterceptor.Data? = payData

    /**
     * Inflated with a null parent, so layout attributes on the layout's root element are not
     * applied until a caller adds the view to a container.
     */
    lateinit var rootView: View
    lateinit var presenter: PayCtripPointPresenter

    /**
     * A JSON entry from the cache text list replaces the default title, the tips and the rule
     * text; without that entry the title stays at the default and tips stay empty. Malformed JSON
     * makes JSONObject throw JSONException, which is not caught here.
     */
    private val mRuleClickListener =
        View.OnClickListener {
            PayLogUtil.logTrace("c_pay_ctrippoint_detail_click", logMap)
            val jsonObject = getTipsJsonObj()
            var ruleDesc = payData?.paymentCacheBean?.payTripPointInfo?.infoModelV2?.deductionRule
            var title = "示例积分抵扣说明"
            var tips = ""
            if (jsonObject != null) {
                title = jsonObject.optString("title")
                tips = jsonObject.optString("tips")
                // optString returns an empty string for a missing key, so a JSON entry without
                // ruleDesc clears the rule text taken from infoModelV2.
                ruleDesc = jsonObject.optString("ruleDesc")
            }
            OrdinaryPayUtil.goToDescriptionFragment(payData?.paymentCacheBean,
                payData?.fragmentActivity, title, tips, ruleDesc, false, limitDetail = {})
        }

    /**
     * 选中/取消积分抵扣
     */
    private val rightListenerHandler = View.OnClickListener {
        // Runs before the branch, so the bank card reference id is cleared on every tap, including
        // when only the confirm alert is shown.
        payData?.paymentCacheBean?.cardViewPageModel?.bankCardPageModel?.referenceID = ""

        // Turning on always flips the state at once. Turning off flips it at once only in test
        // version B; otherwise the presenter shows a confirm alert and switchChecked stays true
        // here until giveUpDeduction is called.
        if (PayABTest.isTripPointDialogVersionB || !switchChecked) {
            switchChecked = !switchChecked

            // Opening redraws the icon through setSwitch and may show the gift-card view; closing
            // goes through loadSwitchData, which also refreshes the amount and title text.
            if (switchChecked) {
                setSwitch()
                userOpenCtripPoint()
            } else {
                loadSwitchData(false)
            }
            // Logged after the flip, so the event name matches the new state.
            PayLogUtil.logTrace(
                if (switchChecked) "c_pay_ctrippoint_open" else "c_pay_ctrippoint_close",
                logMap
            )
            return@OnClickListener
        }

        // 二次确认浮层（旧版）
        presenter.showCloseAlert()
    }

    /**
     * 处理大额汇款开启状态，
     */
    private fun dealLargeRemittanceOpenState() {
        // Forces the switch off and re-renders it first. It then dims the row to half opacity,
        // disables it, and hides the toggle and rule icons so neither can be tapped while the
        // conflict text is shown.
        if (switchChecked) {
            switchChecked = false
            loadSwitchData(true)
        }
        topView?.apply {
            alpha = 0.5f
            isEnabled = false
            isClickable = false
        }
        tvSubTitle?.visibility = View.VISIBLE
        svgImage?.visibility = View.GONE
        ruleIcon?.visibility = View.GONE

        val preDesc = PayResourcesUtil.getString(R.string.payV2_large_remittance_otherpaytype_conflict_tips)
        val prompt = String.format(
            preDesc,
            payData?.paymentCacheBean?.largeRemittanceModel?.name
        )
        tvSubTitle?.text = prompt

        tvTitle?.visibility = View.GONE
    }

    /**
     * 处理大额汇款关闭状态
     */
    private fun dealLargeRemittanceCloseState() {
        // Restores opacity, clicks and the icons, but leaves switchChecked as the open state left
        // it, so points stay off until the user taps again.
        topView?.apply {
            alpha = 1f
            isEnabled = true
            isClickable = true
        }
        tvSubTitle?.visibility = View.GONE
        svgImage?.visibility = View.VISIBLE
        ruleIcon?.visibility = View.VISIBLE
        tvTitle?.visibility = View.VISIBLE
    }

    /**
     * The tag image is made visible before loading, and each completion callback calls
     * handleImageDisplay; styling applies only after both loads have succeeded.
     */
    private fun downLoadMemberInfoImage() {
        tagImage?.visibility = View.VISIBLE
        tagImageUrl?.let {
            ImageUtils.displayImage(it, tagImage, null, object : DrawableLoadListener {
                override fun onLoadingComplete(
                    s: String?,
                    imageView: ImageView?,
                    drawable: Drawable?
                ) {
                    // Ignores empty results and any repeat callback after the first success, so
                    // the tag side reaches handleImageDisplay at most once.
                    if (drawable == null || s == null || imageView == null || tagImageDownLoadSuccess != null && tagImageDownLoadSuccess!!) {
                        return
                    }
                    tagImageDownLoadSuccess = true
                    imageView.setImageDrawable(drawable)
                    handleImageDisplay()
                }

                override fun onLoadingFailed(s: String?, imageView: ImageView?) {
                    tagImage?.visibility = View.GONE
                    PayLogUtil.logDevTrace("o_pay_downLoad_point_tagImage_fail", logMap)
                }
            })
        }
        backgroundColorUrl?.let {
            // No target view is passed, so the bitmap is only stored. If getImageLoader returns
            // null, nothing loads, backgroundDownLoadSuccess stays false and the styling is never
            // applied.
            CtripPayInit.getImageLoader()?.loadBitmap(it, null, object : BitmapLoadListener {
                override fun onLoadingComplete(
                    s: String?,
                    imageView: ImageView?,
                    bitmap: Bitmap?
                ) {
                    if (bitmap == null) {
                        return
                    }
                    backgroundDrawable =
                        BitmapDrawable(FoundationContextHolder.context.resources, bitmap)
                    backgroundDownLoadSuccess = true
                    handleImageDisplay()
                }

                override fun onLoadingFailed(s: String?, imageView: ImageView?) {
                    // Leaves backgroundDownLoadSuccess false, so handleImageDisplay never applies
                    // the background or the title color.
                    tagImage?.visibility = View.GONE
                    PayLogUtil.logDevTrace("o_pay_downLoad_point_backImage_fail", logMap)
                }
            })
        }

    }

    /**
     * Returns null when the text-list entry is null or empty. A malformed entry throws
     * JSONException to the caller, the rule click listener.
     */
    private fun getTipsJsonObj(): JSONObject? {
        val valueString =
            payData?.paymentCacheBean?.getStringFromTextList("31000101-deductionRule-page")
        return if (!TextUtils.isEmpty(valueString)) JSONObject(valueString) else null
    }

    /**
     * Both download callbacks call this, and only the second arrival passes the gate. Example: the
     * tag finishes first, so its flag is true and the background flag is false, and the call
     * returns; when the background then finishes, both flags are true and the background and color
     * are applied.
     */
    private fun handleImageDisplay() {
        if (tagImageDownLoadSuccess == null || !tagImageDownLoadSuccess!! || backgroundDownLoadSuccess == null || !backgroundDownLoadSuccess!!) {
            return
        }
        if (backgroundDrawable != null) {
            topView?.background = backgroundDrawable
        }
        // Text colors change only when fontColor was present in memberInfo and parsed in
        // parseMemberInfo.
        titleColor?.let {
            tvMainTitle?.setTextColor(it)
            tvTitle?.setTextColor(it)
            tvAmount?.setTextColor(it)
        }
    }

    private fun initData() {
        val tripPointInfo = payData?.paymentCacheBean?.payTripPointInfo
        deductionAmount = PayAmountUtils.formatY2F(tripPointInfo?.infoModelV2?.deductionAmount)
        // switchChecked is still false here on the first call, so showDeductionAmount fills
        // tvAmount only if the state was already on; loadSwitchData below refreshes the amount and
        // title for the state seeded from status.
        presenter.setMainTitle(tvMainTitle)
        tvTitle?.text = tripPointInfo?.infoModelV2?.deductionTip
        //显示抵扣金额
        showDeductionAmount()
        // Only a status of 1 turns the switch on; any other value, or a null status, leaves it
        // off.
        switchChecked = tripPointInfo?.infoModelV2?.status?.toInt() == 1
        //切换数据
        loadSwitchData(true)
        //如果是因为大额汇款选项已经选择的 那么用户点击积分的开关的时候 需要提示用户 和大额汇款互斥 需要先关闭大额汇款才能选择
        if (payData?.paymentCacheBean?.defaultPayInfo?.selectPayType == 536870912) {
            dealLargeRemittanceOpenState()
        }
    }

    /**
     * Only the toggle icon flips the state; topView itself gets no click listener here.
     */
    private fun initListener() {
        ruleIcon?.setOnClickListener(mRuleClickListener)
        svgImage?.setOnClickListener(rightListenerHandler)
    }

    //切换数据
    private fun loadSwitchData(isFirstInit: Boolean = false) {
        presenter.updataViewData(isFirstInit, switchChecked, tvAmount, tvTitle)
        setSwitch()
    }

    /**
     * 用户选中积分抵扣开关时，给用户推荐一个福利
     */
    private fun userOpenCtripPoint() {
        // Does nothing when there is no gift card model. The FullPayViewHolder is created once and
        // reused; its callback reads switchChecked at the moment it fires, not at creation.
        val cardData = GiftCardUtil.getGiftCardModel(payData?.paymentCacheBean)
        if (cardData == null) {
            return
        }
        if (fullPayViewHolder == null) {
            fullPayViewHolder = FullPayViewHolder(
                cardData, payData?.paySubmitPresenter, payData?.fragmentActivity,
                {
                    presenter.updataViewData(false, switchChecked, tvAmount, tvTitle)
                }, payData?.paymentCacheBean ?: null
            )
        }
        fullPayViewHolder!!.showView()
    }

    /**
     * Closes the switch and refreshes the text the same way as the version-B close path, logging
     * the same close event.
     */
    override fun giveUpDeduction() {
        switchChecked = false
        loadSwitchData(false)
        PayLogUtil.logTrace("c_pay_ctrippoint_close", logMap)
    }

    override fun initView(): View? {
        PayLogUtil.logTrace("c_pay_ctrippoint_show", logMap)
        // Created first because initData calls presenter.setMainTitle and the listeners use
        // presenter.showCloseAlert.
        presenter = PayCtripPointPresenter(
            payData?.paymentCacheBean,
            payData?.fragmentActivity,
            this
        )
        rootView = LayoutInflater.from(FoundationContextHolder.context)
            .inflate(R.layout.payv2_ctrip_integral_layout_v2, null)
        topView = rootView?.findViewById(R.id.payv2_ctrip_integral_top)
        tvMainTitle = topView?.findViewById(R.id.payv2_tv_integral_maintitle)
        tvSubTitle = topView?.findViewById(R.id.payv2_tv_integral_subtitle)
        tvTitle = topView?.findViewById(R.id.payv2_tv_integral_title)
        ruleIcon = topView?.findViewById(R.id.payv2_integral_rule_icon)
        vsTag = topView?.findViewById(R.id.payv2_type_tag_layout)
        tvAmount = topView?.findViewById(R.id.payv2_tv_integral_amount)
        tagImage = topView?.findViewById(R.id.payv2_integral_member_tag)
        svgImage = topView?.findViewById(R.id.payv2_intergral_check)
        initListener()
        // initData runs before setPayTypeTag and parseMemberInfo, so the switch and text are set
        // before any tag or styling downloads start.
        initData()
        setPayTypeTag()
        parseMemberInfo()

        return rootView
    }

    override fun updateView(observable: UpdateSelectPayDataObservable?, payinfo: PayInfoModel?) {
        // Only the two large-remittance events change the row; any other event, or a null
        // observable, is ignored.
        when (observable?.getEvent()) {
            "LARGE_REMITTANCE_OPEN" -> {
                dealLargeRemittanceOpenState()
            }

            "LARGE_REMITTANCE_CLOSE" -> {
                dealLargeRemittanceCloseState()
            }
        }
    }

    override fun refreshView() {

    }

    /**
     * 解析积分会员返回数据，UI
     */
    private fun parseMemberInfo() {
        // Hidden up front so the tag image shows only when memberInfo parses and the download
        // starts. Malformed JSON is logged, and no images load.
        tagImage?.visibility = View.GONE
        val memberInfo =
            payData?.paymentCacheBean?.payTripPointInfo?.infoModelV2?.memberInfo
        if (memberInfo.isNullOrEmpty()) {
            return
        }
        try {
            val jsonObject = JSONObject(payData?.paymentCacheBean?.payTripPointInfo?.infoModelV2?.memberInfo)
            tagImageUrl = PayResourcesUtil.getStringFromJson(jsonObject, "imgUrl")
            backgroundColorUrl =
                PayResourcesUtil.getStringFromJson(jsonObject, "backgroundColorUrl")
            val titleColorString = PayResourcesUtil.getStringFromJson(jsonObject, "fontColor")
            if (titleColorString != null) {
                titleColor = ViewUtil.parseColor(titleColorString)
            }
            downLoadMemberInfoImage()
        } catch (exception: JSONException) {
            PayLogUtil.logDevTrace("o_pay_parse_memberInfo_fail", logMap)
            exception.printStackTrace()
        }
    }

    override fun getView(): View? {
        return rootView
    }

    /**
     * 默认打开积分开关
     */
    fun openCtripPoint() {
        switchChecked = true
        setSwitch()
        userOpenCtripPoint()
    }

    /**
     * 设置外层标签
     */
    fun setPayTypeTag() {
        // The tag is built only while the id still resolves to a ViewStub; inflate replaces the
        // stub in the hierarchy, so a later call that no longer finds a stub does nothing.
        val tagShowModel = payData?.paymentCacheBean?.payTripPointInfo?.tagShowModel

        var viewRoot: ViewGroup? = null
        var icon: ImageView? = null
        var text_tag: TextView? = null

        var view = rootView?.findViewById<View>(R.id.payv2_type_tag_layout)
        if (view is ViewStub) {
            if (view != null) {
                val v = view.inflate()
                if (v is ViewGroup) {
                    viewRoot = v
                }
            }
            viewRoot?.let {
                icon = it?.findViewById(R.id.pay_tag_svg)
                text_tag = it?.findViewById(R.id.pay_text_tag)
            }
            tagShowModel?.let {
                text_tag?.text = it.text
                ImageUtils.displayImage(it.url, icon, null, object : DrawableLoadListener {
                    override fun onLoadingComplete(s: String?, imageView: ImageView?, d: Drawable?) {
                        // The drawable is applied only when the reported URL equals the
                        // ImageView's tag.
                        if (d != null && s != null && s == imageView?.tag) {
                            // Width is the measured text width plus 30 px; height is the text
                            // view's height, or 42 when the view is null or not laid out yet
                            // (height 0). Example: text measuring 90 px gives a 120 px wide icon
                            // behind it.
                            var measureWidth = Views.measureTextWidth(text_tag, it.text)
                            var measureHeight = text_tag?.height ?: 42
                            if (measureHeight == 0) {
                                measureHeight = 42
                            }
                            var lp = RelativeLayout.LayoutParams(
                                ((measureWidth.toInt()) + 30),
                                measureHeight
                            )
                            imageView?.layoutParams = lp
                            imageView?.setImageDrawable(d)
                            PayLogUtil.logTrace(
                                "c_pay_ctrippoint_promotion_show", logMap
                            )
                        }
                    }

                    override fun onLoadingFailed(s: String?, imageView: ImageView?) {
                        // A failed icon load hides the whole inflated tag container, text
                        // included.
                        viewRoot?.visibility = View.GONE
                        PayLogUtil.logDevTrace(
                            "o_pay_download_tagImage_fail",
                            PayLogUtil.getTraceExt(payData?.paymentCacheBean?.orderInfoModel?.payOrderCommModel)
                        )
                    }

                })
            }
        }
    }

    /**
     * Selected shows the blue checked icon and unselected the grey empty one; the cache flag is
     * written only inside this block, so it is not updated while svgImage is null.
     */
    fun setSwitch() {
        svgImage?.also { iv ->
            if (switchChecked) {
                iv.setSvgPaintColor(PayResourcesUtil.getColor(R.color.pay_color_0086f6))
                iv.setSvgSrc(
                    R.raw.payv2_type_item_seleted,
                    iv.context
                )
            } else {
                iv.setSvgPaintColor(PayResourcesUtil.getColor(R.color.pay_color_cccccc))
                iv.setSvgSrc(
                    R.raw.payv2_type_item_normal,
                    iv.context
                )
            }
            payData?.paymentCacheBean?.payTripPointInfo?.tripPointOpen = switchChecked
        }
    }

    /**
     * Fills the amount only when the switch is on; when it is off, tvAmount keeps whatever text it
     * had.
     */
    fun showDeductionAmount() {
        if (switchChecked) {
            presenter.setAmountText(tvAmount)
        }
    }

    /**
     * Rebuilt on every read from the current order model, so each trace event carries the latest
     * order fields.
     */
    val logMap: java.util.HashMap<String, Any>?
        get() {
            val payOrderCommModel = payData?.paymentCacheBean?.orderInfoModel?.payOrderCommModel
            return PayLogUtil.getTraceExt(payOrderCommModel) as java.util.HashMap<String, Any>
        }
}

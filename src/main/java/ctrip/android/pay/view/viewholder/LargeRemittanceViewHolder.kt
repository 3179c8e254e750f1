/*
 * Builds and keeps up to date one selectable row for a single large offline remittance payment,
 * tracking whether the row is checked and whether it can be used. initView inflates the layout,
 * reads the first selection from cacheBean, attaches the click listener, draws the row and
 * inflates an optional tag image. refreshView is the one place that turns switchChecked and
 * currentPayState into view state. A tap selects the row and announces it through
 * UpdateSelectPayDataObservable, and updateView reacts to that observable's events: a wallet or
 * trip point conflict makes the row unavailable with a tip, and another selection unchecks it.
 * View fields stay null until initView runs with a non-null context, and all view access is
 * null-safe, so events that arrive earlier only change state.
 */
package ctrip.android.pay.view.viewholder

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.viewholder.IPayBaseViewHolder
import ctrip.android.pay.business.utils.ImageUtils
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.Views
import ctrip.android.pay.observer.PayDataObserver
import ctrip.android.pay.observer.UpdateSelectPayDataObservable
import ctrip.android.pay.paybase.utils.imageloader.DrawableLoadListener
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.viewmodel.PayInfoModel
import ctrip.foundation.util.threadUtils.ThreadUtils

/**
 * 单笔大额线下打款ViewHolder
 */
class LargeRemittanceViewHolder(val context: FragmentActivity?, val cacheBean: PaymentCacheBean) :
    PayDataObserver(), IPayBaseViewHolder {
    /**
     * Root of the inflated layout; it is null until initView succeeds, and getView returns it
     * unchanged.
     */
    var rootView: View? = null
    /**
     * The clickable row whose alpha, enabled and clickable flags refreshView switches between the
     * two styles.
     */
    var largeRemittanceRl: RelativeLayout? = null

    /**
     * Set only when initPayTypeTagView inflates the tag stub, so without a tag URL
     * showPayTypeTagView changes nothing.
     */
    private var tagViewRoot: ViewGroup? = null

    private var tvLargeRemittanceLabel: TextView? = null
    private var svgLargeRemittanceIcon: SVGImageView? = null
    private var svgLargeRemittanceCheck: SVGImageView? = null
    private var tvLargeRemittanceStateTips: TextView? = null

    /**
     * The two values currentPayState can hold; any other value would make refreshView leave the
     * views as they are.
     */
    private var LARGE_REMITTANCE_NORMAL_STYLE = 0
    private val LARGE_REMITTANCE_UNAVAILABLE_STYLE = 1

    /**
     * Set from defaultPayInfo in setData, turned on only by a tap, and turned off only by
     * ADD_EVENT or ISSELECT_EVENT.
     */
    private var switchChecked: Boolean = false
    private var currentPayState = LARGE_REMITTANCE_NORMAL_STYLE
    /**
     * Shown only in the unavailable style, and rebuilt each time updateView switches to that
     * style.
     */
    private var largeRemittanceStateTips = ""
    private val selectListener = View.OnClickListener { selectLargeRemittanceType() }

    companion object {
        /**
         * In each method, when PatchProxy.proxy reports isSupported, the method returns at once,
         * using the proxy's result if it returns a value; otherwise the body runs.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * 显示支付方式标签
     */
    private fun showPayTypeTagView(isShow: Boolean) {
        if (PatchProxy.proxy(arrayOf(isShow), this, changeQuickRedirect, false, 23853, arrayOf(Boolean::class.java))
                .isSupported) return

        tagViewRoot?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun getView(): View? {
        return rootView
    }

    override fun initView(): View? {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 23849, arrayOf<Class<Any>>())
        if (result.isSupported) return result.result as View?
        if (context == null) return null
        // Inflated with no parent, so the caller must attach rootView itself.
        rootView = LayoutInflater.from(context)
            .inflate(R.layout.payv2_type_largeremittance_pay_layout_v2, null)
        largeRemittanceRl = rootView?.findViewById(R.id.payv2_largeRemittance_check_rl)
        tvLargeRemittanceLabel = rootView?.findViewById(R.id.payv2_tv_largeRemittanceLabel)
        svgLargeRemittanceIcon = rootView?.findViewById(R.id.payv2_largeRemittance_icon)
        tvLargeRemittanceStateTips = rootView?.findViewById(R.id.payv2_tv_largeRemittanceState)
        svgLargeRemittanceCheck = rootView?.findViewById(R.id.payv2_largeRemittance_check)
        // setData must run before refreshView so the check icon shows the first selection; the tag
        // view comes last because it depends on rootView.
        setData()
        initListener()
        refreshView()
        initPayTypeTagView()
        return rootView
    }

    private fun initListener() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 23851, arrayOf<Class<Any>>()).isSupported) return
        largeRemittanceRl?.setOnClickListener(selectListener)
    }

    private fun initPayTypeTagView() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 23852, arrayOf<Class<Any>>()).isSupported) return
        val tagModel = cacheBean?.largeRemittancePayTypeModel?.tagModel
        val stub: ViewStub? = rootView?.findViewById(R.id.payv2_type_tag_layout)
        // With no stub, no tag model, or a null or empty URL, the stub stays uninflated and
        // tagViewRoot stays null.
        if (stub == null || tagModel == null) return
        val imageURL = tagModel.url ?: return
        if (imageURL.isEmpty()) return
        tagViewRoot = stub.inflate() as? ViewGroup
        val tagImgView = tagViewRoot?.findViewById<ImageView>(R.id.pay_tag_svg)
        val tagDesc = tagViewRoot?.findViewById<TextView>(R.id.pay_text_tag)
        tagDesc?.text = tagModel.text
        ImageUtils.displayImage(tagModel.url, tagImgView, null, object : DrawableLoadListener {
            override fun onLoadingComplete(url: String?, imageView: ImageView?, drawable: Drawable?) {
                if (PatchProxy.proxy(arrayOf(url, imageView, drawable), this, changeQuickRedirect, false, 23862, arrayOf(String::class.java, ImageView::class.java, Drawable::class.java)).isSupported) return
                // The drawable is used only when the loaded URL still matches the ImageView's tag,
                // so a late result for a different URL is ignored.
                if (drawable != null && url != null && url == imageView?.tag) {
                    val textWidth = Views.measureTextWidth(tagDesc, tagModel.text)
                    // Height falls back to 42 when tagDesc is null or has not been laid out yet
                    // (height 0). Example: text measured at 60 px with height 0 gives an image of
                    // 90 by 42.
                    val tagHeight = tagDesc?.height ?: 42
                    val parentHeight = if (tagHeight != 0) tagHeight else 42
                    imageView?.layoutParams = RelativeLayout.LayoutParams(textWidth.toInt().plus(30), parentHeight)
                    imageView?.setImageDrawable(drawable)
                    showPayTypeTagView(true)
                }
            }

            override fun onLoadingFailed(url: String?, imageView: ImageView?) {
                if (PatchProxy.proxy(arrayOf(url, imageView), this, changeQuickRedirect, false, 23863, arrayOf(String::class.java, ImageView::class.java)).isSupported) return
                // A failed load hides the whole tag view.
                showPayTypeTagView(false)
                if (url == imageView?.tag) {
                }
            }
        })
    }

    private fun setData() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 23850, arrayOf<Class<Any>>()).isSupported) return
        // Checked at start only when the default selection has the same pay type value that
        // updateSelectPayData writes.
        switchChecked = cacheBean?.defaultPayInfo?.selectPayType == 536870912
        tvLargeRemittanceLabel?.text = cacheBean?.largeRemittanceModel?.name
    }

    /**
     * Lists the conflicts in order: wallet first, then the trip point name, or 悦游积分 when it has no
     * name, joined by 、. That list fills the conflict tip string. Example: both in use and no name
     * gives 钱包、悦游积分; if neither is in use the argument is empty.
     */
    fun getLargeRemittanceStateTips(): String {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 23856, arrayOf<Class<Any>>())
        if (result.isSupported)
            return result.result as String
        val tag = StringBuilder()
        if (PayUtil.isUsedWallet(cacheBean)) {
            tag.append("钱包")
        }
        if (PayUtil.isUsedTripPoint(cacheBean)) {
            if (tag.isNotEmpty()) {
                tag.append("、")
            }
            tag.append(cacheBean.payTripPointInfo.infoModelV2?.name ?: "悦游积分")
        }
        return String.format(
            PayResourcesUtil.getString(R.string.payV2_large_remittance_otherpaytype_conflict_tips),
            tag.toString()
        )
    }


    override fun refreshView() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 23854, arrayOf<Class<Any>>()).isSupported) return

        if (currentPayState == LARGE_REMITTANCE_NORMAL_STYLE) {
            largeRemittanceRl?.alpha = 1.0f
            // In the normal style the check icon follows switchChecked: the blue selected SVG when
            // checked, the gray normal SVG otherwise.
            if (svgLargeRemittanceCheck != null) {
                if (switchChecked) {
                    svgLargeRemittanceCheck?.setSvgPaintColor(PayResourcesUtil.getColor(R.color.pay_color_0086f6))
                    svgLargeRemittanceCheck?.setSvgSrc(
                        R.raw.payv2_type_item_seleted,
                        svgLargeRemittanceCheck?.context
                    )
                } else {
                    svgLargeRemittanceCheck?.setSvgPaintColor(PayResourcesUtil.getColor(R.color.pay_color_cccccc))
                    svgLargeRemittanceCheck?.setSvgSrc(
                        R.raw.payv2_type_item_normal,
                        svgLargeRemittanceCheck?.context
                    )
                }
            }

            largeRemittanceRl?.isEnabled = true
            largeRemittanceRl?.isClickable = true
            svgLargeRemittanceCheck?.visibility = View.VISIBLE

            tvLargeRemittanceStateTips?.visibility = View.GONE

            // Shows the tag again after the unavailable style hid it; this only has an effect if
            // the stub was inflated.
            showPayTypeTagView(true)
        } else if (currentPayState == LARGE_REMITTANCE_UNAVAILABLE_STYLE) {
            // In the unavailable style the row is dimmed and cannot be tapped. Instead of the
            // check icon it shows the tip text, and the tag is hidden.
            largeRemittanceRl?.alpha = 0.5f
            largeRemittanceRl?.isEnabled = false
            largeRemittanceRl?.isClickable = false

            svgLargeRemittanceCheck?.visibility = View.GONE

            tvLargeRemittanceStateTips?.visibility = View.VISIBLE
            tvLargeRemittanceStateTips?.text = largeRemittanceStateTips

            showPayTypeTagView(false)
        }
    }

    /**
     * Acts only while the row is unchecked, so tapping it again neither unchecks it nor sends a
     * second broadcast. It forces the normal style, redraws, then broadcasts.
     */
    fun selectLargeRemittanceType(){
        if (PatchProxy.proxy(arrayOf<Any?>(),this,changeQuickRedirect,false,23857,arrayOf<Class<Any>>()).isSupported) return
        if (!switchChecked) {
            switchChecked = !switchChecked
            currentPayState = LARGE_REMITTANCE_NORMAL_STYLE
            refreshView()
            updateSelectPayData()
        }
    }

    fun updateSelectPayData(){
        if (PatchProxy.proxy(arrayOf<Any?>(),this,changeQuickRedirect,false,23858,arrayOf<Class<Any>>()).isSupported) return
        // The event name is set on the shared observable first, so subscribers read it in their
        // updateView.
        UpdateSelectPayDataObservable.event = "LARGE_REMITTANCE_OPEN"
        val selectPayInfo = PayInfoModel()
        selectPayInfo.selectPayType = 536870912
        // Replaces the cached selection with a new PayInfoModel holding only this pay type, and
        // drops the current discount model.
        cacheBean?.selectPayInfo = selectPayInfo
        cacheBean?.discountCacheModel?.currentDiscountModel = null
        UpdateSelectPayDataObservable.updateSelectPayData(selectPayInfo)
    }

    override fun updateView(subscriber: UpdateSelectPayDataObservable?, data: PayInfoModel?) {
        if (PatchProxy.proxy(
            arrayOf<Any?>(subscriber, data), this, changeQuickRedirect,
            false, 23855, arrayOf(UpdateSelectPayDataObservable::class.java, PayInfoModel::class.java)
        ).isSupported
        ) return
        // A null subscriber or a null event is ignored.
        if (subscriber == null) return
        val event = subscriber.event ?: return
        // Any event not listed below, including LARGE_REMITTANCE_OPEN and LARGE_REMITTANCE_CLOSE
        // sent by this class, changes nothing.
        when (event) {
            "PRICE_CHANGE" -> {
                // After a price change, either the wallet or trip points being in use makes the
                // row unavailable.
                if (PayUtil.isUsedWallet(cacheBean) || PayUtil.isUsedTripPoint(cacheBean)) {
                    currentPayState = LARGE_REMITTANCE_UNAVAILABLE_STYLE
                    largeRemittanceStateTips = getLargeRemittanceStateTips()
                } else {
                    currentPayState = LARGE_REMITTANCE_NORMAL_STYLE
                }
                refreshView()
            }
            "TRIP_POINT_OPEN" -> {
                // Turning on trip points always conflicts, so no check is needed here.
                currentPayState = LARGE_REMITTANCE_UNAVAILABLE_STYLE
                largeRemittanceStateTips = getLargeRemittanceStateTips()
                refreshView()
            }
            "TRIP_POINT_CLOSE" -> {
                // With trip points off, only the wallet can still conflict.
                if (PayUtil.isUsedWallet(cacheBean)) {
                    currentPayState = LARGE_REMITTANCE_UNAVAILABLE_STYLE
                    largeRemittanceStateTips = getLargeRemittanceStateTips()
                } else {
                    currentPayState = LARGE_REMITTANCE_NORMAL_STYLE
                }
                refreshView()
            }
            "ADD_EVENT", "ISSELECT_EVENT" -> {
                // Another payment type was added or selected. A checked row is unchecked, set to
                // the normal style and redrawn, and LARGE_REMITTANCE_CLOSE follows 200 ms later.
                // An unchecked row does nothing, so the close event is never sent twice for one
                // selection.
                if (switchChecked) {
                    currentPayState = LARGE_REMITTANCE_NORMAL_STYLE
                    switchChecked = !switchChecked
                    refreshView()
                    // 延迟通知大额打款已关闭
                    ThreadUtils.postDelayed({
                        UpdateSelectPayDataObservable.event = "LARGE_REMITTANCE_CLOSE"
                        UpdateSelectPayDataObservable.notifyUpdateView()
                    }, 200L)
                }
            }
        }
    }
}

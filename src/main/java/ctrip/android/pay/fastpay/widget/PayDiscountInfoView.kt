/*
 * Builds a discount row view that is not itself a View. The constructor inflates a layout, keeps
 * references to an icon, a text, a loading indicator and the indicator's wrapper, and gives the
 * indicator default colours and icons. Callers add getView() to their own parent, fill the row
 * through the setters, and switch the indicator with showPayInfoLoading and stopPayInfoLoading.
 * There are two separate click targets: the whole row root, and only the wrapper around the
 * loading indicator.
 */
package ctrip.android.pay.fastpay.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.view.PayInfoLoadingView

/**
 * 信息展示
 */
class PayDiscountInfoView constructor(val context: Context){
    private var payDiscountInfoView : View? = null
    private var payDiscountIcon: SVGImageView? = null
    private var payDiscountContent: TextView? = null
    private var payInfoLoadingView : PayInfoLoadingView? = null
    private var payInfoLoadingViewWrapper : View? = null

    init {
        // The layout is inflated with a null root, so it has no parent and its root layout params
        // are not applied; whoever adds getView() to a container supplies them.
        payDiscountInfoView = LayoutInflater.from(context).inflate(getLayoutResId(),null)
        initView(payDiscountInfoView)
    }

    private fun getLayoutResId(): Int {
        return R.layout.pay_discount_info_layout
    }

    /**
     * Every lookup is null-safe. If an id is missing from the layout, that field stays null and
     * any setter that uses it does nothing.
     */
    private fun initView(itemView: View?) {
        payDiscountIcon = itemView?.findViewById(R.id.pay_discount_cardicon)
        payDiscountContent = itemView?.findViewById(R.id.pay_discount_content)
        payInfoLoadingView = itemView?.findViewById(R.id.pay_discount_info_view)
        // Sets the indicator's default look: a grey info icon at rest and an orange loading icon
        // while loading. setPayInfoLoadingRes can replace both pairs later.
        payInfoLoadingView?.setResource(PayResourcesUtil.getColor(R.color.pay_color_cccccc),
                R.raw.pay_fast_discount_icon_info,
                PayResourcesUtil.getColor(R.color.pay_color_ee8011),
                R.raw.pay_business_icon_loading)
        payInfoLoadingViewWrapper = itemView?.findViewById(R.id.pay_discount_info_wrapper)
    }

    fun renderView(){
        
    }

    //region getter & setter
    fun getView() : View? = payDiscountInfoView

    fun getPayCardIcon(): SVGImageView? = payDiscountIcon
    //end of getter & setter

    fun setCardIconColorId(colorID: Int) {
        // Resolves the colour resource id to a colour value before tinting the SVG paint.
        payDiscountIcon?.setSvgPaintColor(PayResourcesUtil.getColor(colorID))
    }

    fun setCardIconImageResource(resourceId: Int){
        payDiscountIcon?.setImageResource(resourceId)
    }

    fun setCardIconSvgResource(svgId: Int){
        payDiscountIcon?.setSvgSrc(svgId, context)
    }

    fun setDiscountContent(content: String){
        payDiscountContent?.text = content
    }

    fun setDiscountInfoViewClickListener(clickListener: View.OnClickListener?){
        payDiscountInfoView?.setOnClickListener(clickListener)
    }

    /**
     * Only the wrapper around the loading indicator gets this listener, unlike
     * setDiscountInfoViewClickListener, which covers the whole row root.
     */
    fun setOnInfoViewClickListener(clickListener: View.OnClickListener){
        payInfoLoadingViewWrapper?.setOnClickListener(clickListener)
    }

    /**
     * 设置loading状态变化时的回调
     * @param loadingChangeListener
     */
    fun setOnLoadingChangeListener(loadingChangeListener: PayInfoLoadingView.OnLoadingChangeListener?) {
        payInfoLoadingView?.setOnLoadingChangeListener(loadingChangeListener)
    }

    /**
     * 设置信息loading样式
     * @param normalColor       正常状态颜色
     * @param normalResId       正常状态svg id
     * @param loadingColor      loading显示时 颜色
     * @param loadingResId      loading显示时 svg id
     */
    fun setPayInfoLoadingRes(normalColor: Int, normalResId: Int, loadingColor: Int, loadingResId: Int) {
        payInfoLoadingView?.setResource(normalColor, normalResId, loadingColor, loadingResId)
    }

    /**
     * 显示loading
     */
    fun showPayInfoLoading() {
        payInfoLoadingView?.startLoading()
    }

    /**
     * 隐藏loading
     */
    fun stopPayInfoLoading() {
        payInfoLoadingView?.stopLoading()
    }
}

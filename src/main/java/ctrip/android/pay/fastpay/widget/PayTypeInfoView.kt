/*
 * Wraps one inflated pay-method row and exposes setters that push icon, name, amount, label,
 * selection mark, discount and info/loading state into its child views. The constructor inflates
 * the layout and caches the child views once. Every setter then works through those cached
 * references with safe calls, so an id missing from the layout turns the call into a no-op instead
 * of a crash. Callers attach getView() to their own parent. Discount rows go to a PayDiscountView
 * that is created on the first non-empty refresh and reused afterward.
 */
package ctrip.android.pay.fastpay.widget

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.widget.PayDiscountView.DiscountItemViewModel
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.Views
import ctrip.android.pay.foundation.view.PayInfoLoadingView

class PayTypeInfoView(val context: Context) {
    private var payItemView: View? = null
    private var payTypeSelectView: SVGImageView? = null
    private var payCardIcon: SVGImageView? = null
    private var payCardTypeName: TextView? = null
    private var takeSpendAmount: TextView? = null

    private var payDiscountView: PayDiscountView? = null
    private var discountContainer: ViewGroup? = null
    private var payDiscountTitleView: TextView? = null

    private var payInfoLoadingView: PayInfoLoadingView? = null
    private var payDiscountContainer: View? = null
    private var payLabel : TextView ?= null

    /**
     * The current value is passed at each refreshDiscounts call, so reassigning it does not reach
     * items already handed to PayDiscountView until the next refresh.
     */
    var clickDiscountListener:((DiscountItemViewModel) -> Unit)? = null
    init {
       // The view is inflated without a root, so layout params from the XML root are not applied
       // until the caller adds it to a parent. initView must run after this because it looks up
       // children inside this view.
       payItemView =  LayoutInflater.from(context).inflate(getLayoutResId(), null)
        initView(payItemView)
    }

    private fun getLayoutResId() : Int{
        return R.layout.pay_layout_selectinfo_item
    }

    private fun initView(itemView: View?){
        payCardIcon = itemView?.findViewById(R.id.pay_cardicon)
        payCardTypeName = itemView?.findViewById(R.id.pay_cardtype_name)
        takeSpendAmount = itemView?.findViewById(R.id.fast_pay_take_spend_amount)
        payTypeSelectView = itemView?.findViewById(R.id.pay_type_selected_view)
        discountContainer = itemView?.findViewById(R.id.pay_rl_discount_wrapper)
        payDiscountTitleView = payItemView?.findViewById(R.id.pay_card_discount_title)
        payInfoLoadingView = itemView?.findViewById(R.id.pay_info_view)
        payDiscountContainer = itemView?.findViewById(R.id.pay_rl_discount_wrapper)
        payLabel = itemView?.findViewById(R.id.pay_label)
    }

    fun getView(): View? {
        return payItemView
    }

    fun getPayCardIcon(): SVGImageView? {
       return payCardIcon
    }


    /**
     *   设置支付方式图标
     */
    fun setCardIconSvgResource(svgId: Int) {
        payCardIcon?.setSvgSrc(svgId, context)
        // Both sides use the same 20dp resource, giving a square icon. This replaces the icon's
        // layout params, so any size set earlier through updateCardIconSvgSize is overwritten.
        updateCardIconSvgSize(PayResourcesUtil.getDimensionPixelOffset(R.dimen.pay_dimen_20dp), PayResourcesUtil.getDimensionPixelOffset(R.dimen.pay_dimen_20dp))
    }

    fun setCardIconColorId(colorID: Int) {
        payCardIcon?.setSvgPaintColor(PayResourcesUtil.getColor(colorID))
    }

    fun setIconBitmap(bitmap: Bitmap) {
        payCardIcon?.setImageBitmap(bitmap)
        updateCardIconSvgSize(PayResourcesUtil.getDimensionPixelOffset(R.dimen.pay_dimen_20dp), PayResourcesUtil.getDimensionPixelOffset(R.dimen.pay_dimen_20dp))
    }
    fun setCardIconImageResource(resourceId: Int) {
        payCardIcon?.setImageResource(resourceId)
        updateCardIconSvgSize(PayResourcesUtil.getDimensionPixelOffset(R.dimen.pay_dimen_20dp), PayResourcesUtil.getDimensionPixelOffset(R.dimen.pay_dimen_20dp))
    }

    /**
     * 更新支付方式图标尺寸
     */
    fun updateCardIconSvgSize(width: Int, height: Int) {
        // New params replace the ones from the layout XML, so only the rules re-added here
        // survive. The icon is pinned left, centred vertically, with a 10dp gap to its right.
        // These are RelativeLayout params, which only take effect when the icon's parent is a
        // RelativeLayout.
        val params = RelativeLayout.LayoutParams(width, height).apply {
            addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            addRule(RelativeLayout.CENTER_VERTICAL)
            rightMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.pay_dimen_10dp)
        }
        payCardIcon?.layoutParams = params
    }

    fun setRightSvgResource(svgId: Int) {
        payTypeSelectView?.setSvgSrc(svgId, context)
    }

    fun setRightSvgColorRes(colorID: Int) {
        payTypeSelectView?.setSvgPaintColor(PayResourcesUtil.getColor(colorID))
    }

    fun setRightSvgColor(colorID: Int) {
        payTypeSelectView?.setSvgPaintColor(colorID)
    }

    /**
     * 更新右侧选中图标尺寸
     */
    fun updateRightSvgSize(width: Int, height: Int) {
        // Same replacement as for the card icon, but pinned to the right edge with no margin.
        val params = RelativeLayout.LayoutParams(width, height).apply {
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            addRule(RelativeLayout.CENTER_VERTICAL)
        }
        payTypeSelectView?.layoutParams = params
    }

    fun setCardTypeName(cardTypeName: CharSequence) {
        payCardTypeName?.run {
            // The posted block runs after layout, when measuredWidth holds the view's real width.
            // The text assignment below happens immediately, so the name first shows at its normal
            // size and then gets its font size adjusted by Views.decreaseFontSizeV2 against that
            // width.
            post {
                Views.decreaseFontSizeV2(this, cardTypeName, 1, measuredWidth, 0)
            }
        }
        payCardTypeName?.text = cardTypeName
    }

    fun setCardTypeNameAlpha(alpha: Float) {
        payCardTypeName?.alpha = alpha
    }

    fun setCardTypeColor(colorId : Int) {
        payCardTypeName?.setTextColor(PayResourcesUtil.getColor(colorId))
    }

    fun setDisplayAmount(displayAmount: CharSequence){
        // Visibility is forced on every call, and no method here hides the amount again.
        takeSpendAmount?.visibility = View.VISIBLE
        takeSpendAmount?.text = displayAmount
    }

    fun setDisplayAmountAlpha(alpha: Float) {
        takeSpendAmount?.alpha = alpha
    }

    fun setDiscountTitle(discountTitle: CharSequence) {
        payDiscountTitleView?.text = discountTitle
    }

    fun setPayCardIconAlpha(alpha: Float) {
        payCardIcon?.alpha = alpha
    }

    fun hideAuthIcon() {
        payCardIcon?.visibility = View.GONE
    }

    fun setDiscountTitleAlpha(alpha: Float) {
        // Besides the alpha, the text colour is reset to the grey resource, replacing any colour
        // set earlier.
        payDiscountTitleView?.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_999999))
        payDiscountTitleView?.alpha = alpha
    }

    fun clearDiscountTitleBG(){
        payDiscountTitleView?.background = null
    }

    /**
     * 设置右下信息图标及加载图标的资源
     */
    fun initInfoLoadingView() {
       // Argument order is normal colour, normal resource, loading colour, loading resource, the
       // same order setPayInfoLoadingRes takes.
       payInfoLoadingView?.setResource(PayResourcesUtil.getColor(R.color.pay_color_ff6231), R.raw.pay_fast_discount_icon_info, PayResourcesUtil.getColor(R.color.pay_color_ee8011), R.raw.pay_business_icon_loading)
    }

    fun showInfoLoadingView() {
        payInfoLoadingView?.visibility = View.VISIBLE
    }

    fun hideInfoLoadingView() {
        // INVISIBLE keeps the view's space in the layout, whereas setInfoLoadingViewVisibilty uses
        // GONE and removes it.
        payInfoLoadingView?.visibility = View.INVISIBLE
    }

    // The requested visibility is ignored; the view is always hidden.
    fun setInfoLoadingViewVisibilty(visibility: Int) {
        payInfoLoadingView?.visibility = View.GONE
    }

    fun setPayInfoLoadingRes(normalColor: Int, normalResId: Int, loadingColor: Int, loadingResId: Int) {
        payInfoLoadingView?.setResource(normalColor, normalResId, loadingColor, loadingResId)
    }

    fun setOnInfoViewClickListener(clickListener: View.OnClickListener) {
        // The listener is attached to the discount title view, not to the info loading view.
        payDiscountTitleView?.setOnClickListener(clickListener)
    }

    fun setDiscountContainerVisibility(visibility: Int) {
        // This container is looked up by the same id as discountContainer, so this call and
        // refreshDiscounts can override each other's visibility.
        payDiscountContainer?.visibility = visibility
    }

    fun showTypeSelectView() {
        payTypeSelectView?.visibility = View.VISIBLE
    }

    fun hideTypeSelectView() {
        // INVISIBLE keeps the mark's space, so the row's layout does not shift when selection
        // changes.
        payTypeSelectView?.visibility = View.INVISIBLE
    }

    fun setLoadingListener(loadListener: PayInfoLoadingView.OnLoadingChangeListener) {
        payInfoLoadingView?.setOnLoadingChangeListener(loadListener)
    }

    fun showPayInfoLoading() {
        payInfoLoadingView?.startLoading()
    }

    fun stopPayInfoLoading() {
        payInfoLoadingView?.stopLoading()
    }

    fun setLabelVisibility(visibility: Int) {
        payLabel?.visibility = visibility
    }

    fun setLabelTitle(labelTitle: CharSequence) {
        payLabel?.text = labelTitle
    }

    fun setItemClickListener(onClickListener: View.OnClickListener?) {
        payItemView?.setOnClickListener(onClickListener)
    }

    fun setPayInfoViewEnable(enable: Boolean = false) {
        // The default is false, so a call with no argument disables the row. Only the root's
        // enabled flag changes; the children keep their own state.
        payItemView?.isEnabled = enable
    }


    fun refreshDiscounts(datas: List<DiscountItemViewModel>?) {
        // Null and empty lists both hide the container. An existing PayDiscountView stays attached
        // with its previous rows and is reused by the next non-empty refresh.
        if(datas.isNullOrEmpty()){
           discountContainer?.visibility = View.GONE
        }else{
            discountContainer?.visibility = View.VISIBLE
            if(payDiscountView == null){
                // On the first non-empty call, any children from the layout are cleared before the
                // discount view is added. Later calls skip this block. For example, a refresh with
                // 2 items creates the view, an empty refresh then hides it, and a refresh with 3
                // items reuses it.
                discountContainer?.removeAllViews()
                payDiscountView = PayDiscountView(context)
                val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                discountContainer?.addView(payDiscountView, params)
            }
           payDiscountView?.refreshDiscounts(datas, clickDiscountListener)
        }
    }

    fun changeDiscountStatus(discount: DiscountItemViewModel?) {
        // This has no effect until refreshDiscounts has created the discount view from a non-empty
        // list.
        payDiscountView?.changeDiscountStatus(discount)
    }
}

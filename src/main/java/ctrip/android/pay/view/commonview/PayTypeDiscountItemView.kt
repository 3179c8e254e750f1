/*
 * Shows one payment method with its discount as a horizontal row: logo, title, subtitle, rule tag,
 * check mark, extra logo and two kinds of loading indicator. The constructor inflates the layout
 * first, then fills the row from the optional model through the same public setters that callers
 * use. The child views are found lazily on first use. Loading has two modes chosen by whether the
 * info frame is visible, so setInfoLoading decides which indicator showLoading and hideLoading
 * drive.
 */
package ctrip.android.pay.view.commonview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.R
import ctrip.android.pay.business.component.PayTakeSpendTextView
import ctrip.android.pay.business.utils.CardIconUtil
import ctrip.android.pay.business.viewmodel.PayLogo
import ctrip.android.pay.foundation.util.Views
import ctrip.android.pay.foundation.util.dip2Pixel
import ctrip.android.pay.foundation.util.getColor
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.view.PayInfoLoadingView
import ctrip.android.pay.view.viewmodel.IPayDiscountItemModel
import ctrip.foundation.util.DeviceUtil

import kotterknife.bindView

/**
 * 支付方式补贴单元视图
 */
class PayTypeDiscountItemView @JvmOverloads constructor(context: Context, val discountModel: IPayDiscountItemModel? = null, attrs: AttributeSet? = null, defStyle: Int = 0):LinearLayout(context, attrs, defStyle){


    /**
     * Each child is looked up on first access, so none may be touched before the inflate in init
     * has added the children to this view.
     */
    private val svgLogo by bindView<SVGImageView>(R.id.svg_pay_type_discount_item_logo)
    private val tvTitle by bindView<TextView>(R.id.tv_pay_type_discount_item_title)
    private val tvSubtitle by bindView<TextView>(R.id.tv_pay_type_discount_item_subtitle)
    private val tvRightDesc by bindView<TextView>(R.id.tv_pay_type_discount_item_right_desc)
    private val tvRule by bindView<TextView>(R.id.tv_pay_type_discount_item_rule)
    private val llRuleParent by bindView<LinearLayout>(R.id.ll_pay_type_discount_item_rule_parent)
    private val llCheckParent by bindView<LinearLayout>(R.id.ll_pay_type_discount_item_check_parent)
    private val svgCheck by bindView<SVGImageView>(R.id.svg_pay_type_discount_item_check)
    private val svgExtraLogo by bindView<SVGImageView>(R.id.svg_pay_type_discount_item_extra_logo)
    private val svgLoading by bindView<SVGImageView>(R.id.svg_pay_type_discount_item_loading)
    private val flInfo by bindView<FrameLayout>(R.id.fl_pay_type_discount_item_info)
    private val infoLoading by bindView<PayInfoLoadingView>(R.id.svg_pay_type_list_item_discount_info)
    private val payDiscountRaiselayout by bindView<LinearLayout>(R.id.pay_discount_raise_layout)
    private val payTvTakespendRasie by bindView<PayTakeSpendTextView>(R.id.pay_tv_takespend_rasie)


    init {
        // Inflating must come before bindModel and the infoLoading setup below, because both read
        // the lazily bound children.
        LayoutInflater.from(context).inflate(R.layout.pay_type_discount_item_layout, this)
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL
        // The 15dp right padding leaves room at the edge while the info frame is hidden;
        // setInfoLoading removes it and puts it back.
        setPadding(0, 0, DeviceUtil.getPixelFromDip(15f), 0)
        if(discountModel != null){
            bindModel()
        }

        // 设置信息loading样式
        infoLoading.setResource(getColor(R.color.pay_color_ff6231),
            R.raw.pay_fast_discount_icon_info,
            getColor(ctrip.android.pay.fastpay.R.color.color_888888),
            ctrip.android.pay.fastpay.R.raw.pay_business_icon_loading)
    }

    /**
     * The setters return early on null, so any model field left null keeps whatever the inflated
     * layout already shows.
     */
    private fun bindModel(){
        val model = discountModel
        // 设置logo
        setLogo(model?.payTypeLogo)
        // 设置标题
        setTitle(model?.title)
        // 设置副标题
        setSubTitle(model?.subTitle)
        // A non-null titleRightLogo shows the extra logo; otherwise the extra logo is set to GONE.
        model?.titleRightLogo ?.apply {
            setExtraLogo(View.VISIBLE, this)
        } ?:svgExtraLogo.setVisibility(View.GONE)
        // A missing model or a null enabled flag counts as enabled.
        val enable = model?.enabled ?: true
        setRule(model?.rule)
        setEnabled(enable)
        svgLoading.setVisibility(View.GONE)
        // The check column appears only for enabled items; a disabled one gets GONE.
        setCheck(if(enable) View.VISIBLE else View.GONE)
    }



    /**
     * 设置logo
     * @param logo logo
     */
    fun setLogo(logo: PayLogo?){
        // A null logo leaves the current icon unchanged.
        logo ?: return
        CardIconUtil.setBankCardIcon(context, logo, svgLogo)
    }

    /**
     * 设置支付方式标题
     * @param title 标题
     */
    fun setTitle(title: CharSequence?){
        title ?: return
        tvTitle.text = title
    }

    /**
     * 设置支付方式副标题
     * @param subtitle 副标题
     */
    fun setSubTitle(subtitle: CharSequence?){
        subtitle ?: return
        // The subtitle is made visible here but is never hidden here; only
        // setTakeSpendTemporaryRaise hides it.
        tvSubtitle.visibility = View.VISIBLE
        tvSubtitle.text = subtitle
    }

    /**
     * 设置支付方式右侧描述，默认为不可用文案
     * @param desc 文案
     */
    @JvmOverloads
    fun setRightDesc(desc: CharSequence? = getString(R.string.pay_type_disable)){
        // The default text is resolved on each call that omits the argument.
        tvRightDesc.text = desc
    }

    /**
     * 设置活动规则
     * @param rule 活动规则
     */
    fun setRule(rule: CharSequence?){
        rule ?: return
        tvRule.text = rule
    }

    /**
     * 设置活动规则背景
     * @param resId 背景ID
     */
    @JvmOverloads
    fun setRuleBackground(resId: Int = R.drawable.pay_type_discount_rule_background_round_red){
        // setEnabled passes 0 to remove the background on disabled items.
        llRuleParent.setBackgroundResource(resId)
    }

    /**
     * 设置活动规则背景点击事件
     * @param l 活动规则背景点击事件
     */
    fun setRuleClickListener(l: OnClickListener?){
        llRuleParent.setOnClickListener(l)
    }

    /**
     * 设置信息点击事件
     */
    fun setInfoClickListener(l: OnClickListener?){
        flInfo.setOnClickListener(l)
    }

    /**
     * 设置勾显隐
     */
    @JvmOverloads
    fun setCheck(visibility: Int, l: OnClickListener? = null, clickAsParent: Boolean = true){
        // With clickAsParent true, the default, l is not attached. For example,
        // setCheck(View.VISIBLE) only changes visibility.
        llCheckParent.setVisibility(visibility)
        if(!clickAsParent){
            llCheckParent.setOnClickListener(l)
        }
    }

    /**
     * The checked state uses a drawable. The unchecked state is drawn from an SVG resource tinted
     * at runtime.
     */
    fun setChecked(checked: Boolean){
        if(checked){
            svgCheck.setImageResource(R.drawable.pay_business_type_choice_icon)
        }else{
            svgCheck.setSvgPaintColor(getColor(R.color.pay_color_19a0f0))
            svgCheck.setSvgSrc(R.raw.pay_takespend_unselect, context)
        }
    }

    /**
     * 设置标题右侧logo显隐
     */
    @JvmOverloads
    fun setExtraLogo(visibility: Int = View.GONE, logo: PayLogo? = null){
        svgExtraLogo.setVisibility(visibility)
        // The icon is set even when the logo is being hidden, so it runs with the default null
        // logo too.
        CardIconUtil.setBankCardIcon(context, logo, svgExtraLogo)
    }
    
    fun showLoading(){
        // 未附着到窗口时不处理
        if(!isAttachedToWindow){
            return
        }
        // A visible info frame means the spinner inside it is used. Otherwise the separate loading
        // SVG is shown and rotated.
        if(flInfo.visibility == View.VISIBLE){
            infoLoading.startLoading()
        }else{
            svgLoading.setVisibility(View.VISIBLE)
            Views.rotateView(svgLoading)
        }
    }
    
    /**
     * This picks its indicator from the same flInfo check as showLoading. Calling setInfoLoading
     * between the two would stop a different indicator than the one that was started.
     */
    fun hideLoading(){
        if(!isAttachedToWindow){
            return
        }
        if(flInfo.visibility == View.VISIBLE){
            infoLoading.stopLoading()
        }else{
            svgLoading.setVisibility(View.GONE)
            svgLoading.clearAnimation()
        }
    }

    /**
     * A null value is treated like false.
     */
    fun setInfoLoading(shown: Boolean?){
        if (shown == true){
            flInfo.visibility = View.VISIBLE
            // The info frame sits at the right edge, so the 15dp right padding is dropped while it
            // shows.
            setPadding(paddingLeft,paddingTop,0,paddingBottom)
        }else{
            flInfo.visibility = View.GONE
            setPadding(paddingLeft,paddingTop,DeviceUtil.getPixelFromDip(15f),paddingBottom)
        }

    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        llRuleParent.isEnabled = enabled
        // The title color is the same in both states; only the rule tag changes.
        tvTitle.setTextColor(getColor(R.color.pay_color_333333))
        if(!enabled){
            tvRule.setTextColor(getColor(R.color.color_888888))
            setRuleBackground(0)
            // A disabled rule has no background, so its left inset goes from 8dp to 0 and the text
            // lines up with the row.
            setRulePadding(dip2Pixel(0), dip2Pixel(2),dip2Pixel(8), dip2Pixel(2))
        }else{
            tvRule.setTextColor(getColor(R.color.pay_color_ff6231))
            setRuleBackground()
            setRulePadding(dip2Pixel(8), dip2Pixel(2),dip2Pixel(8), dip2Pixel(2))
        }

    }
    
    fun setRulePadding(left: Int, top:Int, right:Int, bottom: Int){
        llRuleParent.setPadding(left, top ,right ,bottom)
    }

    fun setTakeSpendTemporaryRaise(payDiscountItemModel: IPayDiscountItemModel?) {
        // A null model or a null flag counts as false.
        if (payDiscountItemModel?.isNeedTemporayRaise == true){
            payDiscountRaiselayout.visibility = View.VISIBLE
            // The raise tip takes the subtitle's place. The else branch does not show the subtitle
            // again.
            tvSubtitle.visibility = View.GONE
            payTvTakespendRasie.text = payDiscountItemModel?.temporaryRaiseTip
        }else{
            payDiscountRaiselayout.visibility = View.GONE
        }
    }

    fun refreshInfoLoading(){
        // This applies the same resources as init but with the 999999 color in place of ff6231 for
        // the first color.
        infoLoading?.setResource(getColor(R.color.pay_color_999999),
            R.raw.pay_fast_discount_icon_info,
            getColor(R.color.color_888888),
            ctrip.android.pay.fastpay.R.raw.pay_business_icon_loading)
    }
}

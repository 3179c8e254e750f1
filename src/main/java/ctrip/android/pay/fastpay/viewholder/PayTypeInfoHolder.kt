/*
 * Wraps one PayTypeInfoView that is built with the holder and passes rendering calls on to it:
 * icon, name, amount, discount and label titles, the selected mark, the loading state and click
 * listeners. Callers put getView() into a layout and then push data through the setters. The title
 * and amount setters skip null or blank text, so whatever was shown before stays. The pay-way icon
 * comes from a loaded bitmap when there is one, and otherwise from a resource ID, a bank-code
 * logo, or an SVG with a color. Whether the row shows as selected is worked out from bit flags in
 * selectPayType.
 */
package ctrip.android.pay.fastpay.viewholder

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import androidx.annotation.RawRes
import ctrip.android.pay.business.utils.CardIconUtil
import ctrip.android.pay.business.viewmodel.PayLogo
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.listener.OnDiscountItemClick
import ctrip.android.pay.fastpay.provider.FastPayWayProvider
import ctrip.android.pay.fastpay.utils.FastPayUtils
import ctrip.android.pay.fastpay.viewmodel.SelectedPayInfo
import ctrip.android.pay.fastpay.widget.PayDiscountView
import ctrip.android.pay.fastpay.widget.PayTypeInfoView
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.view.PayInfoLoadingView
import ctrip.android.pay.paybase.utils.imageloader.BitmapLoadListener
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.StringUtil

class PayTypeInfoHolder(val context: Context) {
    /**
     * Built during construction, after the context property is set. Every method reaches the view
     * through a safe call, so a null view turns each call into a no-op.
     */
    private var payTypeInfoView: PayTypeInfoView? = createView()

    private fun getBankIcon(bankCode: String, iconURL: String) {
        // Uses the app-wide FoundationContextHolder context, not the holder's context, to set the
        // bank logo.
        val logo = FastPayUtils.fetchLogo(bankCode, iconURL)
        CardIconUtil.setBankCardIcon(FoundationContextHolder.context, logo, payTypeInfoView?.getPayCardIcon())
    }

    fun changeDiscountStatus(discount: PayDiscountView.DiscountItemViewModel?) {
        payTypeInfoView?.changeDiscountStatus(discount)
    }

    fun clearDiscountTitleBG() {
        payTypeInfoView?.clearDiscountTitleBG()
    }

    fun getView(): View? = payTypeInfoView?.getView()

    fun initInfoLoadingView() {
        payTypeInfoView?.initInfoLoadingView()
    }

    fun initRightIcon() {
        // Shows the default selected mark in blue at 19 by 13 dp; updateRightIcon converts the
        // size to pixels.
        updateRightIcon(R.raw.pay_type_selected, PayResourcesUtil.getColor(R.color.pay_color_0086f6), 19f, 13f)
    }

    fun refreshDiscounts(datas: List<PayDiscountView.DiscountItemViewModel>?, listener: ((PayDiscountView.DiscountItemViewModel) -> Unit)?) {
        // The listener is assigned before the refresh, so it is already in place when
        // refreshDiscounts runs.
        payTypeInfoView?.clickDiscountListener = listener
        payTypeInfoView?.refreshDiscounts(datas)
    }

    fun renderPayFastView() {

    }

    fun setDiscountTitle(content: CharSequence?) {
        // Null or blank content returns early, leaving the title and the container's visibility as
        // they were; this method only shows the container and never hides it.
        if (content == null || content.isNullOrBlank()) return
        payTypeInfoView?.setDiscountTitle(content)
        payTypeInfoView?.setDiscountContainerVisibility(View.VISIBLE)
    }

    fun setDisplayAmount(displayAmount: CharSequence?) {
        if (displayAmount == null || displayAmount.isNullOrBlank()) return
        displayAmount?.apply {
            payTypeInfoView?.setDisplayAmount(this)
        }
    }

    fun setHasSelected(hasSelected: Boolean) {
        if (hasSelected) {
            payTypeInfoView?.showTypeSelectView()
        } else {
            payTypeInfoView?.hideTypeSelectView()
        }
    }

    fun setInfoViewVisibility(show: Boolean) {
        // Hiding uses INVISIBLE, so the loading view still keeps its space in the layout.
        payTypeInfoView?.setInfoLoadingViewVisibilty(if (show) View.VISIBLE else View.INVISIBLE)
    }

    fun setItemClickListener(onClickListener: View.OnClickListener?) {
        payTypeInfoView?.setItemClickListener(onClickListener)
    }

    fun setItemUnUseStyle() {
        // Marks the row as unusable: the icon, name, amount and discount title drop to half
        // opacity and the loading view is hidden.
        clearDiscountTitleBG()
        payTypeInfoView?.setPayCardIconAlpha(0.5f)
        payTypeInfoView?.setCardTypeNameAlpha(0.5f)
        payTypeInfoView?.setDisplayAmountAlpha(0.5f)
        payTypeInfoView?.setInfoLoadingViewVisibilty(View.INVISIBLE)
        payTypeInfoView?.setDiscountTitleAlpha(0.5f)
    }

    fun setLabelTitle(content: CharSequence?) {
        if (content == null || content.isNullOrBlank()) return
        payTypeInfoView?.setLabelTitle(content)
        payTypeInfoView?.setLabelVisibility(View.VISIBLE)
    }

    fun setLoadingListener(loadListener: PayInfoLoadingView.OnLoadingChangeListener) {
        payTypeInfoView?.setLoadingListener(loadListener)
    }

    fun setOnInfoViewClickListener(discountClickListener: OnDiscountItemClick?, discountInfoModel: PDiscountInformationModel?) {
        // The model is captured now; with a null discountClickListener a click does nothing.
        payTypeInfoView?.setOnInfoViewClickListener(View.OnClickListener {
            discountClickListener?.onClick(discountInfoModel)
        })
    }

    fun setPayWayIcon(icon: FastPayWayProvider.Icon, iconURL: String) {
        // Order of choice: a nonzero resource ID, then a bank code, then a color with an SVG.
        // Exceptions in the last branch are logged and not rethrown.
        if (icon.resourceID != 0) {
            payTypeInfoView?.setCardIconImageResource(icon.resourceID)
        } else if (!StringUtil.emptyOrNull(icon.bankCode)) {
            icon.bankCode?.let { getBankIcon(it, iconURL) }
        } else {
            try {
                payTypeInfoView?.setCardIconColorId(icon.colorID)
                payTypeInfoView?.setCardIconSvgResource(icon.svgID)
            } catch (e: Exception) {
                LogUtil.e(e.toString())
            }
        }
    }

    fun setPayWayIcon(logo: PayLogo?) {
        // A null logo leaves the current icon unchanged.
        logo?.apply {
            CardIconUtil.setBankCardIcon(context, logo, payTypeInfoView?.getPayCardIcon())
        }
    }

    fun setPayWayName(cardTypeName: CharSequence?) {
        cardTypeName?.apply {
            payTypeInfoView?.setCardTypeName(cardTypeName)
        }
    }

    /**
     * With no argument the view is disabled.
     */
    fun setPayTypeInfoViewEnable(enable: Boolean = false) {
        payTypeInfoView?.setPayInfoViewEnable(enable)
    }

    fun setSelectPayType(selectInfo: SelectedPayInfo?, selectType: Int?, cardInfoId: String?) {
        // This hides the mark right away, but the calculation below still runs and its final
        // setHasSelected sets the result.
        if (selectInfo == null || selectType == null) setHasSelected(false)
        // For type 1, selectPayType must equal exactly 1; for example, 3 gives false.
        var hasSelected = selectInfo?.selectPayType == selectType && selectType == 1 && selectInfo?.selectPayType?.and(2) != 2
        // For any other type, every bit of selectType must be set in selectPayType. For example,
        // with selectPayType 6 and selectType 4, 6 and 4 is 4, and because flag 2 is also set,
        // cardInfoId must match the selected card's id.
        hasSelected = if (selectType != null && selectInfo?.selectPayType?.and(selectType) == selectType && (selectType != 1)) {
            // with flag 2 set, only the matching bound card counts as selected
            selectInfo == null || selectInfo.selectPayType and 2 != 2 ||
                (cardInfoId != null && selectInfo.selectedCard?.sCardInfoId == cardInfoId)
        } else {
            hasSelected
        }
        this.setHasSelected(hasSelected)
    }

    fun setTakeSpendPayWayIcon(icon: FastPayWayProvider.Icon, iconURL: String) {
        // With no image loader, nothing loads and the icon stays as it was. A null bitmap or a
        // failed load falls back to setPayWayIcon.
        CtripPayInit.getImageLoader()?.loadBitmap(iconURL, payTypeInfoView?.getPayCardIcon(), object : BitmapLoadListener {
            override fun onLoadingComplete(imageUri: String?, imageView: ImageView?, bitmap: Bitmap?) {
                if (bitmap != null) {
                    payTypeInfoView?.setIconBitmap(bitmap)
                } else {
                    //set local icon
                    setPayWayIcon(icon, iconURL)
                }
            }

            override fun onLoadingFailed(imageUri: String?, imageView: ImageView?) {
                //set local icon
                setPayWayIcon(icon, iconURL)
            }
        })
    }

    fun showPayInfoLoading() {
        payTypeInfoView?.showPayInfoLoading()
    }

    fun stopPayInfoLoding() {
        payTypeInfoView?.stopPayInfoLoading()
    }

    fun updateRightIcon(@RawRes icon: Int?, colorIconSelected: Int?, width: Float, height: Float) {
        // If either value is null, the call does nothing at all; otherwise the color is set before
        // the size and the resource.
        if (icon == null || colorIconSelected == null) return
        colorIconSelected.apply {
            payTypeInfoView?.setRightSvgColor(this)
        }
        payTypeInfoView?.updateRightSvgSize(ViewUtil.dp2px(width), ViewUtil.dp2px(height))
        payTypeInfoView?.setRightSvgResource(icon)
    }

    /**
     * Each holder gets its own view, made from the holder's context.
     */
    private fun createView(): PayTypeInfoView = PayTypeInfoView(context)
}

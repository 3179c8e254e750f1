/*
 * Builds a single PayTypeInfoView when the holder is constructed, and uses renderView to set it up
 * as a row for adding a bank card. renderView hides the loading indicator, sizes the right icon,
 * shows the type-select area, then sets the icons, colours and label. Callers then take the root
 * from getView and can add discount text, click listeners and loading state through forwarding
 * calls. Each method first offers its call to Robust's PatchProxy and skips its own body when a
 * loaded patch handles it.
 */
package ctrip.android.pay.fastpay.viewholder

import android.content.Context
import android.view.View

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.widget.PayTypeInfoView
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil

/**
 * Holds exactly one PayTypeInfoView for its lifetime, and every setter forwards to it with a safe
 * call, so if creation yields null all calls do nothing and getView returns null.
 */
class PayDiscountInfoHolder2(val context: Context) {

    private var payTypeInfoView: PayTypeInfoView? = null

    init {
        payTypeInfoView = createView()
    }

    private fun createView(): PayTypeInfoView? {
        // When changeQuickRedirect is set and the patch reports isSupported, the patch's result
        // becomes the view instead of a new PayTypeInfoView, and that result may be null.
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 17415, arrayOf())
        if (result.isSupported) {
            return result.result as PayTypeInfoView?
        }
        return PayTypeInfoView(context)
    }

    fun renderView() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 17416, arrayOf()).isSupported) {
            return
        }

        // The loading indicator is hidden first, the right icon is sized before its svg and colour
        // are applied, and the type-select view is shown before the card icon and label are set.
        setInfoLoadingViewVisibilty(View.GONE)

        updateRightIconSize()

        showTypeSelectView()

        setRightIcon(R.raw.pay_addbank_card)
        setRightIconColor(R.color.pay_color_cccccc)
        setAddCardIcon(R.raw.pay_bind_card)
        setAddCardIconColor(R.color.pay_color_a6bbd5)
        // The label comes from string resources, and setAddCardName skips a null value, leaving
        // any earlier label in place.
        setAddCardName(PayResourcesUtil.getString(R.string.pay_fast_pay_bind_card))
    }

    fun getView(): View? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 17426, arrayOf())
        if (result.isSupported) {
            return result.result as View?
        }
        return payTypeInfoView?.getView()
    }

    private fun setAddCardIcon(svgId: Int) {
        if (PatchProxy.proxy(arrayOf(svgId), this, changeQuickRedirect, false, 17417, arrayOf(Int::class.java)).isSupported) {
            return
        }

        payTypeInfoView?.setCardIconSvgResource(svgId)
    }

    private fun setAddCardIconColor(colorId: Int) {
        if (PatchProxy.proxy(arrayOf(colorId), this, changeQuickRedirect, false, 17418, arrayOf(Int::class.java)).isSupported) {
            return
        }
        payTypeInfoView?.setCardIconColorId(colorId)
    }

    private fun setAddCardName(addCardName: CharSequence?) {
        if (PatchProxy.proxy(arrayOf<Any?>(addCardName), this, changeQuickRedirect, false, 17422, arrayOf(CharSequence::class.java) as Array<Class<*>?>).isSupported) {
            return
        }
        if (addCardName != null) {
            payTypeInfoView?.setCardTypeName(addCardName)
        }
    }

    private fun setRightIcon(svgId: Int) {
        if (PatchProxy.proxy(arrayOf(svgId), this, changeQuickRedirect, false, 17420, arrayOf(Int::class.java)).isSupported) {
            return
        }
        payTypeInfoView?.setRightSvgResource(svgId)
    }

    private fun setRightIconColor(colorId: Int) {
        if (PatchProxy.proxy(arrayOf(colorId), this, changeQuickRedirect, false, 17421, arrayOf(Int::class.java)).isSupported) {
            return
        }
        payTypeInfoView?.setRightSvgColorRes(colorId)
    }

    private fun updateRightIconSize() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 17419, arrayOf()).isSupported) {
            return
        }
        // Width and height are both 16 dp, converted to pixels by ViewUtil.dp2px, so the right
        // icon stays square.
        payTypeInfoView?.updateRightSvgSize(ViewUtil.dp2px(16.0f), ViewUtil.dp2px(16.0f))
    }

    fun setDiscountContent(discountContent: CharSequence?) {
        if (PatchProxy.proxy(arrayOf<Any?>(discountContent), this, changeQuickRedirect, false, 17423, arrayOf(CharSequence::class.java) as Array<Class<*>?>).isSupported) {
            return
        }
        // Null or blank text, such as "  ", returns without touching the view, so it neither shows
        // the container nor hides one that an earlier call made visible.
        if (discountContent != null && !discountContent.isBlank()) {
            payTypeInfoView?.setDiscountTitle(discountContent)
            payTypeInfoView?.setDiscountContainerVisibility(View.VISIBLE)
        }

    }

    fun setDiscountInfoViewClickListener(itemClickListener: View.OnClickListener?) {
        if (PatchProxy.proxy(arrayOf(itemClickListener), this, changeQuickRedirect, false, 17424, arrayOf(View.OnClickListener::class.java)).isSupported) {
            return
        }
        payTypeInfoView?.setItemClickListener(itemClickListener)
    }

    fun setOnInfoViewClickListener(clickListener: View.OnClickListener) {
        if (PatchProxy.proxy(arrayOf(clickListener), this, changeQuickRedirect, false, 17425, arrayOf(View.OnClickListener::class.java)).isSupported) {
            return
        }
        payTypeInfoView?.setOnInfoViewClickListener(clickListener)
    }

    fun setInfoLoadingViewVisibilty(visibilty: Int) {
        if (PatchProxy.proxy(arrayOf(visibilty), this, changeQuickRedirect, false, 17427, arrayOf(Int::class.java)).isSupported) {
            return
        }
        payTypeInfoView?.setInfoLoadingViewVisibilty(visibilty)
    }

    fun showTypeSelectView() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 17428, arrayOf()).isSupported) {
            return
        }
        payTypeInfoView?.showTypeSelectView()
    }

    fun showPayInfoLoading() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 17429, arrayOf()).isSupported) {
            return
        }
        payTypeInfoView?.showPayInfoLoading()
    }

    fun stopPayInfoLoding() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 17430, arrayOf()).isSupported) {
            return
        }
        payTypeInfoView?.stopPayInfoLoading()
    }

    /**
     * Only the discount title background is cleared, and the title text and container visibility
     * stay as they are.
     */
    fun setItemUnUseStyle() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 17431, arrayOf()).isSupported) {
            return
        }
        payTypeInfoView?.clearDiscountTitleBG()
    }

    companion object {
        /**
         * Static slot that Robust fills when a patch for this class is loaded; while it is null,
         * every PatchProxy check is unsupported and the Kotlin bodies run.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

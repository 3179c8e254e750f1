/*
 * Wraps a PayTypeInfoView, created at construction, that renders a card row and its card
 * discounts. renderView applies a fixed set of icons, colors, sizes and the pay_fast_pay_bind_card
 * title. payAddCardDiscount builds discount models through a fresh FastPayCardDiscountPresenter
 * and pushes the first model's discounts into the view. A tap on an enabled discount then flows
 * through clickDiscount to clickDiscountListener. Callers place the row through view and attach
 * row clicks with setItemClickListener. Each method first asks PatchProxy with changeQuickRedirect
 * whether to return its result instead of running the body.
 */
package ctrip.android.pay.fastpay.viewholder

import android.content.Context
import android.view.View
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.presenter.FastPayCardDiscountPresenter
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.widget.PayDiscountView
import ctrip.android.pay.fastpay.widget.PayTypeInfoView
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil

class PayAddCardHolder constructor(val context: Context) {
    private var payAddCardView: PayTypeInfoView? = null
    /**
     * Receives the discount of an enabled item tapped after payAddCardDiscount. While it is null,
     * taps have no effect.
     */
    var clickDiscountListener: ((discountModel: PDiscountInformationModel?) -> Unit)? = null

    /**
     * Built once here and never replaced, so every setter below acts on the same view.
     */
    init {
        payAddCardView = createView()
    }

    /**
     * Returns the discountInfos of the first model from buildCardDiscountViewModels without
     * touching the view. It expects that list to hold at least one model, since get(0) needs index
     * 0 to exist. A null presenter, list or model yields null.
     */
    fun getDiscountList(mCacheBean: FastPayCacheBean?): List<PayDiscountView.DiscountItemViewModel>? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(mCacheBean), this, changeQuickRedirect, false, 17409,
                arrayOf<Class<*>>(FastPayCacheBean::class.java))
        if (result.isSupported) {
            return result.result as List<PayDiscountView.DiscountItemViewModel>?
        }
        return getFastPayCardDiscountPresenter(mCacheBean)?.buildCardDiscountViewModels()?.get(0)?.discountInfos
    }

    /**
     * Uses the same lookup as getDiscountList but shows the result in the view, with taps routed
     * through clickDiscount.
     */
    fun payAddCardDiscount(mCacheBean: FastPayCacheBean?) {
        if (PatchProxy.proxy(arrayOf<Any?>(mCacheBean), this, changeQuickRedirect, false, 17408,
                        arrayOf<Class<*>>(FastPayCacheBean::class.java)).isSupported) {
            return
        }
        refreshDiscounts(getFastPayCardDiscountPresenter(mCacheBean)?.buildCardDiscountViewModels()?.get(0)?.discountInfos,
                { discountItemViewModel -> clickDiscount(discountItemViewModel) })
    }

    private fun clickDiscount(itemModel: PayDiscountView.DiscountItemViewModel?) {
        if (PatchProxy.proxy(arrayOf<Any?>(itemModel), this, changeQuickRedirect, false, 17410,
                        arrayOf<Class<*>>(PayDiscountView.DiscountItemViewModel::class.java)).isSupported) {
            return
        }
        // Null models and disabled items stop here, so clickDiscountListener only receives
        // discounts from enabled items; the discount itself may still be null.
        if (itemModel != null && itemModel.isEnable) {
            clickDiscountListener?.invoke(if (itemModel != null) itemModel!!.discount else null)
        }
    }

    /**
     * Builds a new presenter from the given cache bean on every call and caches nothing, so
     * getDiscountList and payAddCardDiscount each compute their models separately.
     */
    fun getFastPayCardDiscountPresenter(mCacheBean: FastPayCacheBean?): FastPayCardDiscountPresenter? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(mCacheBean), this, changeQuickRedirect, false, 17411,
                arrayOf<Class<*>>(FastPayCacheBean::class.java))
        if (result.isSupported) {
            return result.result as FastPayCardDiscountPresenter?
        }
        var fastPayCardDiscountPresenter = FastPayCardDiscountPresenter(mCacheBean)
        return fastPayCardDiscountPresenter
    }

    private fun createView(): PayTypeInfoView? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 17395,
                arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as PayTypeInfoView?
        }
        return PayTypeInfoView(context)
    }

    /**
     * Exposes the wrapped PayTypeInfoView's view for the caller to place; it is read on each
     * access, not stored.
     */
    val view: View?
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 17404,
                    arrayOf<Class<*>>())
            if (result.isSupported) {
                return result.result as View?
            }
            return payAddCardView?.getView()
        }

    fun setInfoLoadingViewVisibilty(visibility: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(visibility), this, changeQuickRedirect, false, 17405,
                        arrayOf<Class<*>>(Int::class.java)).isSupported) {
            return
        }
        payAddCardView?.setInfoLoadingViewVisibilty(visibility)
    }

    fun showTypeSelectView() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 17406,
                        arrayOf<Class<*>>()).isSupported) {
            return
        }
        payAddCardView?.showTypeSelectView()
    }

    /**
     * Replaces the view's discount click listener, then hands it the new list; a null listener or
     * list is passed on unchanged.
     */
    fun refreshDiscounts(datas: List<PayDiscountView.DiscountItemViewModel>?, listener: ((discountItemViewModel: PayDiscountView.DiscountItemViewModel?) -> Unit)?) {
        if (PatchProxy.proxy(arrayOf<Any?>(datas, listener), this, changeQuickRedirect, false, 17407,
                        arrayOf<Class<*>>(MutableList::class.java, Function1::class.java)).isSupported) {
            return
        }
        payAddCardView?.clickDiscountListener = listener
        payAddCardView?.refreshDiscounts(datas)
    }

    /**
     * Applies the fixed look: hides the loading indicator, sizes the right icon to 16dp square,
     * shows the type selector, then sets the right icon in pay_color_cccccc, the card icon in
     * pay_color_0086f6 and the title string.
     */
    fun renderView() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 17396,
                        arrayOf<Class<*>>()).isSupported) {
            return
        }
        setInfoLoadingViewVisibilty(View.GONE)
        updateRightIconSize()
        showTypeSelectView()
        setRightIcon(R.raw.pay_thirdpay_right_image)
        setRightIconColor(R.color.pay_color_cccccc)
        setAddCardIcon(R.raw.pay_bind_card)
        setAddCardIconColor(R.color.pay_color_0086f6)
        setAddCardName(PayResourcesUtil.getString(R.string.pay_fast_pay_bind_card))
    }

    private fun setRightIcon(svgId: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(svgId), this, changeQuickRedirect, false, 17400,
                        arrayOf<Class<*>>(Int::class.java)).isSupported) {
            return
        }
        payAddCardView?.setRightSvgResource(svgId)
    }

    private fun setRightIconColor(colorRes: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(colorRes), this, changeQuickRedirect, false, 17401,
                        arrayOf<Class<*>>(Int::class.java)).isSupported) {
            return
        }
        payAddCardView?.setRightSvgColorRes(colorRes)
    }

    private fun updateRightIconSize() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 17399,
                        arrayOf<Class<*>>()).isSupported) {
            return
        }
        // 16dp is converted to pixels for both width and height; for example, at a density of 3
        // this gives 48 by 48 px.
        payAddCardView?.updateRightSvgSize(ViewUtil.dp2px(16f), ViewUtil.dp2px(16f))
    }

    private fun setAddCardIcon(svgId: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(svgId), this, changeQuickRedirect, false, 17397,
                        arrayOf<Class<*>>(Int::class.java)).isSupported) {
            return
        }
        payAddCardView?.setCardIconSvgResource(svgId)
    }

    private fun setAddCardIconColor(varargColorRes: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(varargColorRes), this, changeQuickRedirect, false, 17398,
                        arrayOf<Class<*>>(Int::class.java)).isSupported) {
            return
        }
        payAddCardView?.setCardIconColorId(varargColorRes)
    }

    private fun setAddCardName(cardName: CharSequence?) {
        if (PatchProxy.proxy(arrayOf<Any?>(cardName), this, changeQuickRedirect, false, 17402,
                        arrayOf<Class<*>>(CharSequence::class.java)).isSupported) {
            return
        }
        // A null name leaves the current title unchanged.
        cardName?.let { payAddCardView?.setCardTypeName(it) }
    }

    fun setItemClickListener(onClickListener: View.OnClickListener?) {
        if (PatchProxy.proxy(arrayOf<Any?>(onClickListener), this, changeQuickRedirect, false, 17403,
                        arrayOf<Class<*>>(View.OnClickListener::class.java)).isSupported) {
            return
        }
        // Forwards the row's click listener to the wrapped view; null is passed on as it is.
        payAddCardView?.setItemClickListener(onClickListener)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}

/*
 * Shows a bubble recommending one card discount, in a layout that is inflated only when there is
 * something to recommend. refreshView drives it: when getPayEType has the 4 bit set, it picks a
 * discount, inflates on first use so that initViews wires the use button, and shows the bubble
 * only if amountSupport accepts the discount. Tapping use either selects a bound card that
 * supports the discount or asks iView to bind a card. Each method first consults PatchProxy with
 * changeQuickRedirect and returns that result when the call is supported.
 */
package ctrip.android.pay.fastpay.viewholder

import android.view.View
import android.view.ViewStub
import android.widget.TextView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.iview.IRecommendView
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.utils.FastPayDiscountHelper
import ctrip.android.pay.fastpay.utils.FastPayUtils
import ctrip.android.pay.foundation.server.model.BindCardInformationModel
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.text.CharsSplitter
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.view.BubbleLayout

class FastPayRecommendViewHolder constructor(viewStub: ViewStub, val cacheBean: FastPayCacheBean?, val iView: IRecommendView?) : BaseViewHolder(viewStub) {
    private var tips: TextView? = null
    private var used: TextView? = null
    /**
     * Chosen once by refreshView and then kept. initViews and the click handler read it.
     */
    var recommendDiscount: PDiscountInformationModel? = null

    /**
     * Scans bound cards in order and returns the first whose supportedDiscountKeys, split on "|",
     * contain the discount's key; for example, keys "A|B" match discountKey "B". Returns null when
     * the discount, bean or card list is missing, or when no card matches.
     */
    private fun getSupportCard(discount: PDiscountInformationModel?): BindCardInformationModel? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(discount), this, changeQuickRedirect, false, 17392,
                arrayOf<Class<*>>(PDiscountInformationModel::class.java))
        if (result.isSupported) {
            return result.result as BindCardInformationModel?
        }
        if (discount == null) {
            return null
        }

        return cacheBean?.bankCardInfo?.bindCardList?.firstOrNull { cardInfo ->
            val supported = CharsSplitter().split(cardInfo?.supportedDiscountKeys, "|")
            // Comparing with true counts a null split result as no match.
            supported?.contains(discount.discountKey) == true
        }
    }

    private fun needShowRecommed(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 17390,
                arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Bitwise test: a pay type of 6 (binary 110) has the 4 bit set and yields true, while 3
        // (binary 011) yields false.
        return FastPayUtils.getPayEType(cacheBean) and 4 == 4
    }

    override fun initViews(rootView: View?) {
        if (PatchProxy.proxy(arrayOf<Any?>(rootView), this, changeQuickRedirect, false, 17391, arrayOf<Class<*>>(View::class.java)).isSupported) {
            return
        }
        if (rootView == null) {
            return
        }
        // refreshView sets recommendDiscount before inflating, so on that path the views are found
        // and the click is wired.
        if (recommendDiscount != null) {
            tips = rootView.findViewById(R.id.tv_pay_recommend_tips)
            used = rootView.findViewById(R.id.tv_pay_recommend_use)
            used?.setOnClickListener {
                if (PatchProxy.proxy(arrayOf<Any?>(this, it), null, changeQuickRedirect, true, 17394,
                                arrayOf<Class<*>>(ctrip.android.pay.fastpay.viewholder.FastPayRecommendViewHolder::class.java, android.view.View::class.java)).isSupported) {
                    return@setOnClickListener
                }
                // Set before the card lookup, so the red dot is hidden even when no card supports
                // the discount.
                cacheBean?.hiddenRedDot = true
                val card = getSupportCard(recommendDiscount)
                if (card != null) {
                    FastPayUtils.selectPaymentWay(cacheBean, 2, card, recommendDiscount)
                    iView?.updateView()
                } else {
                    iView?.gotoBindCard()
                }
            }
        }
    }

    override fun refreshView() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 17389,
                        arrayOf<Class<*>>()).isSupported) {
            return
        }
        var needShow = needShowRecommed()
        if (needShow) {
            // Looked up only while empty, so later refreshes keep the first result.
            if (recommendDiscount == null) {
                recommendDiscount = FastPayDiscountHelper.getCardRecommendDiscount(cacheBean?.discountInfoList)
            }
            recommendDiscount?.let {
                // Inflation waits until a discount exists, so the stub stays uninflated otherwise.
                if (!isInflate) {
                    initRootView()
                }
                needShow = FastPayDiscountHelper.amountSupport(cacheBean, it)
            }
            // With no discount, any earlier inflated view is hidden and the method stops, whatever
            // needShow was.
            if (recommendDiscount == null) {
                rootView?.setVisibility(View.GONE)
                return
            }
        }
        if (needShow) {
            rootView?.setVisibility(View.VISIBLE)
            tips?.setText(recommendDiscount?.thirdRetainTips)
            // Styling applies only when the root is a BubbleLayout; otherwise the as? cast yields
            // null and these calls are skipped.
            val rl : BubbleLayout? = rootView as? BubbleLayout
            rl?.setBubbleDirection(BubbleLayout.TOP)
            rl?.setBubbleBackColor(PayResourcesUtil.getColor(R.color.pay_color_FFF8F2))
            rl?.setStrokePaint(PayResourcesUtil.getColor(R.color.pay_color_FFF8F2))
            // Posted so that width is read later, typically after layout. For example, a width of
            // 300 px with DP_24 at 72 px gives an offset of 150 - 72 = 78, and toInt drops any
            // fraction.
            rl?.post {
                if (PatchProxy.proxy(arrayOf<Any?>(rl, this), null, changeQuickRedirect, true, 17393,
                                arrayOf<Class<*>>(BubbleLayout::class.java, ctrip.android.pay.fastpay.viewholder.FastPayRecommendViewHolder::class.java)).isSupported) {
                    return@post
                }
                rl?.setTriangleOffset(((rootView?.width ?: 0) / 2 - PayResourcesUtil.getDimension(R.dimen.DP_24)).toInt())
            }
        } else {
            rootView?.setVisibility(View.GONE)
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}

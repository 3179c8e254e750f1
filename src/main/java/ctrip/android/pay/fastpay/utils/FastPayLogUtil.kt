/*
 * Builds trace events for the fast-pay promotion area and the more-discount entry, and sends each
 * one through PayLogUtil.logTrace. Every method first offers its call to the Robust PatchProxy
 * with its own arguments and returns at once if a patch handles it. Otherwise it takes the trace
 * map from PayLogUtil.getTraceExt for the order model and adds promotion fields when that map is
 * non-null. It then logs the map under a fixed event key. No state is kept between calls except
 * the patch hook field.
 */
package ctrip.android.pay.fastpay.utils

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.fastpay.provider.FastPayWayProvider
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel

object FastPayLogUtil {
    /**
     * Hot-patch hook that every PatchProxy.proxy call in this object reads; while it is null, each
     * method runs its own body.
     */
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * 首页promotion区域 logTrace 埋点
     *
     */
    fun setHomePageLog(providers: ArrayList<FastPayWayProvider>, mPageTag: String, orderCommModel: PayOrderCommModel?) {
        // If an installed patch claims this call, nothing here is logged; the argument array and
        // the class array must list the parameters in the same order.
        if (PatchProxy.proxy(arrayOf(providers, mPageTag, orderCommModel),
                FastPayLogUtil, changeQuickRedirect, false, 17290, arrayOf(ArrayList::class.java,
                    String::class.java, PayOrderCommModel::class.java)).isSupported) {
            return;
        }
        // The map may be null, so every field write below is guarded, yet the event is still
        // logged with whatever map came back.
        val tmpMap = PayLogUtil.getTraceExt(orderCommModel)
        val arrType = StringBuilder()
        val arrBrand = StringBuilder()
        val arrPromotion = StringBuilder()

        // Adds one pipe-separated entry per provider, so providers with promotion ids P1 and P2
        // give type "promotion|promotion" and promotionid "P1|P2"; a provider with no discount
        // still adds "promotion" plus the text "null" that StringBuilder writes for a null value,
        // so both strings keep the same number of entries.
        providers.forEachIndexed { index, it ->
            if (index != 0) {
                arrType.append("|")
                arrPromotion.append("|")
            }
            val info = it.provideDiscount()
            arrType.append("promotion")
            arrPromotion.append(info?.promotionId)
        }

        if (tmpMap != null) {
            tmpMap["type"] = arrType.toString()
        }
        if (tmpMap != null) {
            tmpMap["promotionid"] = arrPromotion.toString()
        }
        if (tmpMap != null) {
            tmpMap["brand"] = arrBrand.toString()
        }
        // The page tag picks the event: only the exact tag "pay_main_quickpay" logs the
        // non-default show key, and any other tag logs the default one.
        if (mPageTag == "pay_main_quickpay") {
            PayLogUtil.logTrace("c_postpay_promotionarea_nondefault_show", tmpMap)
        } else {
            PayLogUtil.logTrace("c_postpay_promotionarea_default_show", tmpMap)
        }
    }

    /**
     * 首页promotion区域元素 logTrace 埋点（默认支付方式切换）
     *
     */
    fun setHomePageClickLog(discount: PDiscountInformationModel?, orderCommModel: PayOrderCommModel?) {
        if (PatchProxy.proxy(arrayOf(discount, orderCommModel),
                FastPayLogUtil, changeQuickRedirect, false, 17292, arrayOf(PDiscountInformationModel::class.java,
                    PayOrderCommModel::class.java)).isSupported) {
            return;
        }

        // A click concerns a single element, so type is the bare word "promotion" rather than a
        // joined list.
        val tmpMap = PayLogUtil.getTraceExt(orderCommModel)
        if (tmpMap != null) {
            tmpMap["type"] = "promotion"
        }
        if (tmpMap != null) {
            // The discount must be non-null whenever the map is non-null, since it is dereferenced
            // here.
            tmpMap["promotionid"] = discount!!.promotionId
        }
        PayLogUtil.logTrace("c_postpay_promotionarea_default_click", tmpMap)
    }

    /**
     * 首页promotion区域元素 logTrace 埋点（非默认支付方式切换）
     *
     */
    fun setHomePageListClickLog(discount: PDiscountInformationModel?, orderCommModel: PayOrderCommModel?) {
        if (PatchProxy.proxy(arrayOf(discount, orderCommModel),
                FastPayLogUtil, changeQuickRedirect, false, 17291, arrayOf(PDiscountInformationModel::class.java,
                    PayOrderCommModel::class.java)).isSupported) {
            return;
        }

        // Writes the same fields as setHomePageClickLog; only the event key differs, marking a
        // pick from the non-default list.
        val tmpMap = PayLogUtil.getTraceExt(orderCommModel)
        if (tmpMap != null) {
            tmpMap["type"] = "promotion"
        }
        if (tmpMap != null) {
            tmpMap["promotionid"] = discount!!.promotionId
        }
        PayLogUtil.logTrace("c_postpay_promotionarea_nondefault_click", tmpMap)
    }

    /**
     * 点击更换支付方式打点
     *
     */
    fun setCardChangePageLog(discount: ArrayList<PDiscountInformationModel>, orderCommModel: PayOrderCommModel?) {
        if (PatchProxy.proxy(arrayOf(discount, orderCommModel),
                FastPayLogUtil, changeQuickRedirect, false, 17296, arrayOf(ArrayList::class.java,
                    PayOrderCommModel::class.java)).isSupported) {
            return;
        }
        val tmpMap = PayLogUtil.getTraceExt(orderCommModel)
        val arrType = StringBuilder()
        val arrBrand = StringBuilder()
        val arrPromotion = StringBuilder()
        // Builds pipe-joined lists as setHomePageLog does, but straight from discount models; a
        // null entry adds nothing to either string.
        discount.forEachIndexed { index, info ->
            if (info == null) {
                return@forEachIndexed
            }
            if (index != 0) {
                arrType.append("|")
                arrPromotion.append("|")
            }
            arrType.append("promotion")
            arrPromotion.append(info.promotionId)
        }

        if (tmpMap != null) {
            tmpMap["type"] = arrType.toString()
        }
        if (tmpMap != null) {
            tmpMap["promotionid"] = arrPromotion.toString()
        }
        if (tmpMap != null) {
            tmpMap["brand"] = arrBrand.toString()
        }
        PayLogUtil.logTrace("c_postpay_promotionother_default_show", tmpMap)
    }

    /**
     * 首页更多优惠打点
     */
    fun setMoreDiscountLog(orderCommModel: PayOrderCommModel?) {
        if (PatchProxy.proxy(arrayOf(orderCommModel),
                FastPayLogUtil, changeQuickRedirect, false, 17293, arrayOf(PayOrderCommModel::class.java)).isSupported) {
            return;
        }
        // Logs only the base trace fields, with no promotion data.
        val tmpMap = PayLogUtil.getTraceExt(orderCommModel)
        PayLogUtil.logTrace("c_postpay_morepromotion_nondefault_click", tmpMap)
    }

    /**
     * 更多优惠打点
     */
    fun setMoreDiscountShowLog(orderCommModel: PayOrderCommModel?) {
        if (PatchProxy.proxy(arrayOf(orderCommModel),
                FastPayLogUtil, changeQuickRedirect, false, 17294, arrayOf(PayOrderCommModel::class.java)).isSupported) {
            return;
        }
        val tmpMap = PayLogUtil.getTraceExt(orderCommModel)
        PayLogUtil.logTrace("c_postpay_morepromotion_nondefault_show", tmpMap)
    }
    /**
     * 更多优惠打点并点亮小红点打点
     *
     */
    fun setRedDotShowLog(orderCommModel: PayOrderCommModel?) {
        if (PatchProxy.proxy(arrayOf(orderCommModel),
                FastPayLogUtil, changeQuickRedirect, false, 17295, arrayOf(PayOrderCommModel::class.java)).isSupported) {
            return;
        }
        // Uses the same event key and the same fields as setMoreDiscountShowLog.
        val tmpMap = PayLogUtil.getTraceExt(orderCommModel)
        PayLogUtil.logTrace("c_postpay_morepromotion_nondefault_show", tmpMap)
    }
}

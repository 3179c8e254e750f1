/*
 * Holds the coupon-back data for an order: an estimated amount, title and subtitle text, colour
 * strings, a rule link, image links and a list of tag models. Each string field starts as an empty
 * string but may be set to null, and the tag list starts empty. The backTagList setter and both
 * clone methods first call PatchProxy.proxy; when that reports isSupported, they return early or
 * return its result. clone hands off to clone_2, which uses the parent's clone and falls back to a
 * fresh default instance if that throws.
 */
package ctrip.android.pay.foundation.server.model

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.business.CtripBusinessBean

/**
 * 下单返优惠券，返券金额，标题等信息
 */
class CouponBackExtendModel : CtripBusinessBean() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    var estimatedValue: Long = 0 //优惠券预估金额


    var title: String? = ""//返券完成标题

    var remark: String? = ""//返券完成副标题

    var couponBackType: String? = ""//返券类型

    var icoColor: String? = ""//图标颜色

    var backgroundColorStart: String? = ""//背景色渐变开始色值

    var backgroundColorEnd: String? = ""//背景色渐变结束色值

    var descriptionUrl: String? = ""//规则描述url

    var watermarkImg: String? = ""//水印

    //下单完成浮层

    var payCompleteImg: String? = ""//图片资源url

    var backTagList: ArrayList<CouponbackTagModel> = ArrayList() //返券文案
        get() = field
        set(value) {
            // When the proxy reports the call supported, the setter returns before storing value,
            // so the previous list is kept.
            if (PatchProxy.proxy(
                    arrayOf(value),
                    this,
                    changeQuickRedirect,
                    false,
                    18260,
                    arrayOf<Class<*>>(ArrayList::class.java)
                ).isSupported
            ) return
            field = value
        }


    override fun clone(): Any {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf(),
            this,
            changeQuickRedirect,
            false,
            18262,
            arrayOf<Class<*>>()
        )
        if (result.isSupported) {
            return result.result
        }
        // Without a supported proxy result, both clone paths end in clone_2, so they share its
        // fallback.
        return clone_2()
    }

    fun clone_2(): CouponBackExtendModel {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf(),
            this,
            changeQuickRedirect,
            false,
            18261,
            arrayOf<Class<*>>()
        )
        if (result.isSupported) {
            return result.result as CouponBackExtendModel
        }
        // Stays null when super.clone throws; the successful path returns directly from inside the
        // try.
        var pay: CouponBackExtendModel?
        try {
            return super.clone() as CouponBackExtendModel
        } catch (e: Exception) {
            e.printStackTrace()
            pay = null
        }
        if (pay == null) {
            // The fallback carries default values (estimatedValue 0, empty strings, empty tag
            // list), not this object's data, but callers never receive null.
            pay = CouponBackExtendModel()
        }
        return pay!!
    }

}

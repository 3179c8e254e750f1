/*
 * Holds one coupon tag, an id plus content, background, font and border colour strings, each
 * string defaulting to empty. It is the element type of backTagList in CouponBackExtendModel.
 * clone and clone_2 follow the same steps as in that class: clone checks PatchProxy and otherwise
 * defers to clone_2, which uses the parent's clone and builds a default instance if that throws.
 */
package ctrip.android.pay.foundation.server.model

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.business.CtripBusinessBean

/**
 * 优惠券标签
 */
class CouponbackTagModel : CtripBusinessBean() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    var id: Long = 0

    var content: String? = ""//文案

    var backgroundColor: String? = ""//背景色

    var fontColor: String? = ""//文字颜色

    var tagBorderColor: String? = ""//边框颜色


    override fun clone(): Any {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf(),
            this,
            changeQuickRedirect,
            false,
            18264,
            arrayOf<Class<*>>()
        )
        if (result.isSupported) {
            return result.result
        }
        return clone_2()
    }

    fun clone_2(): CouponbackTagModel {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf(),
            this,
            changeQuickRedirect,
            false,
            18263,
            arrayOf<Class<*>>()
        )
        if (result.isSupported) {
            return result.result as CouponbackTagModel
        }
        var pay: CouponbackTagModel?
        try {
            return super.clone() as CouponbackTagModel
        } catch (e: Exception) {
            e.printStackTrace()
            pay = null
        }
        if (pay == null) {
            // This fallback has id 0 and empty strings rather than this tag's values, so a failed
            // copy silently loses them.
            pay = CouponbackTagModel()
        }
        return pay
    }

}

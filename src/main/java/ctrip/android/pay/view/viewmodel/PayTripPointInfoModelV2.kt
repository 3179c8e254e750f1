/*
 * Holds a CreditDeduction, an open flag and a TagShowModel for trip point display, and supports
 * copying through clone. The copy starts from ViewModel's clone and then gets its own clone of
 * infoModelV2, so edits to the copy's deduction stay separate from this object's. tagShowModel and
 * tripPointOpen are not handled separately here.
 */
package ctrip.android.pay.view.viewmodel

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.android.pay.foundation.server.model.TagShowModel
import ctrip.android.pay.http.model.CreditDeduction
import ctrip.business.ViewModel

import kotlin.jvm.JvmField

class PayTripPointInfoModelV2 : ViewModel() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    @JvmField
    var infoModelV2: CreditDeduction? =null
    var tripPointOpen : Boolean = false
    var tagShowModel :TagShowModel? =null

    public override fun clone(): PayTripPointInfoModelV2 {
        // If a redirect reports isSupported, its result becomes the returned copy and none of the
        // cloning below runs.
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 24282, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as PayTripPointInfoModelV2
        }
        var v: PayTripPointInfoModelV2?=null
        try {
            v = super.clone() as PayTripPointInfoModelV2
            // deep copy of the nested deduction model
            if (infoModelV2 != null)
                v!!.infoModelV2 = infoModelV2!!.clone() as CreditDeduction?
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return v!!
    }
}

/*
 * Carries the content of a wallet guide dialog: a title, two remark lines and two optional lists
 * of IntegralInfoModel items. toString, hashCode and equals are written out by hand. Each one
 * first asks PatchProxy and returns the patched result, cast to its own return type, when
 * isSupported. Otherwise it computes the usual data-class result over all five properties, so
 * equal models always hash alike.
 */
package ctrip.android.pay.business.viewmodel

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import ctrip.android.pay.foundation.viewmodel.IntegralInfoModel
import ctrip.business.ViewModel

data class PayWalletGuideDialogModel(
    val title: String?,
    val remark1: String?,
    val remark2: String?,
    val firstList: List<IntegralInfoModel>? = null,
    val secondList: List<IntegralInfoModel>? = null
) : ViewModel() {
    companion object{
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect?= null

    }

    override fun toString(): String {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(),this,changeQuickRedirect,false,15967, arrayOf<Class<*>>())
        if (result.isSupported){
            return result.result as String
        }
        // Null properties appear here as the text null.
        return "PayWalletGuideDialogModel(title=$title, remark1=$remark1, remark2=$remark2, firstList=$firstList, secondList=$secondList)"
    }

    override fun hashCode(): Int {
        val proxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(),this,changeQuickRedirect,false,15968,arrayOf<Class<*>>())
        if (proxyResult.isSupported){
            return proxyResult.result as Int
        }
        // Null properties count as 0, and each step multiplies by 31. With only title "a" set, 97
        // becomes 97·31⁴ = 89581537.
        var result = title?.hashCode() ?: 0
        result = 31 * result + (remark1?.hashCode() ?: 0)
        result = 31 * result + (remark2?.hashCode() ?: 0)
        result = 31 * result + (firstList?.hashCode() ?: 0)
        result = 31 * result + (secondList?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        // Any::class.java is the parameter type passed with other, matching equals(Any?).
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(other),this,changeQuickRedirect,false,15969, arrayOf<Class<*>>(Any::class.java))
        if (result.isSupported){
            return result.result as Boolean
        }
        if (this === other) return true
        if (other !is PayWalletGuideDialogModel) return false

        if (title != other.title) return false
        if (remark1 != other.remark1) return false
        if (remark2 != other.remark2) return false
        // List != compares elements, so two distinct lists with equal items still match, and two
        // null lists match each other.
        if (firstList != other.firstList) return false
        if (secondList != other.secondList) return false

        return true
    }
}

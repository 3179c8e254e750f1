/*
 * Provides the billing postal-code row of the bank-card form as a PayEditableInfoBar whose hint
 * and title come from getDefaultPayEditableInfoModel. setDatas takes no data, so initView alone
 * builds the row.
 */
package ctrip.android.pay.business.bankcard.viewholder

import android.content.Context
import android.view.View
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.viewmodel.PayEditableInfoModel
import ctrip.android.pay.business.component.PayEditableInfoBar
import ctrip.android.pay.foundation.ubt.LogTraceViewModel

class ZipCodeViewHolder(context: Context?, logTraceViewModel: LogTraceViewModel?) : CardBaseViewHolder(context, logTraceViewModel) {
    /**
     * Accepts and ignores any arguments.
     */
    override fun setDatas(vararg args: Any) {
        if (PatchProxy.proxy(
                arrayOf<Any>(args),
                this,
                changeQuickRedirect,
                false,
                13932,
                arrayOf<Class<*>>(Array<Any>::class.java)
            ).isSupported
        ) {
            return
        }
    }

    override fun initView(): View? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13933, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as View?
        }
        // Stores the bar in the inherited mPayEditableInfoBar and registers it with
        // setPayEditableInfoBar; each call replaces the previous bar.
        mPayEditableInfoBar = PayEditableInfoBar(context)
        setPayEditableInfoBar(mPayEditableInfoBar)
        return mPayEditableInfoBar as View?
    }

    override fun getDefaultPayEditableInfoModel(): PayEditableInfoModel? {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf(),
            this,
            changeQuickRedirect,
            false,
            13931,
            arrayOf<Class<*>>()
        )
        if (result.isSupported) return result.result as PayEditableInfoModel?
        val defaultPayEditableInfoModel = PayEditableInfoModel()
        defaultPayEditableInfoModel.editHintStringResId = R.string.pay_bill_postcode_hint
        defaultPayEditableInfoModel.titleStringResId = R.string.pay_bill_postcode_label
        return defaultPayEditableInfoModel
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

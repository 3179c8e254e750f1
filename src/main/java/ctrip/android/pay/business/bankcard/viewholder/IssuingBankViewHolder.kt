/*
 * Builds the issuing-bank row of a card form as a multi-line PayEditableInfoBar, whose hint, title
 * and input type come from getDefaultPayEditableInfoModel. initView creates the bar through
 * initIssuingBank, hands it to the base holder via setPayEditableInfoBar and adds a touch
 * listener. On each touch-down the listener resets the label width to the PayEditableInfoModel
 * default. setDatas reads none of its arguments.
 */
package ctrip.android.pay.business.bankcard.viewholder

import android.content.Context
import android.view.MotionEvent
import android.view.View
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.viewmodel.PayEditableInfoModel
import ctrip.android.pay.business.component.PayEditableInfoBar
import ctrip.android.pay.foundation.ubt.LogTraceViewModel

/**
 * 发卡行
 */
class IssuingBankViewHolder(context: Context, model: LogTraceViewModel?) :
    CardBaseViewHolder(context, model) {
    /**
     * When non-null, each method here first offers its call to PatchProxy and returns early if it
     * is reported supported.
     */
    companion object{@JvmField var changeQuickRedirect: ChangeQuickRedirect? = null}
    /**
     * Stores the new bar in the shared mPayEditableInfoBar field, which initView reads right
     * after.
     */
    private fun initIssuingBank() {
        if (changeQuickRedirect != null) {
            val proxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 13874, arrayOf<Class<*>>())
            if (proxyResult.isSupported) {
                return
            }
        }
        val payEditableInfoBar = PayEditableInfoBar(context)
        payEditableInfoBar.setMoreLine()
        payEditableInfoBar.setMaxLength(-1)
        mPayEditableInfoBar = payEditableInfoBar
    }

    override fun getDefaultPayEditableInfoModel(): PayEditableInfoModel? {
        if (changeQuickRedirect != null) {
            val proxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 13875, arrayOf<Class<*>>())
            if (proxyResult.isSupported) {
                return proxyResult.result as PayEditableInfoModel?
            }
        }
        val editableInfoModel = PayEditableInfoModel()
        editableInfoModel.editHintStringResId = R.string.pay_card_bank_hint
        editableInfoModel.titleStringResId = R.string.pay_card_bank
        editableInfoModel.inputType = 262144
        return editableInfoModel
    }

    override fun initView(): View? {
        if (changeQuickRedirect != null) {
            val proxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 13872, arrayOf<Class<*>>())
            if (proxyResult.isSupported) {
                return proxyResult.result as View?
            }
        }
        initIssuingBank()
        setPayEditableInfoBar(mPayEditableInfoBar)
        // The listener returns false, so the touch still reaches the edit text for focus and
        // typing; the width comes from a fresh PayEditableInfoModel's labelWidth.
        mPayEditableInfoBar!!.getmEditText().setOnTouchListener(View.OnTouchListener { v, event ->
            if (changeQuickRedirect != null) {
                val proxyResult = PatchProxy.proxy(arrayOf<Any?>(this, v, event), null, changeQuickRedirect, true, 13876, arrayOf(IssuingBankViewHolder::class.java, View::class.java,
                    MotionEvent::class.java))
                if (proxyResult.isSupported) {
                    return@OnTouchListener proxyResult.result as Boolean
                }
            }
            if (event.action == MotionEvent.ACTION_DOWN) {
                mPayEditableInfoBar!!.setLabelWidthByLine(PayEditableInfoModel().labelWidth)
            }
            false
        })
        return mPayEditableInfoBar
    }

    /**
     * Only the proxy hook runs; the passed data is ignored.
     */
    override fun setDatas(vararg datas: Any) {
        if (changeQuickRedirect != null) {
            val proxyResult = PatchProxy.proxy(arrayOf<Any?>(datas), this, changeQuickRedirect, false, 13873, arrayOf(Array<Any>::class.java))
            if (proxyResult.isSupported) {
                return
            }
        }
    }
}

/*
 * Builds the CVV entry row of a bank card form and opens a help sheet from its question icon.
 * setDatas stores a bank code in bankcode, and both getDefaultPayEditableInfoModel and
 * go2BankHelpFragment read it through CardInforUtil.isAMEXCard to choose a four-digit or
 * three-digit layout, so setDatas should run before the model or the help sheet is built. initView
 * hands off to initCvv, which creates a PayEditableInfoBar, masks its text, attaches logging
 * listeners and keeps the bar in mPayEditableInfoBar. Every method and listener first asks
 * PatchProxy whether the call is redirected; when it is, the proxy result is returned instead of
 * running the body.
 */
package ctrip.android.pay.business.bankcard.viewholder

import android.content.Context
import android.text.InputType
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.view.PayBankCardInfoTipView
import ctrip.android.pay.business.bankcard.viewmodel.PayBankCardInfoTipModel
import ctrip.android.pay.business.bankcard.viewmodel.PayEditableInfoModel
import ctrip.android.pay.business.component.PayEditableInfoBar
import ctrip.android.pay.business.utils.CardInforUtil
import ctrip.android.pay.business.utils.PayCommonBussinessUtil
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.view.component.EditablePasswordTransformationMethod

/**
 * isFrontCashier is passed unchanged to go2PayBankHelpHalfFragment when the help sheet opens and
 * has no other use in this class.
 */
class CardCvvViewHolder(context: Context?, logTraceViewModel: LogTraceViewModel?, val isFrontCashier: Boolean = false) : CardBaseViewHolder(context, logTraceViewModel) {

    /**
     * Holds the first setDatas argument when it is a String and stays empty otherwise; the CVV
     * length, the hint and the help image all follow from it.
     */
    private var bankcode: String = ""

    override fun initView(): View? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 13763, arrayOfNulls<Class<*>>(0))
        return if (result.isSupported) {
            result.result as View?
        } else initCvv()
    }

    override fun setDatas(vararg args: Any) {
        if (PatchProxy.proxy(arrayOf<Any>(args), this, changeQuickRedirect, false, 13764, arrayOf<Class<*>>(Array<Any>::class.java)).isSupported) {
            return
        }
        // args[0] is read without a size check, so a call with no arguments throws
        // ArrayIndexOutOfBoundsException, while a non-String value falls back to empty through
        // as?.
        bankcode = args[0] as? String ?: ""
    }

    private fun initCvv():View?{
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 13765, arrayOfNulls<Class<*>>(0))
        if (result.isSupported) {
            return result.result as View?
        }
        val editableInfoBar = PayEditableInfoBar(context)
        editableInfoBar.setQuestImgVisibility(true)
        // EditablePasswordTransformationMethod shows the typed digits masked, as in a password
        // field.
        editableInfoBar.getmEditText().transformationMethod = EditablePasswordTransformationMethod()
        editableInfoBar.setOnQuestImgClickListener { v: View? ->
            if (PatchProxy.proxy(arrayOf<Any?>(this, v), null, changeQuickRedirect, true, 13768, arrayOf<Class<*>>(CardCvvViewHolder::class.java, View::class.java)).isSupported) {
                return@setOnQuestImgClickListener
            }
            // The tap is logged first, then the keyboard is hidden before the help sheet is shown.
            logAction("c_pay_show_fill_in_bankcard_cvv_about")
            hideSoftInput()
            go2BankHelpFragment()
        }
        setPayEditableInfoBar(editableInfoBar)
        editableInfoBar.setEditTextClickListener { v: View? ->
            if (PatchProxy.proxy(arrayOf<Any?>(this, v), null, changeQuickRedirect, true, 13769, arrayOf<Class<*>>(CardCvvViewHolder::class.java, View::class.java)).isSupported) {
                return@setEditTextClickListener
            }
            logAction("c_pay_show_fill_in_bankcard_cvv")
        }
        // Assigned only after setPayEditableInfoBar and both listeners are in place, and the same
        // bar is returned to initView.
        mPayEditableInfoBar = editableInfoBar
        return editableInfoBar
    }

    private fun go2BankHelpFragment(){
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 13766, arrayOfNulls<Class<*>>(0)).isSupported) {
            return
        }
        // Both branches share the title, the empty example text and the description; only the
        // drawable differs, pay_card_cvv_four for AMEX codes and pay_card_cvv_three for all
        // others.
        val payBankCardInfoTipModel = if (CardInforUtil.isAMEXCard(bankcode)) {
            //美国运通信用卡帮助样式，静态展示
            PayBankCardInfoTipModel(PayResourcesUtil.getString(R.string.pay_bank_card_cvv), R.drawable.pay_card_cvv_four, "", PayResourcesUtil.getString(R.string.pay_bank_card_cvv_desc))
        } else {
            //普通信用卡帮助样式，静态展示
            PayBankCardInfoTipModel(PayResourcesUtil.getString(R.string.pay_bank_card_cvv), R.drawable.pay_card_cvv_three, "", PayResourcesUtil.getString(R.string.pay_bank_card_cvv_desc))
        }
        // The manager is null when context is not a FragmentActivity, and that null is still
        // passed on; a null context skips the sheet entirely.
        val supportFragmentManager = if (context is FragmentActivity) (context as FragmentActivity).supportFragmentManager else null
        context?.let {
            PayBankCardInfoTipView(it).let { payBankCardInfoTipView ->
                PayCommonBussinessUtil.go2PayBankHelpHalfFragment(payBankCardInfoTipModel, payBankCardInfoTipView, supportFragmentManager, isFrontCashier)
            }
        }
    }

    override fun getDefaultPayEditableInfoModel(): PayEditableInfoModel? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 13767, arrayOfNulls<Class<*>>(0))
        if (result.isSupported) {
            return result.result as PayEditableInfoModel?
        }
        val payEditableInfoModel = PayEditableInfoModel()
        // Example: an AMEX code gives length 4, so editMaxLength is 4 and the hint is
        // creditcard_cvv_hint_amex; any other code gives 3 and pay_creditcard_cvv_hint.
        val length = if (CardInforUtil.isAMEXCard(bankcode)) 4 else 3
        payEditableInfoModel.editMaxLength = length
        payEditableInfoModel.editHintStringResId =  if (length == 4) R.string.creditcard_cvv_hint_amex else R.string.pay_creditcard_cvv_hint
        // A new model is built on each call, so it reflects bankcode as it stands at that moment.
        payEditableInfoModel.inputType = InputType.TYPE_CLASS_NUMBER
        payEditableInfoModel.titleStringResId = R.string.pay_creditcard_cvv
        payEditableInfoModel.iconHelpViewModel.doubleIcon = true
        return payEditableInfoModel
    }

    companion object {
        /**
         * Shared by all instances and passed to every PatchProxy.proxy call in this class.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}

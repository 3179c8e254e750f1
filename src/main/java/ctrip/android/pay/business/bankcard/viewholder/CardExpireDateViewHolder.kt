/*
 * Builds the expiry-date entry row of a bank card form and opens a date help sheet from its
 * question icon. initView hands off to initExpireDate, which creates a PayEditableInfoBar,
 * attaches logging listeners and keeps the bar in mPayEditableInfoBar, while
 * getDefaultPayEditableInfoModel supplies a fixed numeric model limited to five characters.
 * setDatas takes no data, so the row holds no per-card state, and isFrontCashier, set in the init
 * block, only reaches the help sheet. Each method and listener first asks PatchProxy whether the
 * call is redirected and, if so, returns that result instead of running the body.
 */
package ctrip.android.pay.business.bankcard.viewholder

import android.content.Context
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.view.PayBankCardInfoTipView
import ctrip.android.pay.business.bankcard.viewmodel.PayBankCardInfoTipModel
import ctrip.android.pay.business.bankcard.viewmodel.PayEditableInfoModel
import ctrip.android.pay.business.component.PayEditableInfoBar
import ctrip.android.pay.business.utils.PayCommonBussinessUtil
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.PayResourcesUtil

/**
 * isFrontCashier is a plain constructor parameter here, copied into the property of the same name
 * by the init block at the end of the class.
 */
class CardExpireDateViewHolder(context: Context, logTraceViewModel: LogTraceViewModel?, isFrontCashier:Boolean = false) : CardBaseViewHolder(context, logTraceViewModel) {

    /**
     * Declared without an initializer, so Kotlin requires the init block below to assign it; only
     * showBankHelpTip reads it.
     */
    val isFrontCashier: Boolean
    override fun initView(): View? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 13770, arrayOfNulls<Class<*>>(0))
        return if (result.isSupported) {
            result.result as View?
        } else initExpireDate()
    }

    /**
     * Any arguments are accepted and ignored, since nothing in this row depends on card data.
     */
    override fun setDatas(vararg args: Any) {
        if (PatchProxy.proxy(arrayOf<Any>(args), this, changeQuickRedirect, false, 13771, arrayOf<Class<*>>(Array<Any>::class.java)).isSupported) {
            return
        }
    }

    private fun initExpireDate():View?{
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 13772, arrayOfNulls<Class<*>>(0))
        if (result.isSupported) {
            return result.result as View?
        }
        val editableInfoBar = PayEditableInfoBar(context)
        // The question icon is made visible so its click listener below can open the date help
        // tip.
        editableInfoBar.setQuestImgVisibility(true)
        editableInfoBar.setOnQuestImgClickListener { v: View? ->
            if (PatchProxy.proxy(arrayOf<Any?>(this, v), null, changeQuickRedirect, true, 13776, arrayOf<Class<*>>(CardExpireDateViewHolder::class.java, View::class.java)).isSupported) {
                return@setOnQuestImgClickListener
            }
            // Logs the tap, hides the keyboard, then shows the help tip, in that order.
            logAction("c_pay_show_fill_in_bankcard_expire_about")
            hideSoftInput()
            showBankHelpTip()
        }
        setPayEditableInfoBar(editableInfoBar)
        editableInfoBar.setEditTextClickListener { v: View? ->
            if (PatchProxy.proxy(arrayOf<Any?>(this, v), null, changeQuickRedirect, true, 13777, arrayOf<Class<*>>(CardExpireDateViewHolder::class.java, View::class.java)).isSupported) {
                return@setEditTextClickListener
            }
            // Taps on the text field itself only produce a log event.
            logAction("c_pay_show_fill_in_bankcard_expire")
        }
        // Stored after all listeners are attached; initView returns this same bar.
        mPayEditableInfoBar = editableInfoBar
        return editableInfoBar
    }

    private fun setOnKeyListenerWithDateType(editText: EditText){
        if (PatchProxy.proxy(arrayOf<Any>(editText), this, changeQuickRedirect, false, 13775, arrayOf<Class<*>>(EditText::class.java)).isSupported) {
            return
        }
        editText.setOnKeyListener { v: View, keyCode: Int, event: KeyEvent ->
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf(editText, v, Integer.valueOf(keyCode), event), null, changeQuickRedirect, true, 13778, arrayOf<Class<*>>(EditText::class.java, View::class.java, Int::class.java, KeyEvent::class.java))
            if (result.isSupported) {
                return@setOnKeyListener result.result as Boolean
            }
            // deleting at "MM/" removes the separator together with the second month digit
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN && editText.text.length == 3) {
                editText.setText(editText.text.subSequence(0, 1))
                editText.setSelection(1)
                return@setOnKeyListener true
            }
            false
        }
    }

    private fun showBankHelpTip(){
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 13773, arrayOfNulls<Class<*>>(0)).isSupported) {
            return
        }
        // Null when context is not a FragmentActivity; the null manager is still passed to
        // go2PayBankHelpHalfFragment.
        val supportFragmentManager = if (context is FragmentActivity) (context as FragmentActivity).supportFragmentManager else null
        context?.let {
            // Unlike the CVV tip, this model carries an example string,
            // pay_bank_card_date_example, along with the pay_card_date image, and it does not vary
            // by card.
            val payBankCardInfoTipModel = PayBankCardInfoTipModel(PayResourcesUtil.getString(R.string.pay_bank_card_date), R.drawable.pay_card_date, PayResourcesUtil.getString(R.string.pay_bank_card_date_example), PayResourcesUtil.getString(R.string.pay_bank_card_date_desc))
            PayBankCardInfoTipView(it).let { payBankCardInfoTipView ->
                PayCommonBussinessUtil.go2PayBankHelpHalfFragment(payBankCardInfoTipModel, payBankCardInfoTipView, supportFragmentManager, isFrontCashier)
            }
        }
    }

    override fun getDefaultPayEditableInfoModel(): PayEditableInfoModel? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 13774, arrayOfNulls<Class<*>>(0))
        if (result.isSupported) {
            return result.result as PayEditableInfoModel?
        }
        val payEditableInfoModel = PayEditableInfoModel()
        // Five characters fits a two-digit month, one separator and a two-digit year; for example
        // 08/27 is exactly five characters long.
        payEditableInfoModel.editMaxLength = 5
        payEditableInfoModel.editHintStringResId = R.string.pay_creditcard_expire_date_hint_edit
        payEditableInfoModel.inputType = InputType.TYPE_CLASS_NUMBER
        payEditableInfoModel.titleStringResId = R.string.pay_creditcard_expire_date
        payEditableInfoModel.iconHelpViewModel.doubleIcon = true
        return payEditableInfoModel
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    init {
        // Runs after the property declarations and is the only place isFrontCashier is assigned.
        this.isFrontCashier = isFrontCashier
    }

}

/*
 * Sets the fast-pay submit button's text and switches between a single-line style and a style that
 * also shows a wallet line. Both views are looked up once in init, so a null container leaves them
 * null and turns every later call into a no-op. updateButtonText picks the main text from the
 * selected provider and chooses the style from the wallet flag. updateSingleText forces the single
 * style with caller-supplied text.
 */
package ctrip.android.pay.fastpay.viewholder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.provider.FastPayWayProvider
import ctrip.android.pay.fastpay.provider.impl.FastPayTakeSpendProvider
import ctrip.android.pay.fastpay.provider.impl.FastPayWalletProvider
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.utils.FastPayUtils
import ctrip.android.pay.fastpay.widget.FastPaySingleLineButton

class PaySubmitBtnViewHolder(val context: Context?, mSubmitButton: ViewGroup?) {
    private var submitPaywayBtn: FastPaySingleLineButton? = null
    private var submitwalletBtn: TextView? = null

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

    }

    init {
        submitPaywayBtn = mSubmitButton?.findViewById(R.id.pay_fast_pay_submit_payway)
        submitwalletBtn = mSubmitButton?.findViewById(R.id.pay_fast_pay_submit_wallet)
    }

    private fun setMutilTextStyle() {
        if(PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false,  17449, arrayOfNulls(0)).isSupported){
            return
        }
        // The two-line style uses 15f main text with the wallet line visible, while the single
        // style uses 17f with the wallet line gone.
        submitPaywayBtn?.setTextSize(15f)
        submitwalletBtn?.visibility = View.VISIBLE
    }

    private fun setSingleTextStyle() {
        if(PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false,  17448, arrayOfNulls(0)).isSupported){
            return
        }
        submitPaywayBtn?.setTextSize(17f)
        submitwalletBtn?.visibility = View.GONE
    }

    fun updateButtonText(mCacheBean: FastPayCacheBean?, selectedProvider: FastPayWayProvider?, walletIsOpen: Boolean) {
        if(PatchProxy.proxy(arrayOf<Any?>(mCacheBean, selectedProvider, walletIsOpen),
                        this@PaySubmitBtnViewHolder, changeQuickRedirect, false,  17446, arrayOf(FastPayCacheBean::class.java, FastPayWayProvider::class.java, Boolean::class.javaPrimitiveType)).isSupported){
            return
        }
         var buttonText = ""
        if (selectedProvider is FastPayTakeSpendProvider) {
            // The "{0}" in buttonDesc is replaced by the take-spend name, so "Pay with {0}"
            // becomes "Pay with X". A null cache bean or buttonDesc yields an empty string.
            buttonText = mCacheBean?.let { it.financeExtendPayWayInformationModel?.buttonDesc?.replace("{0}", FastPayUtils.getTakeSpendName(it)) } ?: ""
        } else {
            buttonText = context?.getString(R.string.pay_fast_pay_button_active) ?: ""
        }
        // The wallet line appears only when the wallet is open and another provider is selected.
        // If the wallet itself is selected, or the wallet is closed, the single style is used.
        if (walletIsOpen && selectedProvider !is FastPayWalletProvider) {
            setMutilTextStyle()
            submitwalletBtn?.text = context?.getString(R.string.pay_fast_pay_submit_button_wallet)
        } else {
            setSingleTextStyle()
        }
        // Only the middle text slot is filled, and the outer two are passed empty.
        submitPaywayBtn?.updateText("", buttonText, "")
    }

    fun updateSingleText(text: String) {
        if(PatchProxy.proxy(arrayOf(text), this, changeQuickRedirect, false,  17447, arrayOf(String::class.java)).isSupported){
            return
        }
        setSingleTextStyle()
        // Unlike updateButtonText, this uses setText and leaves the wallet line hidden.
        submitPaywayBtn?.setText(text)
    }


}

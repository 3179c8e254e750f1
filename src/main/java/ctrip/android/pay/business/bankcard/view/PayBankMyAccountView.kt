/*
 * Half-screen panel showing account holder details, reusing the tip model's fields: mExample holds
 * the ID type and mDesc the ID number.
 */
package ctrip.android.pay.business.bankcard.view

import android.content.Context
import android.widget.TextView
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.viewmodel.PayBankCardInfoTipModel

class PayBankMyAccountView(context: Context):PayBankTipBaseView(context, R.layout.pay_halfscreen_account_info) {

    private var mAccountName: TextView? = findViewById<TextView>(R.id.pay_account_name)
    private var mAccountIdType: TextView? = findViewById<TextView>(R.id.pay_account_idtype)
    private var mAccountIdNumber: TextView? = findViewById<TextView>(R.id.pay_account_id_number)

    override fun initializeInfo(infoModel: PayBankCardInfoTipModel?) {
        // Fields are set as given, so a null model or field leaves the text empty rather than
        // hiding the view.
        mAccountName?.setText(infoModel?.mAccountName);
        mAccountIdType?.setText(infoModel?.mExample);
        mAccountIdNumber?.setText(infoModel?.mDesc);
    }
}

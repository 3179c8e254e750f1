/*
 * Drives the bank phone-number change screen. On attach it sets the screen title and listens for
 * input. Finished input is checked against mPhoneRegex, and an error shows a toast. Valid input
 * goes to the view's callback, and the view is removed if that callback returns true. The regex is
 * read at each completed input, so setting it after attach still applies.
 */
package ctrip.android.pay.presenter

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.business.risk.verify.sms.IMultiVerifyView
import ctrip.android.pay.business.risk.verify.sms.SecondaryVerifyInputView
import ctrip.android.pay.business.utils.CardInforUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil

class ModifyPhonePresenter : CommonPresenter<IMultiVerifyView>() {
    private var mMobileNumber: String? = null
    /**
     * Defaults to exactly eleven digits.
     */
    private var mPhoneRegex: String = "\\d{11}"

    override fun onAttach() {
        super.onAttach()
        view?.getRootView()?.titleView?.setTitle(PayResourcesUtil.getString(R.string.payV2_modify_bank_phone_number))
        view?.getContentView()?.setOnInputChangedListener(object : SecondaryVerifyInputView.OnInputChangedListener {
            override fun onChanged(finished: Boolean, s: String?) {
                // Partial input is ignored, and validation runs only once entry is finished.
                if (!finished) {
                    return
                }
                val errorResId = CardInforUtil.checkPhoneNO(s, mPhoneRegex).errorInfoResId
                // checkPhoneNO reports -1 when the number passes, and any other value is a string
                // resource for the error toast.
                if (errorResId != -1) {
                    CommonUtil.showToast(PayResourcesUtil.getString(errorResId))
                } else {
                    val result = view?.callback()?.onResult(s)
                    // A null result, when there is no view or callback, counts as not accepted, so
                    // the screen stays open.
                    if (result == true) {
                        view?.remove(true)
                    }
                }
            }
        })
    }

    fun setPhoneNumber(number: String?) {
        mMobileNumber = number
    }

    fun setPhoneFormatRegex(regex: String?) {
        // Null or blank regexes are ignored, which keeps the previous pattern.
        if (!regex.isNullOrBlank()) {
            mPhoneRegex = regex
        }
    }
}

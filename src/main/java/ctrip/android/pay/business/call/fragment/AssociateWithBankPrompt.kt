/*
 * Shows a dialog that can't be cancelled, with buttons to link a bank, switch payment type or
 * cancel, and reports the choice through ActionListener. newInstance stores the message, bank code
 * and listener in plain fields. onViewCreated binds those fields to the views and wires the three
 * buttons, and onCreateDialog sizes the inflated view as a centered card. The change-pay-type and
 * cancel buttons dismiss the dialog before calling back. The bank button only calls back and
 * leaves the dialog showing, and setLoading toggles a loading state on it from outside.
 */
package ctrip.android.pay.business.call.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.lantalio.spider.util.loading.LoadingHelper
import ctrip.android.basebusiness.utils.DialogUtil
import ctrip.android.pay.business.R
import ctrip.android.pay.business.view.PayPromptConstraintLayout
import ctrip.android.pay.foundation.util.dip2Pixel
import ctrip.android.pay.foundation.util.findViewById
import ctrip.android.pay.foundation.util.getString as getPayString

class AssociateWithBankPrompt : DialogFragment() {

    private var messageView: TextView? = null
    private var jumpView:TextView? = null
    private var changePayTypeView:TextView? = null
    private var cancelView:TextView? = null

    private var listener: ActionListener? = null
    private var bankCode: String? = null
    private var message: String? = null

    private var rootLayout :PayPromptConstraintLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance across configuration changes; listener, bankCode and message live
        // only in fields, not in arguments, so a freshly recreated fragment would have them null.
        retainInstance = true
        // Back press and outside touches do not dismiss; in this class only the change-pay-type
        // and cancel buttons call dismissAllowingStateLoss.
        isCancelable = false

        if (showsDialog) {
            setStyle(STYLE_NO_FRAME, R.style.ThemeHolo)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so the root's XML layout params are dropped; the dialog's
        // setContentView override below supplies width, gravity and margins instead.
        return inflater.inflate(R.layout.pay_associate_with_bank_prompt_layout, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DialogUtil.prepareDialog(dialog)
        messageView = findViewById(R.id.pay_associate_with_bank_message)
        jumpView = findViewById(R.id.pay_associate_with_bank_jump)
        changePayTypeView = findViewById(R.id.pay_associate_with_bank_change_pay_type)
        cancelView = findViewById(R.id.pay_associate_with_bank_cancel)
        rootLayout = findViewById(R.id.pay_associate_with_bank_root)
        // A null message leaves the text view empty.
        messageView?.text = message
        jumpView?.text = getPayString(R.string.pay_associate_with_bank)
        changePayTypeView?.text = getPayString(R.string.pay_change_pay_type)
        // Does not dismiss; the listener receives the stored bankCode, which may be null, and
        // decides what follows.
        jumpView?.setOnClickListener {
            listener?.onChooseBank(bankCode)
        }
        changePayTypeView?.setOnClickListener {
            // dismissAllowingStateLoss avoids the exception a plain dismiss throws once the host
            // has saved its state, and the dialog is already dismissing when the listener runs.
            dismissAllowingStateLoss()
            listener?.onChooseOtherPayType()
        }
        cancelView?.setOnClickListener {
            dismissAllowingStateLoss()
            listener?.onCancel()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Requires the fragment to be attached to an activity; the !! throws otherwise.
        return object : Dialog(activity!!, theme) {
            /**
             * DialogFragment passes the view from onCreateView here; it is laid out at full width
             * minus 40dp on each side, with height wrapping its content, centered in the window.
             */
            override fun setContentView(view: View) {
                val layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.gravity = Gravity.CENTER
                layoutParams.leftMargin = dip2Pixel(40)
                layoutParams.rightMargin = layoutParams.leftMargin
                window?.setContentView(view, layoutParams)
            }
        }
    }

    /**
     * Forwards the flag to the root layout and shows or hides the loading indicator through the
     * same fragmentManager; a call with true is undone by a later call with false.
     */
    fun setLoading(isLoading:Boolean){
        rootLayout?.isLoading = isLoading
        if (isLoading) {
            LoadingHelper.showLoading(fragmentManager,"")
        } else {
            LoadingHelper.hideLoading(fragmentManager)
        }
    }

    companion object {

        /**
         * javaClass here is the companion object's class, so TAG holds that class's name, which
         * getTag returns.
         */
        private val TAG = javaClass.name

        fun getTag(): String {
            return TAG
        }

        fun newInstance(message: String?, bankCode: String?, listener: ActionListener?) =
            AssociateWithBankPrompt().apply {
                this.listener = listener
                this.bankCode = bankCode
                this.message = message
            }
    }

    interface ActionListener {
        fun onChooseBank(bankCode: String?)
        fun onChooseOtherPayType()
        fun onCancel()
    }


}

/*
 * Shows a non-cancelable prompt with a name and an ID number, and asks the user to agree to
 * syncing an account. newInstance keeps the fragment manager on the instance and packs the name,
 * title, ID and callback into the arguments; onCreate reads them back into fields. onCreateDialog
 * gives the dialog centered, margined content. onViewCreated styles the root and finds the views,
 * and setupViews fills them and wires both buttons. Agreeing hands this fragment, as a
 * DialogInterface, to the callback, which decides how the dialog closes.
 */
package ctrip.android.pay.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import ctrip.android.basebusiness.utils.CtripStatusBarUtil
import ctrip.android.pay.foundation.binder.TransferableObject
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayViewUtil
import ctrip.android.pay.foundation.view.ShapeBuilder

class TakeSpendAccountSyncPrompt : DialogFragment(), DialogInterface {

    companion object {
        const val PARAMS_NAME = "params_name"
        const val PARAMS_ID_NUMBER = "params_number"
        const val PARAMS_TITLE = "params_title"
        const val PARAMS_CALLBACK = "params_callback"

        /**
         * Used as the fragment tag in show(); nullable because canonicalName can be null.
         */
        val TAG: String? = TakeSpendAccountSyncPrompt::class.java.canonicalName

        @JvmStatic
        fun newInstance(
                fm: FragmentManager?,
                name: String?,
                id: String,
                title: String?,
                callback: Callback?): TakeSpendAccountSyncPrompt {
            val instance = TakeSpendAccountSyncPrompt()
            instance.mFragmentManager = fm
            val bundle = Bundle().apply {
                putString(PARAMS_NAME, name)
                putString(PARAMS_TITLE, title)
                putString(PARAMS_ID_NUMBER, id)
                // putBinder accepts the callback because Callback extends TransferableObject;
                // onCreate reads it back from the same key.
                putBinder(PARAMS_CALLBACK, callback)
            }
            instance.arguments = bundle
            return instance
        }
    }

    private var mFragmentManager: FragmentManager? = null
    private var title: String? = null
    private var mName: String? = null
    private var mIdNumber: String? = null
    private var mCallback: Callback? = null

    private var mViewName: TextView? = null
    private var mViewIdNo: TextView? = null
    private var mViewMessage: TextView? = null
    private var mOkButton: TextView? = null
    private var mCancelButton: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside touches do nothing, so only the cancel button or the callback
        // can close the prompt.
        isCancelable = false

        if (showsDialog) {
            // The no-frame style is applied only when the fragment is shown as a dialog, leaving
            // the rounded background from onViewCreated as the visible frame.
            setStyle(STYLE_NO_FRAME, ctrip.android.pay.R.style.ThemeHolo)
        }

        mName = arguments?.getString(PARAMS_NAME)
        title = arguments?.getString(PARAMS_TITLE)
        mIdNumber = arguments?.getString(PARAMS_ID_NUMBER)
        // The safe cast gives null if the key is absent or holds another binder type.
        mCallback = arguments?.getBinder(PARAMS_CALLBACK) as? Callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(activity!!, theme) {
            /**
             * Replaces default layout params: full width minus 38dp on each side, centered, height
             * wrapping content; on a 360dp-wide window the content is 284dp wide.
             */
            override fun setContentView(view: View) {
                window?.apply {
                    val params = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = Gravity.CENTER
                        leftMargin = PayViewUtil.dip2Pixel(38)
                        rightMargin = leftMargin
                    }
                    setContentView(view, params)
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(ctrip.android.pay.R.layout.payv2_take_spend_account_sync_layout, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Same view as the parameter, since onCreateView has returned.
        val root = this.view!!
        CtripStatusBarUtil.setTranslucentStatusForDialog(dialog)
        // White rectangle with 5dp corners drawn here because the frameless style supplies no
        // background.
        root.background = ShapeBuilder().setShape(GradientDrawable.RECTANGLE).setColor(Color.WHITE)
                .setCornerRadius(PayViewUtil.dip2Pixel(5)).build()
        mViewMessage = root.findViewById(ctrip.android.pay.R.id.payv2_take_spend_account_sync_message)
        mViewName = root.findViewById(ctrip.android.pay.R.id.payv2_take_spend_account_sync_value_name)
        mViewIdNo = root.findViewById(ctrip.android.pay.R.id.payv2_take_spend_account_sync_value_id)
        mOkButton = root.findViewById(ctrip.android.pay.R.id.payv2_take_spend_account_sync_agree)
        mCancelButton = root.findViewById(ctrip.android.pay.R.id.payv2_take_spend_account_sync_cancel)
        setupViews()
    }

    private fun setupViews() {
        // A null or blank title falls back to the string resource; this local shadows the field
        // for the rest of the method.
        val title = if (title.isNullOrBlank()) {
            PayResourcesUtil.getString(ctrip.android.pay.R.string.payV2_take_spend)
        } else {
            title
        }
        // The format string receives the title twice, for two placeholders.
        mViewMessage?.text = String.format(PayResourcesUtil.getString(ctrip.android.pay.R.string.payV2_take_spend_account_sync_prompt),
                title,
                title)
        mOkButton?.background = ShapeBuilder().setCornerRadius(PayViewUtil.dip2Pixel(6))
                .setShape(GradientDrawable.RECTANGLE).setColor(PayResourcesUtil.getColor(ctrip.android.pay.R.color.pay_color_0086f6)).build()
        mCancelButton?.apply {
            background = ShapeBuilder().setCornerRadius(PayViewUtil.dip2Pixel(4))
                    .setStroke(1, PayResourcesUtil.getColor(ctrip.android.pay.R.color.pay_color_0086f6))
                    .setColor(Color.WHITE).build()
            setOnClickListener {
                // Uses dismiss, not cancel, so no cancel listener on the dialog is involved.
                dismiss()
            }
        }
        mOkButton?.setOnClickListener {
            // Agreeing does not close the prompt; the callback gets this fragment and may call
            // dismiss or cancel on it.
            mCallback!!.onAgree(this@TakeSpendAccountSyncPrompt)
        }
        mViewName?.text = mName
        mViewIdNo?.text = mIdNumber
    }

    /**
     * DialogInterface's dismiss comes from DialogFragment; cancel forwards to the underlying
     * dialog, doing nothing when no dialog exists.
     */
    override fun cancel() {
        dialog?.cancel()
    }

    fun show() {
        // The fragment manager is set only by newInstance, so calling this on any other instance
        // throws.
        show(mFragmentManager!!, TAG)
    }

    /**
     * Extends TransferableObject so implementations can travel inside the arguments Bundle as a
     * binder.
     */
    abstract class Callback : TransferableObject() {
        abstract fun onAgree(dlg: DialogInterface)
    }
}

/*
 * Collects a dialog's text and button handler through the IPayForChoiceView setters, then shows it
 * with AlertUtils.showCustomDialog. showDialog first registers itself with the presenter and logs
 * the show. The body, title and button labels are read only when showDialog runs, so those setters
 * must be called before it. After the right and left labels, showDialog passes two callbacks: one
 * runs the stored positive listener, the other calls the operation callback's onCancel and logs a
 * skip trace.
 */
package ctrip.android.pay.verifycomponent.guide

import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.verifycomponent.R

class PayForChoiceDialog(val context: FragmentActivity?, private val mPresenter: PayForChoicePresenter?= null) : IPayForChoiceView {

    private var contain: String
    private var title: String
    private var rightButtonText: String
    private var leftButtonText: String

    /**
     * Created in init and filled by setSubDescription. It is also returned by getPositiveButton
     * and passed as the clicked view to the positive listener.
     */
    var view: TextView
    private var positiveClick: View.OnClickListener? = null
    private var operationCallback: PayForChoiceFragment.OperationCallback? = null

    override fun getOperationCallback() = operationCallback

    override fun getPositiveButton(): TextView = view

    override fun setDescription(description: String) {
        contain = description
    }

    /**
     * The type is ignored, so no image is shown.
     */
    override fun setDsecriptionImg(type: Int) {
    }

    override fun setLeftButtonText(description: String) {
        leftButtonText = description
    }

    override fun setNegativeButton(text: String, listener: View.OnClickListener) {
        // The dialog's left button handles cancellation on its own
    }

    override fun setOperationCallback(operationCallback: PayForChoiceFragment.OperationCallback?) {
        this.operationCallback = operationCallback
    }

    /**
     * Only the listener is kept; the label comes from setRightButtonText.
     */
    override fun setPositiveButton(text: String, listener: View.OnClickListener) {
        positiveClick = listener
    }

    override fun setRightButtonText(description: String) {
        rightButtonText = description
    }

    /**
     * The visibility argument is ignored. LinkMovementMethod makes clickable spans in the text
     * respond to taps, and the fully transparent highlight hides the tap flash.
     */
    override fun setSubDescription(description: CharSequence, visibility: Int) {
        view.textSize = 11.0f
        view.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_9e9e9e))
        view.text = description
        view.movementMethod = LinkMovementMethod.getInstance()
        view.highlightColor = 0x00000000
    }

    override fun setTitle(title: String) {
        this.title = title
    }
    /**
     * Changes made to view after this call still show, since the same TextView instance is passed
     * in.
     */
    fun showDialog() {
        mPresenter?.setIView(this)
        mPresenter?.logOnShow()
        AlertUtils.showCustomDialog(context, contain, view, ViewUtil.dp2px(24.0f),
                rightButtonText, leftButtonText, { positiveClick?.onClick(view) }
                ,{ operationCallback?.onCancel(context)
                    PayLogUtil.logTrace("c_pay_facefingerpay_skip",mPresenter?.getLogTraceModel())}, title, false)
    }

    init {
        contain = ""
        title = PayResourcesUtil.getString(R.string.pay_open_fingerprint_to_payment)
        rightButtonText = PayResourcesUtil.getString(R.string.pay_finger_protocol_upgrade_remind)
        leftButtonText = PayResourcesUtil.getString(R.string.pay_finger_protocol_give_up_upgrade_remind)
        this.view = TextView(context)
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        // These margins are 32 raw pixels on each side, not converted from dp.
        layoutParams.setMargins(32, 0, 32, 0)
        this.view.layoutParams = layoutParams
    }
}

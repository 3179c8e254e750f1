/*
 * Shows a settings row for turning on fingerprint payment, with a title, an optional protocol line
 * with a clickable link, and a blue switch. Each constructor builds the row the same way:
 * full-width layout, padding, background, then the layout is inflated into this view. The three
 * view fields are found inside that inflated layout, so they are read only after inflation.
 * Callers fill the text through refreshView, read the switch with isOpen, set it with switch_, and
 * observe changes through setSwitchListener.
 */
package ctrip.android.pay.business.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import ctrip.android.basebusiness.ui.switchview.CtripSettingSwitchBar
import ctrip.android.basebusiness.ui.switchview.CtripSimpleSwitch
import ctrip.android.pay.business.R
import ctrip.android.pay.business.h5.PayJumpUtil
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.PayButterKnife
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil

class PayPasswordFingerSwitchView : ConstraintLayout{

    private val titleView : TextView by PayButterKnife.bindView(this, R.id.pay_password_finger_title)
    private val protocalView : TextView by PayButterKnife.bindView(this, R.id.pay_password_finger_protocal)
    private val switchView : CtripSettingSwitchBar by PayButterKnife.bindView(this, R.id.pay_password_finger_switch)

    constructor(context: Context): super(context){
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Padding is 20dp left and right and 16dp top and bottom, converted to pixels for the
        // current screen.
        setPadding(ViewUtil.dp2px(20F), ViewUtil.dp2px(16F), ViewUtil.dp2px(20F), ViewUtil.dp2px(16F))
        setBackgroundColor(PayResourcesUtil.getColor(R.color.pay_color_f6f8fa))
        View.inflate(context, R.layout.pay_password_finger_open_layout, this)
        switchView.setSwitchColor(CtripSimpleSwitch.SwitchColor.Blue)
        // LinkMovementMethod lets the clickable span built in addText receive taps; the
        // transparent highlight stops the tapped text from being tinted.
        protocalView.movementMethod = LinkMovementMethod.getInstance()
        protocalView.highlightColor = Color.TRANSPARENT
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs){
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(ViewUtil.dp2px(20F), ViewUtil.dp2px(16F), ViewUtil.dp2px(20F), ViewUtil.dp2px(16F))
        setBackgroundColor(PayResourcesUtil.getColor(R.color.pay_color_f6f8fa))
        View.inflate(context, R.layout.pay_password_finger_open_layout, this)
        switchView.setSwitchColor(CtripSimpleSwitch.SwitchColor.Blue)
        protocalView.movementMethod = LinkMovementMethod.getInstance()
        protocalView.highlightColor = Color.TRANSPARENT
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr){
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(ViewUtil.dp2px(20F), ViewUtil.dp2px(16F), ViewUtil.dp2px(20F), ViewUtil.dp2px(16F))
        setBackgroundColor(PayResourcesUtil.getColor(R.color.pay_color_f6f8fa))
        View.inflate(context, R.layout.pay_password_finger_open_layout, this)
        switchView.setSwitchColor(CtripSimpleSwitch.SwitchColor.Blue)
        protocalView.movementMethod = LinkMovementMethod.getInstance()
        protocalView.highlightColor = Color.TRANSPARENT
    }


    /**
     * 添加指纹支付开通协议
     */
    private fun addText(protocaText: String?, protocalUrl: String?, primaryColor: Int?) {

        // The title always gets this fixed string here, whatever refreshView set before.
        titleView.text = PayResourcesUtil.getString(R.string.pay_password_finger_title_tip)
        // A null or blank protocol text hides the whole protocol line.
        if (protocaText.isNullOrBlank()) {
            protocalView.visibility = View.GONE
        } else {
            protocalView.visibility = View.VISIBLE
            val content =
                PayResourcesUtil.getString(R.string.pay_password_finger_open_protocal, protocaText)
            // The protocol text is searched for inside the formatted sentence so only that part
            // becomes a link. For example, if content were "Read 《A》" and protocaText "《A》", start
            // is 5 and the span covers 5 to 8.
            val start = content.indexOf(protocaText)
            if (start < 0) {
                // If the text is not found, the view stays visible but keeps whatever text it had
                // before.
                return
            }
            protocalView.text =
                CharsHelper.SpanBuilder(content).clickableSpanFrom(start, start + protocaText.length, {
                    // The cast yields null when the view's context is not an Activity.
                    PayJumpUtil.openUrl(context as? Activity, protocalUrl, "", true, true)
                }, primaryColor?:PayResourcesUtil.getColor(R.color.pay_color_0086f6))
                .build()
        }
    }


    fun isOpen() = switchView.isSwitchChecked

    /**
     * All text and colour come from these arguments; addText picks the title, the protocol
     * visibility and the link colour.
     */
    fun refreshView(protocaText: String?, protocalUrl: String?, primaryColor: Int?){
        titleView.text = protocalUrl
        addText(protocaText, protocalUrl, primaryColor)
    }

    fun setSwitchListener(listener: CompoundButton.OnCheckedChangeListener?){
        switchView.setOnCheckdChangeListener(listener)
    }

    /**
     * Does nothing when the switch already has the requested state.
     */
    fun switch_(open: Boolean){
        if (switchView.isSwitchChecked == open) return
        switchView.setSwitchChecked(open)
    }
}

/*
 * Builds a payment-styled Android dialog from a PayUIDialogConfigModel as soon as the object is
 * constructed: init calls create, which inflates the layout, fills the title and content, picks
 * one of three button layouts and sets the window width. The dialog and the button container are
 * shared by every button builder, and each button's click handler calls its listener and then
 * dismisses that same dialog. show() only displays the dialog that construction already built.
 */
package ctrip.android.pay.foundation.view

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import ctrip.android.basecupui.dialog.IBaseDialogInterface.IbuttonOnClickListener
import ctrip.android.pay.foundation.R
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayViewUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.viewmodel.PayUIDialogConfigModel
import ctrip.foundation.FoundationContextHolder

/**
 * 提供通用弹窗样式
 */
class PayUIDialog(
    val context: Context,
    private val config: PayUIDialogConfigModel
) {

    /**
     * Set only inside create(), so they are non-null from construction onward unless inflation
     * returned null before the views were looked up.
     */
    private var payDialog: Dialog? = null
    private var tvTitle: TextView? = null
    private var tvContent: TextView? = null
    private var llContainer: LinearLayout? = null


    fun show() {
        // No building happens here, so calling show() again after a dismiss re-displays the same
        // configured dialog.
        payDialog?.show()
    }

    private fun create() {
        payDialog = Dialog(context, R.style.CtripAlertDialogStyle)
        val view = View.inflate(context, R.layout.pay_ui_dialog_layout, null) ?: return
        tvTitle = view.findViewById(R.id.pay_tv_title)
        tvContent = view.findViewById(R.id.pay_tv_content)
        llContainer = view.findViewById(R.id.pay_ll_container)
        payDialog?.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        tvTitle?.run {
            // A blank title hides the title view entirely instead of showing an empty line.
            if (config.dialogTitle.isBlank()) visibility = View.GONE
            else {
                text = config.dialogTitle
                visibility = View.VISIBLE
            }
        }
        tvContent?.run {
            visibility = View.GONE
            if (!config.contentText.isBlank()) {
                // Content is shown at 16sp only when there is no title to sit above it; otherwise
                // the layout's own size applies.
                if (config.dialogTitle.isBlank()) tvContent?.setTextSize(16F)
                tvContent?.gravity = config.contentGravity
                text = config.contentText
                visibility = View.VISIBLE
            }
        }
        // buttonStyle 0: vertical list of multiple buttons
        if (config.buttonStyle == 0) {
            addMultipleButton()
        }else if(config.positiveText.isNotEmpty() && config.negativeText.isNotEmpty()) {
            addTwoButton()
        } else {
            addOneButton()
        }
        // Returning true for KEYCODE_BACK consumes the key, so Back does not cancel the dialog;
        // every other key returns false and keeps its normal handling.
        if(!config.isCanceledOnBack) payDialog?.setOnKeyListener { _, keyCode, event -> KeyEvent.KEYCODE_BACK == keyCode }
        payDialog?.setContentView(view)
        payDialog?.setCanceledOnTouchOutside(false)
        setDialogSize(payDialog)
    }

    private fun addMultipleButton() {
        llContainer?.orientation = LinearLayout.VERTICAL
        // A null multipleBtTexts adds no buttons. A null text or color in a pair falls back to ""
        // or the default color, and a missing discount text at that index falls back to "", which
        // later gives a plain button.
        config.multipleBtTexts?.forEachIndexed { index, pair ->
            llContainer?.addView(
                createMulButtonExtendView(
                    pair.first ?: "",
                    config.multiplebtDisTexts?.getOrElse(index){""} ?: "",
                    pair.second ?: PayResourcesUtil.getColor(R.color.pay_color_416ada),
                    index,
                    true,
                    null
                )
            )
            // Dividers go only between rows: with 3 texts, one goes after index 0 and one after
            // index 1, but none after index 2.
            if (index != (config.multipleBtTexts?.size ?: 0) - 1) {
                llContainer?.addView(View(context).apply {
                    setBackgroundColor(PayResourcesUtil.getColor(R.color.pay_color_eeeeee))
                    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
                })
            }
        }
    }

    private fun addOneButton() {
        // The single button has zero width and weight 1, so it fills the whole horizontal row.
        llContainer?.orientation = LinearLayout.HORIZONTAL
        llContainer?.addView(
            createButtonView(
                config.positiveText,
                config.positiveColor,
                0,
                false,
                config.positiveBtnClickListener
            )
        )
    }

    /**
     * Order is negative, a 1px vertical divider, then positive; both buttons have weight 1, so
     * they split the row width left after the divider.
     */
    private fun addTwoButton() {
        llContainer?.orientation = LinearLayout.HORIZONTAL
        llContainer?.addView(
            createButtonView(
                config.negativeText,
                config.negativeColor,
                0,
                false,
                config.negativeBtnClickListener
            )
        )
        llContainer?.addView(View(context).apply {
            setBackgroundColor(PayResourcesUtil.getColor(R.color.pay_color_eeeeee))
            layoutParams = LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT)
        })
        llContainer?.addView(
            createButtonView(
                config.positiveText,
                config.positiveColor,
                0,
                false,
                config.positiveBtnClickListener
            )
        )
    }

    private fun createButtonView(
        btText: String,
        buttonColor: Int = PayResourcesUtil.getColor(R.color.pay_color_006bff),
        position: Int = 0,
        isMultiple: Boolean = false,
        clickListener: IbuttonOnClickListener? = null
    ): View {
        val button = TextView(context)
        // Multiple-style rows stretch to full width; horizontal-row buttons use width 0 and weight
        // 1 so their LinearLayout shares the width. Height is 44dp in both cases.
        button.layoutParams = LinearLayout.LayoutParams(
            if (isMultiple) LinearLayout.LayoutParams.MATCH_PARENT else 0,
            PayViewUtil.dip2Pixel(44)
        ).apply {
            if(!isMultiple) weight = 1f
        }
        button.text = btText
        button.setTextColor(buttonColor)
        button.setTextSize(18F)
        button.gravity = Gravity.CENTER
        // Every label is bold except one equal to the localized cancel string.
        if (btText != PayResourcesUtil.getString(R.string.pay_cancel))
            button.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        // Multiple-style buttons report their row index to multipleBtClickListener and ignore
        // clickListener; in both cases the dialog is dismissed after the listener runs.
        button.setOnClickListener {
            if (isMultiple) config.multipleBtClickListener?.onClick(position)
            else clickListener?.onClick()
            payDialog?.dismiss()
        }
        return button
    }

    private fun createMulButtonExtendView(
        btText: String,
        disText: String,
        buttonColor: Int = PayResourcesUtil.getColor(R.color.pay_color_006bff),
        position: Int = 0,
        isMultiple: Boolean = false,
        clickListener: IbuttonOnClickListener? = null
    ): View {
        // Chooses the layout by discount text alone: empty gives a bare button, and any other text
        // wraps the button with a badge.
        if (TextUtils.isEmpty(disText)) {
            return createButtonView(btText, buttonColor, position, isMultiple, clickListener)
        } else {
            return createButtonExtendView(btText, disText, buttonColor, position, isMultiple, clickListener)
        }
    }

    private fun createButtonExtendView(
        btText: String,
        disText: String,
        buttonColor: Int = PayResourcesUtil.getColor(R.color.pay_color_006bff),
        position: Int = 0,
        isMultiple: Boolean = false,
        clickListener: IbuttonOnClickListener? = null
    ): View {
        // A full-width, 44dp RelativeLayout lets the discount badge overlap the button's right
        // edge instead of taking its own width from the row.
        val parentView = RelativeLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                PayViewUtil.dip2Pixel(44)
            )
        }
        parentView.addView(createButtonView(btText, buttonColor, position, isMultiple, clickListener))

        val disTextView = TextView(parentView.context)
        disTextView.text = disText
        disTextView.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_ff7700))
        disTextView.background = PayResourcesUtil.getDrawable(R.drawable.pay_discount_orange_bg)
        disTextView.setTextSize(10F)
        disTextView.gravity = Gravity.CENTER
        val textLayoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        // The wrap-content badge is pinned to the right edge of the row, on top of the button that
        // was added first.
        textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        parentView.addView(disTextView, textLayoutParams)
        return parentView
    }

    /**
     * 计算宽度80%
     */
    private fun setDialogSize(mDialog: Dialog?) {
        if (mDialog != null) {
            try {
                mDialog.window?.let { window ->
                    val display = FoundationContextHolder.getCurrentActivity().windowManager.defaultDisplay
                    val lp = window.attributes
                    // Example: a 1080px-wide display gives 864px, and with 5dp being 15px at
                    // density 3 the final width is 849px.
                    val dispatchWidth = (display.width * 0.8).toInt()
                    lp.width = dispatchWidth - ViewUtil.dp2px(context, 5)
                    window.attributes = lp
                }
            } catch (e: Exception) {
                // Any exception thrown while reading the current activity's display is caught, and
                // the window keeps its default width.
                e.printStackTrace()
            }
        }
    }

    /**
     * Placed after the property declarations so their null initializers run first and do not
     * overwrite the views that create() assigns.
     */
    init {
        create()
    }


}

/*
 * Collects a fixed-length numeric code in a row of cells that look like a payment password box. A
 * 1x1 PayEditText receives the digits from the custom number keyboard, and a TextWatcher on it
 * redraws one dot in each filled cell. When the length reaches mNumberOfMax, the watcher passes
 * the text to resultCallback. Tapping the view logs a trace and shows the keyboard, and detaching
 * it hides the keyboard. The edit text must exist before initListener attaches the watcher, so
 * init calls initView before initListener.
 */
package ctrip.android.pay.business.view

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import ctrip.android.pay.business.R
import ctrip.android.pay.business.component.PayEditText
import ctrip.android.pay.business.component.keyboard.PayNumberKeyboardEditText
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel

/**
 * 支付密码样式的输入框
 */
class PayCodeInputView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * ------------------设置样式------------------
     */
    private var mNumberOfMax: Int = 6; //输入数字的最大长度
    private var hideCode: Boolean = true
    private var rootBackgroundRes = R.drawable.pay_password_view_back
    private var rectangleBackgroundColor = Color.WHITE

    /**
     * All dots share this one params object; each dot is the only child of its cell and is centred
     * in it.
     */
    private val circleLayoutParams = RelativeLayout.LayoutParams(ViewUtil.dp2px(12F), ViewUtil.dp2px(12F)).apply { this.addRule(RelativeLayout.CENTER_IN_PARENT) }

    private var mHidenEditText: PayEditText? = null

    /**
     * Holds the digit cells in order, so the index of a cell is the position of the digit it
     * shows.
     */
    private val views = mutableListOf<View>()

    /**
     * Called with the whole entered text once every cell is filled.
     */
    var resultCallback: ((String?) -> Unit)? = null

    var orderInfo: PayOrderCommModel? = null

    init {
        orientation = HORIZONTAL
        background = PayResourcesUtil.getDrawable(rootBackgroundRes)
        //设置圆角边框
        val pad = PayResourcesUtil.getDimensionPixelOffset(R.dimen.pay_dimen_1px)
        setPadding(pad, pad, pad, pad)

        initView()
        // This must follow initView, because initEditText creates the edit text that the watcher
        // is added to.
        initListener()
    }


    private fun getCircleView(): View {
        val circle = View(context)
        circle.background = PayResourcesUtil.getDrawable(R.drawable.pay_circle_solid)
        circle.layoutParams = circleLayoutParams
        return circle
    }

    private fun getLineView(): View {
        val linearLayout = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
        // A fixed 1 px width, so each separator is a thin vertical line at the full height of the
        // row.
        linearLayout.width = 1
        val view = View(context)
        view.setBackgroundColor(PayResourcesUtil.getColor(R.color.pay_color_C7C7C7))
        view.layoutParams = linearLayout
        return view
    }

    private fun initEditText() {
        mHidenEditText = PayEditText(context)
        // At 1x1 the field is almost invisible but can still hold focus and text for the keyboard.
        mHidenEditText!!.layoutParams = LayoutParams(1, 1)
        addView(mHidenEditText)
        (mHidenEditText?.getmEditText() as? PayNumberKeyboardEditText)?.needShieldFocus = true
        (mHidenEditText?.getmEditText() as? PayNumberKeyboardEditText)?.needPreventBack = true
        // 调起数字键盘
        mHidenEditText?.setCtripKeyboard(true, 1, null)
    }

    private fun initListener() {
        mHidenEditText?.getmEditText()?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                var l = s?.length ?: 0

                views.forEachIndexed { index, view ->
                    if (view is ViewGroup) {
                        // Every cell is cleared and rebuilt on each change, which covers deletes
                        // as well as inserts; for example, typing a third digit gives l=3, so
                        // cells 0 to 2 get a dot and cells 3 to 5 stay empty.
                        view.removeAllViews()
                        if (index < l) {
                            view.addView(getCircleView())
                        }
                    }
                }
                //输入满设置的位数后回调结果
                if (l == mNumberOfMax) {
                    // This fires only when the length is exactly mNumberOfMax; with the default of
                    // 6, the sixth digit triggers it and the fifth does not.
                    resultCallback?.invoke(s?.toString())
                }
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

        })
        setOnClickListener {
            // The trace is logged with orderInfo, which may still be null if it was never set.
            PayLogUtil.logTrace("c_pay_prepose_password_input", PayLogUtil.getTraceExt(orderInfo))
            showKeyboard()
        }
    }

    /**
     * 清空输入的内容
     */
    fun clearInputText() {
        // Setting empty text runs the watcher, which removes every dot; resultCallback is not
        // called because the length is 0.
        mHidenEditText?.setEditorText("")
    }


    /**
     * 获取输入框内输入的内容
     */
    fun getInputText(): String? {
        return mHidenEditText?.getEditorText()
    }


    fun hideKeyboard() {
        (mHidenEditText?.getmEditText() as? PayNumberKeyboardEditText)?.hideCustomerKeyboard()
    }

    fun initView() {
        views.clear()
        initEditText()
        // A width of 0 with weight 1 makes the cells share the row width equally, and this one
        // params object is reused for every cell.
        val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1F)
        // With the default of 6, this adds six cells and five separators after the hidden edit
        // text.
        for (i in 0 until mNumberOfMax) {
            if (i != 0) {
                addView(getLineView())
            }
            val relativeLayout = RelativeLayout(context)
            relativeLayout.setBackgroundColor(rectangleBackgroundColor)
            views.add(relativeLayout)
            addView(relativeLayout, layoutParams)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This stops the custom keyboard from staying open after the view leaves the window.
        hideKeyboard()
    }

    /**
     * 调起数字键盘
     */
    fun showKeyboard() {
        // The edit text takes focus before the keyboard is shown, so typed digits go into it.
        mHidenEditText?.getmEditText()?.requestFocus()
        (mHidenEditText?.getmEditText() as? PayNumberKeyboardEditText)?.setHapticFeedback(true)
        (mHidenEditText?.getmEditText() as? PayNumberKeyboardEditText)?.showCtripKeyboard()
    }
}

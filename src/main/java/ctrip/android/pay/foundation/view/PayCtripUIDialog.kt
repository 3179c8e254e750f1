/*
 * Builds a payment alert dialog from a PayCtripUIDialogConfig and shows or dismisses it on
 * request. Construction inflates a custom layout and fills in the title, message, an optional
 * embedded view and up to two side-by-side buttons. It also applies optional padding, margin and
 * background overrides and sets the window to 80% of the current activity's display width. Config
 * is read once, through init into create(), so callers then only use show() and dismiss(). Each
 * method first asks PatchProxy.proxy and returns at once when that call reports isSupported.
 */
package ctrip.android.pay.foundation.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.basecupui.dialog.IBaseDialogInterface
import ctrip.android.pay.foundation.R
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.foundation.FoundationContextHolder

/**
 * A null config is accepted: title and message are hidden and both buttons get empty text, so they
 * are hidden too; tag only changes the labels logged when show() fails.
 */
class PayCtripUIDialog(val context: Context, val config: PayCtripUIDialogConfig?, val tag: String = "pay") {

    /**
     * Stays null when no LayoutInflater is available, in which case show() and dismiss() do
     * nothing.
     */
    private var payDialog: Dialog? = null

    private var titleView: TextView? = null   //标题

    private var messageTextView: TextView? = null // 消息主体

    private var contentView: LinearLayout? = null

    /**
     * Parent of both buttons; its top and bottom margins come from topBottomMargin and
     * buttonTopMargin.
     */
    private var btn2HorizontalRootView: LinearLayout? = null  //横向2有,有主次之分

    init {
        // Builds all views and captures button texts and listeners here, so later changes to
        // config fields are not picked up.
        create()
    }

    private fun create() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19046, arrayOf()).isSupported) {
            return
        }
        // The safe cast yields null if the service is missing or of another type, and then nothing
        // below runs.
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
        if (null != inflater) {
            payDialog = Dialog(context, R.style.CtripAlertDialogStyle)

            val customDialogView = inflater.inflate(R.layout.pay_custom_dialog_layout, null)
            val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)// 生成布局
            payDialog?.addContentView(customDialogView, layoutParams)

            titleView = customDialogView.findViewById(R.id.pay_alert_dialog_title) as? TextView
            messageTextView = customDialogView.findViewById(R.id.pay_alert_dialog_message) as? TextView
            contentView = customDialogView.findViewById(R.id.pay_alert_dialog_content) as? LinearLayout
            // 横向2有2个按钮的Layout
            btn2HorizontalRootView = customDialogView.findViewById(R.id.pay_alert_dialog_2btn_root) as? LinearLayout


            // Elvis binds tighter than >=, so this is (topPadding ?: 0) >= 0; a value of 0 passes
            // and zeroes both the margin and the padding.
            if (config?.topPadding != null && config?.topPadding ?: 0 >= 0) {
                //通用样式发生改变
                val contentLayoutParams = contentView?.layoutParams as? LinearLayout.LayoutParams
                if (contentLayoutParams != null) {
                    // The same pixel value goes to the content's top margin and the container's
                    // top padding, e.g. 12 gives 12 px for each.
                    contentLayoutParams.topMargin = config?.topPadding ?: 0
                    contentView?.layoutParams = contentLayoutParams
                }

                //更换背景
                val ll_container = customDialogView.findViewById<LinearLayout>(R.id.ll_container);
                if (ll_container != null) {
                    ll_container.setPadding(ll_container.paddingLeft, config?.topPadding ?: 0, ll_container.paddingRight, ll_container.paddingBottom)
                    // The default background is kept unless a positive resource id is supplied.
                    if ((config?.dialogBackgroundRes ?: 0) > 0) {
                        ll_container.setBackgroundResource(config?.dialogBackgroundRes ?: R.drawable.basecupui_dialog_shape_corner_white_bg)
                    }
                }
            }


            // A null or empty title hides the title view, so a later highlight on the title text
            // still stays invisible.
            if (config?.title == null || config?.title?.isEmpty() == true) {
                titleView?.visibility = View.GONE
            } else {
                titleView?.text = config?.title
                titleView?.visibility = View.VISIBLE
            }
            if (TextUtils.isEmpty(config?.message)) {
                messageTextView?.visibility = View.GONE
            } else {
                messageTextView?.visibility = View.VISIBLE
                messageTextView?.text = config?.message
            }
            // Android's addView throws if the supplied view already has a parent, so the config
            // view must be detached.
            if (null != config?.contentView) {
                contentView?.visibility = View.VISIBLE
                contentView?.addView(config?.contentView)
            }
            // Runs after the plain message and title are set, so its spannable text replaces them.
            if (!TextUtils.isEmpty(config?.highlightText)) {
                setHighlightText()
            }
            // Button margins change only when topBottomMargin > 0; e.g. topBottomMargin 20 with
            // buttonTopMargin 8 gives top 8 and bottom 20, while buttonTopMargin 0 gives top 20.
            if (config?.topBottomMargin != null && config?.topBottomMargin ?: 0 > 0) {
                val lp = btn2HorizontalRootView?.layoutParams as? LinearLayout.LayoutParams
                if (lp != null) {
                    if (config?.buttonTopMargin != null && config?.buttonTopMargin ?: 0 > 0) {
                        lp.topMargin = config?.buttonTopMargin ?: 0
                    } else {
                        lp.topMargin = config?.topBottomMargin ?: 0
                    }
                    lp.bottomMargin = config?.topBottomMargin ?: 0
                    btn2HorizontalRootView?.layoutParams = lp
                }
            }
            // Back is blocked only when the flag is explicitly false; with a null config or null
            // flag the dialog keeps normal back handling.
            if (config?.isCanceledOnBack == false) {
                // Returning true consumes both the down and up events of the back key, while other
                // keys fall through.
                payDialog?.setOnKeyListener { _, keyCode, _ ->
                    if (KeyEvent.KEYCODE_BACK == keyCode) {
                        return@setOnKeyListener true
                    } else {
                        return@setOnKeyListener false
                    }
                }
            }


            createTitleTwoChoiceHorizontal()
            payDialog?.setContentView(customDialogView)
            // Touches outside never close the dialog; only buttons, back (if allowed) or dismiss()
            // do.
            payDialog?.setCanceledOnTouchOutside(false)
            setDialogSize(payDialog)
        }

    }


    /**
     * 初始化横放的主、次两个按钮
     */
    private fun createTitleTwoChoiceHorizontal() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19048, arrayOf()).isSupported) {
            return
        }
        val primaryBtn = btn2HorizontalRootView?.findViewById(R.id.pay_alert_dialog_2btn_primary) as? Button
        val minorBtn = btn2HorizontalRootView?.findViewById(R.id.pay_alert_dialog_2btn_minor) as? Button

        initButtonClick(primaryBtn, TYPE_PRIMARY)
        initButtonClick(minorBtn, TYPE_MINOR)
    }

    /**
     * Any type other than the two constants leaves text empty and listener null, which hides the
     * button.
     */
    private fun initButtonClick(btn: Button?, type: Int) {
        if (PatchProxy.proxy(arrayOf(btn, type), this, changeQuickRedirect, false, 19049, arrayOf(Button::class.java, Int::class.javaPrimitiveType)).isSupported) {
            return
        }
        btn?.let {
            var text = ""
            var listener: IBaseDialogInterface.IbuttonOnClickListener? = null
            when (type) {
                TYPE_PRIMARY -> {
                    text = config?.primaryBtnText ?: ""
                    listener = config?.primaryBtnClickListener
                }
                TYPE_MINOR -> {
                    text = config?.minorBtn0Text ?: ""
                    listener = config?.minorBtn0ClickListener
                }
            }
            btn?.text = text
            // Blank text such as "  " also hides the button; nothing here sets it visible, so that
            // relies on the layout's default.
            if (text.isBlank()) {
                btn?.visibility = View.GONE
            }

            val tempListener = listener
            val tempDialog = this
            // The listener runs before dismissal, and a null listener still dismisses.
            btn?.setOnClickListener {
                tempListener?.onClick()
                tempDialog.payDialog?.dismiss()
            }
        }
    }

    private fun setDialogSize(mDialog: Dialog?) {
        if (PatchProxy.proxy(arrayOf(mDialog), this, changeQuickRedirect, false, 19050, arrayOf(Dialog::class.java)).isSupported) {
            return
        }
        try {
            mDialog?.let { dialog ->
                val activity = FoundationContextHolder.getCurrentActivity()
                val adp = dialog.window
                if (null != adp) {
                    val display = activity.windowManager.defaultDisplay
                    val layoutParams = adp.attributes
                    // For example, a 1080 px wide display gives 864 px.
                    layoutParams.width = (display.width * 0.8).toInt()
                    adp.attributes = layoutParams
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 设置某个关键文字高亮
     */
    private fun setHighlightText() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19047, arrayOf()).isSupported) {
            return
        }

        val msg = config?.message
        val highlight = config?.highlightText
        // The message takes precedence: the title is only tried when the message does not contain
        // the highlight, and nothing changes if neither does.
        if (msg != null && !TextUtils.isEmpty(msg) && highlight != null && !TextUtils.isEmpty(highlight) && msg.contains(highlight)) {
            // Only the first occurrence is coloured, e.g. message "Pay 100 now" with highlight
            // "100" gives start 4 and end 7.
            val startIndex = msg.indexOf(highlight)
            val endIndex: Int = startIndex + highlight.length
            // 设置点文字颜色不一样
            val spannableString = SpannableString(msg)
            if (startIndex > -1) {
                val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#FF6C00"))// 设置前景色为橙色
                // SPAN_EXCLUSIVE_EXCLUSIVE stops the colour from spreading to text inserted at
                // either edge.
                spannableString.setSpan(foregroundColorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            }

            messageTextView?.text = spannableString

        } else {
            val title = config?.title
            if (title != null && !TextUtils.isEmpty(title) && highlight != null && !TextUtils.isEmpty(highlight) && title.contains(highlight)) {
                val startIndex = title.indexOf(highlight)
                val endIndex: Int = startIndex + highlight.length
                // 设置点文字颜色不一样
                val spannableString = SpannableString(title)
                if (startIndex > -1) {
                    val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#FF6C00"))// 设置前景色为橙色
                    spannableString.setSpan(foregroundColorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                titleView?.text = spannableString

            }
        }
    }

    /**
     * 关闭弹框
     */
    fun dismiss() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19045, arrayOf()).isSupported) {
            return
        }
        payDialog?.dismiss()
    }

    /**
     * 显示弹框
     */
    fun show() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19044, arrayOf()).isSupported) {
            return
        }
        // Shows nothing, with nothing logged, for a non-Activity context or an activity that is
        // finishing.
        if (context !is Activity || context?.isFinishing == true) return
        try {
            payDialog?.show()
        } catch (e: Exception) {
            val map = hashMapOf<String, Any>()
            map["type"] = "1"
            // The tag "pay_front" selects the lighter-cashier business label and description; any
            // other tag gets the standard one.
            if (tag == "pay_front") {
                map["business"] = "native轻量收银台"
            } else {
                map["business"] = "native支付收银台"
            }
            map["desc"] = "${if (tag == "pay_front") "轻量" else "支付"}收银台展示弹窗发生异常，未能正常显示弹窗"
            val traceString = PayLogUtil.getStackTraceString(e.stackTrace) // 发生异常时的调用堆栈，用于诊断
            map["exceptionData"] = traceString
            map["level"] = "P3"
            // The exception is logged and swallowed, so callers cannot tell whether the dialog
            // appeared.
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_show_dialog_fail", map)
        }
    }

    companion object {
        /**
         * Passed to every PatchProxy.proxy call in this class.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * Selects which config text and listener initButtonClick wires to a button.
         */
        const val TYPE_PRIMARY = 0 //主按钮
        const val TYPE_MINOR = 1  //次要按钮
    }
}

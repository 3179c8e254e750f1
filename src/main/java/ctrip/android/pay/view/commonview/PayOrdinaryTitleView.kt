/*
 * Gives the pay screens a title bar inflated from payv2_top_title_ordinary, with a main title, an
 * optional subtitle and a back button. The back button runs backListener, whose default logs the
 * tap with the map from updateLogInfo, hides the soft keyboard and simulates a hardware Back
 * press. setBackListener replaces that default, and passing null makes the button do nothing.
 * refreshTitle and refreshTime write the two texts.
 */
package ctrip.android.pay.view.commonview

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.view.iview.IPayTitleView
import ctrip.foundation.imm.CtripInputMethodManager

import java.util.HashMap

class PayOrdinaryTitleView : ConstraintLayout, IPayTitleView {
    /**
     * The lambda reads logInfo and context when it is invoked, not when it is created, so it
     * always sees the latest updateLogInfo value.
     */
    private var backListener: (() -> Unit)? =
            {
                PayLogUtil.logTrace("c_pay_payway_back", logInfo)
                CtripInputMethodManager.hideSoftInput(context as? Activity)
                sendKeyBackEvent()
            }



    private var titleView: TextView? = null

    private var subTitleView: TextView? = null

    private var logInfo: HashMap<String, Any>? = null


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViewParam()
    }


    private fun initViewParam() {
        // minHeight keeps the bar at least the preferred title height even when the inflated
        // content is shorter.
        minHeight = PayResourcesUtil.getDimensionPixelSize(R.dimen.titlePreferredHeight)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Inflating with this as root attaches the layout's children directly, so the lookups
        // below find them; a missing id leaves the field null, and later refreshes then do nothing
        // through the safe calls.
        inflate(context, R.layout.payv2_top_title_ordinary, this)

        titleView = findViewById(R.id.payv2_title_main)
        subTitleView = findViewById(R.id.payv2_title_sub)
        findViewById<View>(R.id.payv2_title_back)?.setOnClickListener {
            backListener?.invoke()
        }
    }

    /**
     * Sends a DOWN and then an UP KEYCODE_BACK event to the window's decor view, the pair a real
     * key press produces, so the Activity handles it as Back; with a non-Activity context nothing
     * is sent.
     */
    private fun sendKeyBackEvent() {
        val currentActivity = context
        if (currentActivity is Activity) {
            val downEvent = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
            currentActivity.window.decorView.dispatchKeyEvent(downEvent)
            val upEvent = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)
            currentActivity.window.decorView.dispatchKeyEvent(upEvent)
        }
    }

    override fun refreshHelpView(url: String?) {
    }

    override fun refreshTime(timeText: CharSequence?) {
        // Only a non-blank text makes the subtitle visible, but the text is written in every case,
        // including null or blank.
        if (!timeText.isNullOrBlank()) {
            subTitleView?.visibility = View.VISIBLE
        }
        subTitleView?.text = timeText
    }

    override fun refreshTitle(title: String?) {
        titleView?.text = title
    }

    override fun updateLogInfo(log: HashMap<String, Any>?) {
        logInfo = log
    }

    fun setBackListener(listener: (() -> Unit)?) {
        backListener = listener
    }
}

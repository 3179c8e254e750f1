/*
 * Gives the pay screens a title bar built on CtripTitleView that can show a help icon button.
 * refreshHelpView stores the URL and installs the icon. The shared click listener logs back and
 * help taps with the map last passed to updateLogInfo, and it opens the stored URL when that URL
 * is not blank. refreshTime does nothing here, and refreshTitle forwards to the base class's title
 * text.
 */
package ctrip.android.pay.view.commonview

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout

import ctrip.android.basebusiness.iconfont.IconFontView
import ctrip.android.basebusiness.ui.text.CtripTitleView
import ctrip.android.pay.R
import ctrip.android.pay.business.h5.PayJumpUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.view.iview.IPayTitleView
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.imm.CtripInputMethodManager

import java.util.HashMap

class PayNormalTitleView: CtripTitleView, IPayTitleView{


    /**
     * Read at click time, so the latest refreshHelpView call decides which page the help button
     * opens.
     */
    private var helpUrl: String? = null

    private var logInfo: HashMap<String, Any>? = null// 日志上报参数

    constructor(context: Context) :
            this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setLeftButtonIconfontColor(PayResourcesUtil.getColor(R.color.pay_color_333333))
        // mSimpleTitleClickListener is declared further down, but Kotlin runs property
        // initialisers after the super call and before this constructor body, so it is already set
        // here.
        setOnTitleClickListener(mSimpleTitleClickListener)

    }

    override fun refreshHelpView(url: String?) {
        helpUrl = url
        // Each call builds a fresh icon view and hands it to setTitleBtnView with a 24 by 24 size.
        val helpIconFontView = IconFontView(context)
        helpIconFontView.text = "\uE01F"
        helpIconFontView.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_333333))
        helpIconFontView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22.0f)

        helpIconFontView.setVisibility(View.VISIBLE)
        this.setTitleBtnView(helpIconFontView, 24.0f, 24.0f)
        // The right margin that follows relies on setTitleBtnView having given the icon
        // RelativeLayout params; otherwise the cast throws.
        setTitleButtonEnable(true)
        (helpIconFontView.getLayoutParams() as RelativeLayout.LayoutParams).rightMargin = ViewUtil.dp2px(15f)
    }

    override fun refreshTime(timeText: CharSequence?) {
        return
    }

    override fun refreshTitle(title: String?) {
        setTitleText(title)
    }

    override fun updateLogInfo(log: HashMap<String, Any>?) {
        logInfo=log
    }


    private val mSimpleTitleClickListener = object : CtripTitleView.SimpleTitleClickListener() {
        override fun onLogoClick(view: View) {
            PayLogUtil.logTrace("c_pay_payway_back", logInfo)
            // The safe cast yields null when the view was created with a context that is not an
            // Activity.
            CtripInputMethodManager.hideSoftInput(context as? Activity)
        }

        override fun onButtonClick(view: View) {
            PayLogUtil.logAction("c_pay_service_bustype", logInfo)
            PayLogUtil.paylogTrace("o_pay_online_help_url", "url:"+helpUrl)
            // A null or blank URL is still logged but opens nothing; if the context is not an
            // Activity, the current Activity from FoundationContextHolder is used instead.
            if(!helpUrl.isNullOrBlank())
                PayJumpUtil.openUrl(context as? Activity
                        ?: FoundationContextHolder.getCurrentActivity(), helpUrl, "")
        }
    }
}

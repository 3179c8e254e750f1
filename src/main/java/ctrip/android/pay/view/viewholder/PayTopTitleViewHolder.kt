/*
 * Builds the payment page's top title bar from a ViewStub. It inflates layout b for the new title
 * or layout a otherwise, and expects the result to implement IPayTitleView. It then passes on the
 * trace info and sets the title. When orderValidity is positive, a PayCountDownManager is
 * registered as a lifecycle observer. Only the new title listens to it: each tick shows the
 * remaining-time text, and the finish event shows the timeout text. goBack sends a back press
 * either to a confirmation prompt or to result-query handling.
 */
package ctrip.android.pay.view.viewholder

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.view.View
import android.view.ViewStub

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle

import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.viewholder.IPayBaseViewHolder
import ctrip.android.pay.business.utils.LogTraceUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel
import ctrip.android.pay.foundation.viewmodel.TextItemModel
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.handle.PayQueryResultHandle
import ctrip.android.pay.view.handle.ShowGoBackAlertHandle
import ctrip.android.pay.view.iview.IPayTitleView
import ctrip.android.pay.view.utils.PayCountDownManager
import ctrip.android.pay.view.utils.payToTimeHHMMSS

class PayTopTitleViewHolder(
    val context: Context?,
    lifecycle: Lifecycle,
    orderValidity: Int,
    private val isNewTitle: Boolean,
    viewStub: ViewStub?,
    private val isHotelGurantee: Boolean,
    private val textLists: List<TextItemModel>?,
    orderInfo: PayOrderCommModel?,
    private val normalTitle: String
) : IPayBaseViewHolder {

    var titleView: IPayTitleView? = null
    private var manager: PayCountDownManager? = null

    /**
     * The template is looked up in the server text list by key. A match has "{t}" (case-sensitive)
     * replaced by "%1$s" so String.format can insert the time. For example, "Pay in {t}" becomes
     * "Pay in %1$s". A missing or empty value falls back to the resource string.
     */
    private val timeTemplate: String by lazy {
        var template = textLists?.firstOrNull {
            it.Key == "31000101-Pay-Countdown-03"
        }?.Value
        if(template.isNullOrEmpty()){
            template = PayResourcesUtil.getString(R.string.payV2_top_title_time)
        } else {
            template = template.replace( "{t}","%1\$s", false)
        }
        template
    }

    private val timeListener = object : PayCountDownManager.PayCountDownListener {
        override fun onFinish() {
            titleView?.refreshTime(buildTimeOutText())
        }

        override fun onTick(timeSpan: Long) {
            titleView?.refreshTime(buildTimeText(timeSpan))
        }
    }

    init {
        // The manager is created only for a positive validity. The !! holds because manager was
        // assigned on the line before.
        if (orderValidity > 0) {
            manager = PayCountDownManager(orderValidity.toLong())
            lifecycle.addObserver(manager!!)
        }
        if (isNewTitle) {
            viewStub?.layoutResource = R.layout.payv2_top_title_b
            manager?.addListener(timeListener)
        } else {
            viewStub?.layoutResource = R.layout.payv2_top_title_a
        }
        titleView = viewStub?.inflate() as? IPayTitleView
        // With zero validity no manager exists, so the new title shows the timeout text at once. A
        // negative validity gets neither a countdown nor the timeout text.
        if (orderValidity == 0 && isNewTitle) {
            titleView?.refreshTime(buildTimeOutText())
        }
        // If the trace map is not a HashMap, the as? cast passes null instead.
        titleView?.updateLogInfo(PayLogUtil.getTraceExt(orderInfo) as? java.util.HashMap<String, Any>)
        // Calling initView from init means the title is already set once construction finishes.
        initView()
    }

    private fun buildTimeOutText() : CharSequence{
        val timeOutText = textLists?.firstOrNull {
            it.Key == "31000101-Pay-Countdown-02"
        }?.Value
        return timeOutText ?: PayResourcesUtil.getString(R.string.payV2_top_title_time_timeout)
    }
    /**
     * A non-positive span shows the timeout text. Otherwise the formatted time is placed into the
     * template and that substring is styled. If the time appears at index 5 with length n, the
     * span covers 5 to 5+n. An index of 0 or -1 (not found) leaves the text unstyled.
     */
    private fun buildTimeText(timeSpan: Long): CharSequence {
        if(timeSpan <= 0) return buildTimeOutText()
        val timeDes = timeSpan.payToTimeHHMMSS()
        val totalTimeDes = String.format(timeTemplate, timeDes)
        val timeIndex = totalTimeDes.indexOf(timeDes)
        val spannable = SpannableString(totalTimeDes)
        if(timeIndex > 0){
            spannable.setSpan(TextAppearanceSpan(context, R.style.pay_text_12_0086F6),
                    timeIndex, timeIndex + timeDes.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }

    override fun getView(): View? {
        return titleView as? View
    }

    override fun initView(): View? {
        // The new title always uses normalTitle, whatever isHotelGurantee says.
        val  title = if(isNewTitle){
            normalTitle
        } else if (isHotelGurantee) {
            PayResourcesUtil.getString(R.string.guarantee_type)
        } else {
            PayResourcesUtil.getString(R.string.pay_type)
        }
        titleView?.refreshTitle(title)
        return titleView as? View
    }

    override fun refreshView() {

    }

    fun refreshHelpView(url: String?){
        titleView?.refreshHelpView(url)
    }

    fun goBack(cacheBean: PaymentCacheBean?, fragment: Fragment?){
        // The back prompt is shown only for a card pay request whose submit did not fail on the
        // network. Every other case, including a null cacheBean, goes to clickKeyBack.
        if(cacheBean != null){
            val payResultMark = cacheBean.payResultMark
            if(payResultMark != null && payResultMark.mIsCardPayRequest){
                if(!payResultMark.submitNetworkIsFailed){
                    val handle = ShowGoBackAlertHandle(fragment,
                            LogTraceUtil.getLogTraceViewModel(cacheBean), cacheBean)
                    handle.showGoBackPrompt(cacheBean.backTip)
                    // Returning here keeps the query handler from running as well as the prompt.
                    return
                }
            }
        }

        PayQueryResultHandle(fragment, cacheBean).clickKeyBack()
    }
}

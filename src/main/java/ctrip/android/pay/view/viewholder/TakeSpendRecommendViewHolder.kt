/*
 * Watches pay-data events and scrolls the given ScrollView to its bottom when the selected pay
 * type includes TAKE_SPEND. The view it exposes is a plain placeholder View, created lazily from
 * the payload's activity. Both initView and updateView first call PatchProxy with their arguments,
 * and when the result reports support, that result is used instead of the method body.
 */
package ctrip.android.pay.view.viewholder

import android.view.View
import android.view.ViewTreeObserver
import android.widget.ScrollView

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.android.pay.business.bankcard.viewholder.IPayBaseViewHolder
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.observer.PayDataObserver
import ctrip.android.pay.observer.UpdateSelectPayDataObservable
import ctrip.android.pay.view.viewmodel.PayInfoModel

class TakeSpendRecommendViewHolder(private val payData: IPayInterceptor.Data?,val scrollView: ScrollView?) : PayDataObserver(),
    IPayBaseViewHolder {
    /**
     * Null until initView runs, so getView returns null before then.
     */
    private var view: View? = null
    companion object{
        @JvmField
        var changeQuickRedirect:ChangeQuickRedirect? = null
    }
    override fun getView(): View? {
        return view
    }

    override fun initView(): View? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 24155, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as View?
        }
        // Created only once, so repeated initView calls return the same instance.
        if (view == null) {
            view = View(payData?.fragmentActivity)
        }
        return view
    }
    override fun refreshView() {
    }

    override fun updateView(updateSelectPayDataObservable: UpdateSelectPayDataObservable?, payInfoModel: PayInfoModel?) {
        if (PatchProxy.proxy(arrayOf<Any?>(updateSelectPayDataObservable, payInfoModel), this, changeQuickRedirect, false, 24156,
                arrayOf<Class<*>>(UpdateSelectPayDataObservable::class.java, PayInfoModel::class.java)).isSupported) {
            return
        }
        // A null observable yields a null event, which reaches the empty else branch.
        when (updateSelectPayDataObservable?.event) {
            "TAKE_SPEND_LOAD_COMPLETE",
            "ADD_EVENT",
            "ISSELECT_EVENT" -> {
                // Missing payment data falls back to 0 as the selected type before checking for
                // TAKE_SPEND.
                if (PaymentType.containPayType(payData?.paymentCacheBean?.selectPayInfo?.selectPayType?:0,PaymentType.TAKE_SPEND)) {
                    scrollView?.let {
                        // wait for the layout pass, then scroll to the bottom
                        it.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                // Removing the listener first makes each event cause one scroll,
                                // not a scroll after every later layout pass.
                                it.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                val viewWidth = it.width
                                val viewHeight = it.height
                                // Posting runs fullScroll after the current layout pass finishes,
                                // so the scroll uses the final content height.
                                scrollView?.post(Runnable {
                                    scrollView?.fullScroll(View.FOCUS_DOWN)
                                })
                            }
                        })
                    }
                }
            }
            "TAKE_SPEND_SELECT_STAGES" -> {
            }
            else -> {}
        }
    }
}

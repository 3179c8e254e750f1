/*
 * Default implementation of a pay-page order-info view holder that subclasses extend: it is both a
 * pay data observer and a base view holder, yet every method here is empty or returns null or
 * false. A caller therefore gets no view from initView or getView until a subclass overrides them.
 */
package ctrip.android.pay.view.viewholder

import android.view.MotionEvent
import android.view.View
import ctrip.android.pay.business.bankcard.viewholder.IPayBaseViewHolder
import ctrip.android.pay.observer.PayDataObserver
import ctrip.android.pay.observer.UpdateSelectPayDataObservable
import ctrip.android.pay.view.listener.IAdditionInfoAnimChangeListener
import ctrip.android.pay.view.viewmodel.PayInfoModel
import ctrip.business.pay.bus.model.PayOrderAdditionalInfoModel

open class OrderInfoViewHolder : PayDataObserver(), IPayBaseViewHolder {

    override fun refreshView() {
    }

    override fun initView(): View? {
        return null
    }

    /**
     * Selection-change events from the observable reach this no-op and are dropped unless
     * overridden.
     */
    override fun updateView(o: UpdateSelectPayDataObservable?, payInfoModel: PayInfoModel?) {
    }

    open fun setOrderSummary() {}

    public override fun getView(): View? {
        return null
    }

    open fun initPayOrderAdditionalInfoView(payOrderAdditionalInfoModel: PayOrderAdditionalInfoModel?, titleViewHeight: Int?) {
    }

    open fun setAnimChangeListener(listener: IAdditionInfoAnimChangeListener) {
    }

    open fun layoutChange(scrollY: Int) {
    }

    /**
     * The base answer for every touch event is false.
     */
    open fun getGestureDetectorTouchEvent(motionEvent: MotionEvent): Boolean {
        return false
    }

    open fun refreshOnToucheEvent(view: View, motionEvent: MotionEvent) {
    }

    open fun registerListeners() {
    }


    /**
     * A false result here is what callers see for the additional-info check unless a subclass
     * overrides it.
     */
    open fun judgePayOrderAdditionalInfo(): Boolean {
        return false
    }

    open fun refreshAdditionalInfoViewVisibility(visibility: Int) {
    }

}

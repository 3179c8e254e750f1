/*
 * Adapts java.util.Observer callbacks to a typed updateView; arguments of any other type reach
 * updateView as null through safe casts.
 */
package ctrip.android.pay.observer

import ctrip.android.pay.view.viewmodel.PayInfoModel

import java.util.Observable
import java.util.Observer

abstract class PayDataObserver : Observer {
    override fun update(o: Observable?, arg: Any?) {
        updateView(o as? UpdateSelectPayDataObservable, arg as? PayInfoModel)
    }

    abstract fun updateView(o: UpdateSelectPayDataObservable?, payInfoModel: PayInfoModel?)
}

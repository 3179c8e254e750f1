/*
 * View holder contract that builds a nullable View, hands one out, and refreshes its display.
 */
package ctrip.android.pay.business.bankcard.viewholder

import android.view.View

interface IPayBaseViewHolder{
    fun refreshView()
    fun initView():View?
    fun getView():View?
}

/*
 * Base listener for the pay type recycler view that narrows its callbacks to one abstract method.
 * Item clicks are forwarded to onItemClick(view, payTypeModel) with parent and position dropped;
 * rule clicks and discount updates do nothing by default. Each override except
 * needInterceptClickItem first lets a PatchProxy redirect take the call.
 */
package ctrip.android.pay.view.viewmodel

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.business.viewmodel.PayTypeModel
import ctrip.android.pay.view.PayTypeRecyclerView

abstract class PayTypeClickAdapter : PayTypeRecyclerView.OnPayTypeRecyclerListener {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun onItemClick(parent: RecyclerView, view: View, position: Int, payTypeModel: PayTypeModel?) {
        if (PatchProxy.proxy(arrayOf(parent, view, position, payTypeModel), this, changeQuickRedirect, false, 24284, arrayOf(RecyclerView::class.java, View::class.java, Int::class.java, PayTypeModel::class.java)).isSupported) {
            return
        }
        // Subclasses get only the view and model, so a click at position 3 reaches
        // onItemClick(view, model) without the 3.
        onItemClick(view, payTypeModel)
    }

    override fun onRuleCilck(view: View, payTypeModel: PayTypeModel?) {
        if (PatchProxy.proxy(arrayOf(view, payTypeModel), this, changeQuickRedirect, false, 24285, arrayOf(View::class.java, PayTypeModel::class.java)).isSupported) {
            return
        }
    }

    override fun needInterceptClickItem(position: Int, payTypeModel: PayTypeModel?): Boolean {
        // Returns false for every position and model; a subclass overrides this to intercept.
        return false
    }

    override fun onDiscountUpdate(view: View, payTypeModel: PayTypeModel?) {
        if (PatchProxy.proxy(arrayOf(view, payTypeModel), this, changeQuickRedirect, false, 24286, arrayOf(View::class.java, PayTypeModel::class.java)).isSupported) {
            return
        }
    }

    /**
     * payTypeModel is passed through unchanged, so implementations must handle null.
     */
    abstract fun onItemClick(view: View, payTypeModel: PayTypeModel?)
}

/*
 * Abstract base for pay-type views that, on construction, creates a PayTypeLinearLayout from the
 * application-wide context. It keeps the layout's head, root, bottom and "more" child views in
 * public fields for subclasses to use. It then applies corner rounding and the divider style
 * chosen by the constructor arguments.
 */
package ctrip.android.pay.view

import android.widget.LinearLayout
import android.widget.TextView

import com.meituan.robust.ChangeQuickRedirect

import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.R
import ctrip.android.pay.observer.PayDataObserver
import ctrip.android.pay.view.viewmodel.PayTypeLinearLayout
import ctrip.foundation.FoundationContextHolder

abstract class PayTypeViewHelper @JvmOverloads constructor(
    val round: Boolean = false,
    private val itemType: Int = 0
) : PayDataObserver() {
    var payTypeView: PayTypeLinearLayout
    var tvMore: TextView
    var svgMore: SVGImageView
    var linearBottom: LinearLayout
    var linearMore: LinearLayout
    var linearHead: LinearLayout
    var linearRoot: LinearLayout

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    init {
        val context = FoundationContextHolder.context
        payTypeView = PayTypeLinearLayout(context)
        // Each lookup is forced non-null, so construction throws if the created layout lacks any
        // of these ids.
        tvMore = payTypeView.findViewById<TextView>(R.id.payv2_tv_more)!!
        svgMore = payTypeView.findViewById<SVGImageView>(R.id.payv2_svg_more)!!
        linearBottom = payTypeView.findViewById<LinearLayout>(R.id.payv2_linear_bottom)!!
        linearMore = payTypeView.findViewById<LinearLayout>(R.id.payv2_linear_more)!!
        linearHead = payTypeView.findViewById<LinearLayout>(R.id.payv2_type_linear_head)!!
        linearRoot = payTypeView.findViewById<LinearLayout>(R.id.payv2_type_linear_root)!!
        // Only round helpers get a 15f corner radius, while the divider style is applied in every
        // case and is keyed by itemType.
        if (round) {
            payTypeView.setRadius(15f)
        }
        payTypeView.setFullDivider(itemType)
    }
}

package ctrip.android.pay.view.utils

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import ctrip.android.pay.foundation.util.ViewUtil

/**
 * Helpers for the pay info lists of the ordinary payment.
 */
class PayInfoUtil {

    companion object {

        /**
         * Appends a 1 px divider line to [container], inset 54 dp on the left (past the pay type
         * icon) and 15 dp on the right.
         */
        @JvmStatic
        fun addDivider(container: LinearLayout) {
            val divider = View(container.context)
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
            params.leftMargin = ViewUtil.dp2px(54f)
            params.rightMargin = ViewUtil.dp2px(15f)
            divider.setBackgroundColor(Color.parseColor("#E0E0E0"))
            container.addView(divider, params)
        }
    }
}

/*
 * A full-width container that inflates pay_permission_tip inside 15 dp side margins. Its cancel
 * and start buttons both forward clicks to the one click listener, which tells them apart by the
 * view's tag, TAG_CANCLE or TAG_OPEN. A button missing from the layout is skipped.
 */
package ctrip.android.pay.foundation.view.component

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.meituan.robust.ChangeQuickRedirect
import ctrip.android.pay.foundation.R
import ctrip.android.pay.foundation.util.ViewUtil

class PayPermissionTipView(context: Context) : LinearLayout(context) {

    /**
     * Assigned by the caller after construction; clicks that arrive while it is null are ignored.
     */
    var click: OnClickListener? = null

    init {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // 外层容器设置外边距
        (layoutParams as LayoutParams).leftMargin = ViewUtil.dp2px(15f)
        (layoutParams as LayoutParams).rightMargin = ViewUtil.dp2px(15f)
        // With this view as root, the layout's children are attached to it and this view is
        // returned, so the lookups below search its subtree.
        val permissionView = View.inflate(context, R.layout.pay_permission_tip, this)
        permissionView.findViewById<View>(R.id.pay_permission_cancle)?.apply {
            this.setTag(TAG_CANCLE)
            this.setOnClickListener {
                click?.onClick(it)
            }
        }
        permissionView.findViewById<View>(R.id.pay_permission_start)?.apply {
            this.setTag(TAG_OPEN)
            this.setOnClickListener {
                click?.onClick(it)
            }
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * Tag values set on the two buttons so the single listener can tell which one was pressed.
         */
        const val TAG_CANCLE = "cancle"
        const val TAG_OPEN = "open"
    }
}

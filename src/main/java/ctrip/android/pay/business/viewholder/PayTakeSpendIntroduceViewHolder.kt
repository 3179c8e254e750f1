/*
 * Shows a payment option's instruction text and an info icon, both taken from financeInfo.
 * initView uses rootView or inflates a layout, finds the two views and copies the instruction and
 * tip strings, then calls loadData(false), which hides the whole container. Later calls to
 * updateView(true) run loadData again to show the text, if any, and to wire the icon to a
 * single-button dialog. Each method first hands its arguments to PatchProxy; when the result is
 * supported, that result replaces the method body.
 */
package ctrip.android.pay.business.viewholder

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.viewholder.IPayBaseViewHolder
import ctrip.android.pay.business.utils.TakeSpendUtils
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.foundation.FoundationContextHolder

class PayTakeSpendIntroduceViewHolder(
    private val activity: FragmentActivity?,
    val financeInfo: FinanceExtendPayWayInformationModel?,
    val rootView: View?
) : IPayBaseViewHolder {

    /**
     * Stays null until initView runs, and loadData returns early while it is null, so updateView
     * before initView changes nothing.
     */
    private var container: View? = null
    private var introduceDesc: TextView? = null
    /**
     * Copied from financeInfo once, in initView; later edits to financeInfo are not seen unless
     * initView runs again.
     */
    private var instructionDesc: String? = null
    private var introduceIcon: SVGImageView? = null
    private var introduceTip: String? = null

    companion object {
        @JvmStatic
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun initView(): View? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false,
                15902, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as View?
        } else {
            // Inflating with a null parent returns a view that is not attached to anything, so the
            // caller must add the returned container itself.
            if (rootView == null) {
                container = LayoutInflater.from(FoundationContextHolder.getContext()).inflate(R.layout.pay_take_spend_introduce_layout, null)
            } else {
                container = rootView
            }
            introduceDesc = container?.findViewById(R.id.pay_introduce_take_spend_desc)
            introduceIcon = container?.findViewById(R.id.pay_introduce_take_spend_info)
            instructionDesc = financeInfo?.instructionDesc
            introduceTip = financeInfo?.introduceTip
            // Starts hidden: with false, loadData sets the container to GONE and stops there.
            loadData(false)
            return container
        }
    }

    private fun loadData(takeSpend: Boolean) {
        // The Boolean is passed to PatchProxy as a byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(arrayOf<Any?>((if (takeSpend) 1 else 0).toByte()), this, changeQuickRedirect, false,
                15903, arrayOf<Class<*>>(Boolean::class.java)).isSupported) {
            return
        }
        if (container == null) {
            return
        }
        // Hiding first means the container is only shown again when there is instruction text. For
        // example, updateView(true) with a blank instructionDesc but a tip still leaves the
        // container GONE, even though the icon inside it is made visible.
        container?.visibility = View.GONE
        if (!takeSpend) {
            return
        }
        if (!instructionDesc.isNullOrBlank()) {
            container?.visibility = View.VISIBLE
            // LinkMovementMethod lets links in the text react to taps.
            introduceDesc?.movementMethod = LinkMovementMethod.getInstance()
            introduceDesc?.text = instructionDesc
        }
        if (!introduceTip.isNullOrBlank()) {
            // The icon is only ever set visible here and never hidden again; its starting
            // visibility comes from the layout.
            introduceIcon?.visibility = View.VISIBLE
            // Both strings are parsed out of the same tip, using the "title" and "desc" keys. The
            // listener captures them, and each call to loadData(true) replaces that listener.
            val title = TakeSpendUtils.getIntroduceTitleOrContent(introduceTip, "title")
            val content = TakeSpendUtils.getIntroduceTitleOrContent(introduceTip, "desc")
            introduceIcon?.setOnClickListener {
                AlertUtils.showSingleButtonWithTitle(activity, title, content, PayResourcesUtil.getString(R.string.pay_yes_i_know), null)
            }
        }
    }

    /**
     * Does nothing; updateView is the only way to change what is shown after initView.
     */
    override fun refreshView() {
    }

    override fun getView(): View? {
        return container
    }

    fun updateView(takeSpend: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>((if (takeSpend) 1 else 0).toByte()), this, changeQuickRedirect, false,
                15904, arrayOf<Class<*>>(Boolean::class.java)).isSupported) {
            return
        }
        loadData(takeSpend)
    }
}

/*
 * Shows an introduction block for the take-spend payment option. initView either reuses the given
 * rootView or inflates a layout, finds the description text and info icon, and reads the
 * instruction and tip strings from financeInfo once. It then hides the block through
 * loadData(false). updateView re-runs loadData with the caller's flag. initView must run first,
 * because loadData does nothing while container is null.
 */
package ctrip.android.pay.view.viewholder

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.viewholder.IPayBaseViewHolder
import ctrip.android.pay.business.utils.TakeSpendUtils
import ctrip.android.pay.foundation.http.model.FinanceExtendPayWayInfo
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.foundation.FoundationContextHolder

class PayTakeSpendIntroduceViewHolderV2(private val activity: FragmentActivity?, val financeInfo: FinanceExtendPayWayInfo?, val rootView: View?) : IPayBaseViewHolder {

    private var container: View? = null
    private var introduceTip:String?=null
    private var instructionDesc:String?=null
    private var introduceDesc:TextView?=null
    private var introduceIcon:SVGImageView?=null

    override fun getView(): View? {
        return container
    }

    override fun initView(): View? {
        if(rootView == null){
            // The layout is inflated without a parent, so the caller has to attach the view
            // returned by initView or getView.
            container = LayoutInflater.from(FoundationContextHolder.getContext()).inflate(R.layout.pay_take_spend_introduce_layout, null)
        }else{
            container = rootView
        }

        introduceDesc = container?.findViewById(R.id.pay_introduce_take_spend_desc)
        introduceIcon = container?.findViewById(R.id.pay_introduce_take_spend_info)
        // These strings are copied once here, so later calls to updateView do not see changes to
        // financeInfo.
        instructionDesc = financeInfo?.instruction
        introduceTip = financeInfo?.instructionTip
        loadData(false)
        return container
    }

    fun updateView(isTakeSpend: Boolean){
        loadData(isTakeSpend)
    }

    private fun loadData(status: Boolean){
        if(container == null){
            return
        }
        // The block is hidden first on every call, so updateView(false) after updateView(true)
        // hides it again. It becomes visible only when status is true and the instruction text is
        // not blank.
        container?.visibility = View.GONE
        if(!status){
            return
        }
        // A null instructionDesc makes the safe call yield null rather than false, so null, empty
        // and blank text all leave the block hidden.
        if(instructionDesc?.isNullOrBlank() == false){
            container?.visibility = View.VISIBLE
            // LinkMovementMethod is set so that link spans inside the instruction text respond to
            // taps.
            introduceDesc?.movementMethod = LinkMovementMethod.getInstance()
            introduceDesc?.text = instructionDesc
        }

        if(introduceTip?.isBlank() == false){
            introduceIcon?.visibility = View.VISIBLE
            // The title and content both come from the same tip string, using the keys "title" and
            // "desc". They are captured by the click listener, and each call replaces the
            // listener. The icon is set up even when the block itself stays hidden.
            val title = TakeSpendUtils.getIntroduceTitleOrContent(introduceTip, "title")
            val content = TakeSpendUtils.getIntroduceTitleOrContent(introduceTip, "desc")
            introduceIcon?.setOnClickListener {
                AlertUtils.showSingleButtonWithTitle(activity,
                        title,
                        content,
                        PayResourcesUtil.getString(R.string.pay_yes_i_know),
                        null)
            }
        }
    }

    override fun refreshView() {

    }
}

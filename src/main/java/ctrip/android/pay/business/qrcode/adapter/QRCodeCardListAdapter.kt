/*
 * Lists the user's QR payment cards in a RecyclerView, followed by one extra row for adding a
 * card. The item count is one more than the list size, so the last position binds the add-card row
 * and every other position binds a card. Each bind resets the title colour, icon alpha, tag
 * visibility and enabled state, because recycled rows may still hold the other row type's state.
 * Clicks go to the shared QRCardItemClickListener.
 */
package ctrip.android.pay.business.qrcode.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.business.R
import ctrip.android.pay.business.qrcode.listener.QRCardItemClickListener
import ctrip.android.pay.business.qrcode.util.setBankLogo
import ctrip.android.pay.foundation.server.model.QRCardInfoModel
import ctrip.android.pay.foundation.util.getColor
import ctrip.android.pay.foundation.util.getDimension
import ctrip.android.pay.foundation.util.getString

class QRCodeCardListAdapter(private var payTypeList: ArrayList<QRCardInfoModel>, private val bankIconUrl: String, private val clickListener: QRCardItemClickListener) :
        RecyclerView.Adapter<QRCodeCardListAdapter.PayTypeItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayTypeItemViewHolder {
        // Because a non-null root is passed, inflate attaches the layout to the new RelativeLayout
        // and returns that wrapper. The holder's itemView is therefore the wrapper, which is full
        // width and DP_50 high.
        return PayTypeItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.pay_bank_card_item_layout, RelativeLayout(parent.context).apply { layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDimension(R.dimen.DP_50).toInt()) }))
    }

    override fun onBindViewHolder(holder: PayTypeItemViewHolder, position: Int) {
        // The index one past the list is the add-card row. With three cards, positions 0 to 2 bind
        // cards and position 3 binds the add row. An empty list shows only that row.
        if (position == payTypeList.size) {
            holder.bindAddCardView()
        } else {
            holder.bindView(payTypeList[position])
        }
    }

    override fun getItemCount(): Int {
        return payTypeList.size + 1
    }

    inner class PayTypeItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val parent: View = itemView.findViewById(R.id.pay_qrcode_card_list_item_rl)
        private val cardTitle = itemView.findViewById<View>(R.id.pay_bank_name_title) as TextView
        private val splitLine = itemView.findViewById<View>(R.id.pay_bank_split_line) as View
        private val bankIcon = itemView.findViewById<View>(R.id.pay_bank_card_icon) as SVGImageView
        private val tagText = itemView.findViewById<View>(R.id.pay_bank_card_tag) as View

        /**
         * Restores every property that bindView changes to the enabled look, so a row last bound
         * to a disabled card shows no tag or faded icon.
         */
        fun bindAddCardView() {
            cardTitle.text = getString(R.string.pay_fast_pay_bind_card)
            splitLine.visibility = View.INVISIBLE
            cardTitle.setTextColor(getColor(R.color.pay_color_4c9ff0))
            bankIcon.setSvgPaintColor(getColor(R.color.pay_color_4c9ff0))
            bankIcon.setSvgSrc(R.raw.pay_add_card_icon, itemView.context)
            splitLine.visibility = View.INVISIBLE
            tagText.visibility = View.INVISIBLE
            bankIcon.alpha = 1f
            parent.isEnabled = true
            parent.setOnClickListener { clickListener.onAddCardClick() }
        }

        fun bindView(model: QRCardInfoModel) {
            // Status 1 greys the title, fades the icon to 0.4 alpha, shows the tag and disables
            // the row, so its click listener does not fire.
            if (model.status == 1) {
                cardTitle.setTextColor(getColor(R.color.pay_color_999999))
                bankIcon.alpha = 0.4f
                tagText.visibility = View.VISIBLE
                parent.isEnabled = false
            } else {
                cardTitle.setTextColor(getColor(R.color.pay_color_333333))
                tagText.visibility = View.INVISIBLE
                bankIcon.alpha = 1f
                parent.isEnabled = true
            }
            cardTitle.text = model.bankItemInfo
            splitLine.visibility = View.VISIBLE
            setBankLogo(itemView.context, model.bankcode, bankIcon, bankIconUrl, model.status)
            parent.setOnClickListener { clickListener.onCardItemClick(model) }
        }
    }
}

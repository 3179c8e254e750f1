/*
 * Shows agreement titles as a vertical list with a drawable divider between rows, and reports
 * which row was tapped. The init block sets up the layout manager, an empty backing list and the
 * divider. setData copies the given items into that list, creates the inner Adapter on its first
 * call and refreshes the rows. The Adapter reads the same list for its row count and titles, and
 * passes the tapped row's position to the listener.
 */
package ctrip.android.pay.business.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.business.R
import ctrip.android.pay.business.viewmodel.AgreementModel.AgreementDTO
import ctrip.android.pay.foundation.util.Views

class PayAgreementRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RecyclerView(context, attrs, defStyle) {
    /**
     * Created in init and never replaced, so setData always updates this same list and the adapter
     * always reads it.
     */
    private var mAgreementList: MutableList<AgreementDTO>? = null
    private var mOnItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    inner class Adapter : RecyclerView.Adapter<Adapter.ItemHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
            val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.pay_agreement_item_layout, parent, false)
            return ItemHolder(itemView)
        }

        override fun onBindViewHolder(holder: ItemHolder, position: Int) {
            // The position comes from RecyclerView and stays below getItemCount, so get() stays in
            // range unless the list changes without a refresh.
            val iTEM = mAgreementList?.get(position)
            if (iTEM != null) {
                holder.tvTitle.setText(iTEM.title)
                // The position is fixed when the row is bound; notifyDataSetChanged in setData
                // rebinds rows, so clicks report the current index.
                holder.itemView.setOnClickListener {
                    // The listener is read when the click happens, so one set after setData still
                    // receives clicks; with no listener the tap is ignored.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener!!.onItemClick(position)
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return if (mAgreementList == null) 0 else mAgreementList!!.size
        }

        inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val imageView: SVGImageView
            val tvTitle: TextView

            init {
                tvTitle = Views.findViewById(itemView, R.id.pay_tv_agreement_title) as TextView
                imageView = Views.findViewById(itemView, R.id.svg_pay_item) as SVGImageView
            }
        }
    }

    //adapter上绑定点击事件
    fun setOnItemClickListener(listener: OnItemClickListener?) {
        mOnItemClickListener = listener
    }

    /**
     * A null argument returns early and keeps the current rows, while an empty list clears them;
     * for example, two rows followed by setData(emptyList()) leaves getItemCount at 0.
     */
    fun setData(discounts: List<AgreementDTO>?) {
        if (discounts == null) {
            return
        }
        if (mAgreementList != null) {
            mAgreementList!!.clear()
        }
        if (mAgreementList != null) {
            mAgreementList!!.addAll(discounts)
        }
        // The adapter is only created here, so before the first setData call the view has no
        // adapter and shows no rows.
        if (adapter == null) {
            this.adapter = Adapter()
        }
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
    }

    init {
        layoutManager = LinearLayoutManager(context)
        mAgreementList = ArrayList()
        var dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // The !! throws if the divider drawable cannot be loaded.
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.pay_type_recyclerview_divider)!!)
        addItemDecoration(dividerItemDecoration)
    }
}

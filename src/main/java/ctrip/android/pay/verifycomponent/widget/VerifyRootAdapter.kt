/*
 * Lists DegradeVerifyItemsModel entries with one row each, showing the item's desc as the title. A
 * tapped row's model goes to the listener set by setItemClick. setNewData replaces the whole list
 * and redraws every row, and only the last row hides its divider. Each method first offers the
 * call to PatchProxy and returns early or returns its result when it reports support.
 */
package ctrip.android.pay.verifycomponent.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.android.pay.verifycomponent.R
import ctrip.android.pay.verifycomponent.model.PayVerifyDataModel

class VerifyRootAdapter: RecyclerView.Adapter<VerifyRootAdapter.ItemViewHolder>(){
    /**
     * This is the adapter's own copy of the items; it stays empty, showing no rows, until
     * setNewData fills it.
     */
    private val mDataList = ArrayList<PayVerifyDataModel.DegradeVerifyItemsModel>()
    private var mListener: ((PayVerifyDataModel.DegradeVerifyItemsModel)-> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(parent, viewType), this, changeQuickRedirect, false, 22040, arrayOf<Class<*>?>(android.view.ViewGroup::class.java, java.lang.Integer.TYPE))
        if (result.isSupported) {
            return result.result as ItemViewHolder
        }
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.pay_verify_adapter_item_view, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 22042, arrayOf<Class<*>?>())
        if (result.isSupported) {
            return result.result as Int
        }
        return mDataList.size
    }

    /**
     * Each call replaces the earlier listener, and null stops tap reporting. Because clicks read
     * the field when they happen, rows that are already bound use the new listener too.
     */
    fun setItemClick(mListener: ((PayVerifyDataModel.DegradeVerifyItemsModel)-> Unit)?){
        this.mListener = mListener
    }

    fun setNewData(list: ArrayList<PayVerifyDataModel.DegradeVerifyItemsModel>){
        if (PatchProxy.proxy(arrayOf<Any?>(list), this, changeQuickRedirect, false, 22043, arrayOf<Class<*>?>(java.util.ArrayList::class.java)).isSupported) {
            return
        }
        // The elements are copied, so the caller's later edits to list stay unseen until the next
        // setNewData. The full refresh redraws every row, including the divider state.
        mDataList.clear()
        mDataList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder, position), this, changeQuickRedirect, false, 22041, arrayOf<Class<*>?>(VerifyRootAdapter.ItemViewHolder::class.java, java.lang.Integer.TYPE)).isSupported) {
            return
        }
        val model = mDataList[position]
        holder.tvVerifyTitle.text = model.desc
        // Both states are set because holders are recycled. With 3 items, position 2 gets GONE
        // while positions 0 and 1 get VISIBLE.
        holder.line.visibility = if (mDataList.size - 1 == position) View.GONE else View.VISIBLE
        // Each handler captures its own row's model, so a tap reports the item bound at that
        // moment.
        holder.mainView.setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any?>(this, model, it), null, changeQuickRedirect, true, 22044, arrayOf(VerifyRootAdapter::class.java, PayVerifyDataModel.DegradeVerifyItemsModel::class.java, android.view.View::class.java)).isSupported) {
                return@setOnClickListener
            }
            mListener?.invoke(model)
        }
    }

    /**
     * The three views are looked up once per holder. Their non-null types mean a layout missing
     * one of these ids throws when the holder is created.
     */
    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val mainView: ConstraintLayout = view.findViewById(R.id.mainView)
        val tvVerifyTitle: TextView = view.findViewById(R.id.tv_verify_title)
        val line: View = view.findViewById(R.id.line)

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}

/*
 * A RecyclerView adapter that shows a list of strings as tappable rows, each converted by
 * CTEmoticon into styled text in a single TextView. setData replaces the whole list and redraws
 * every row. A tap passes the row's current position and string to onItemClickListener and reports
 * a click to mTraceManager, and each time a row is attached to the window a show is reported for
 * it.
 */
package ctrip.base.ui.emoticonkeyboard.input.quickreply

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ctrip.android.commoncomponent.R
import ctrip.base.ui.emoticonkeyboard.EmoticonKeyboardTraceManager
import ctrip.base.ui.emoticonkeyboard.emoticon.CTEmoticon

class QuickReplyAdapter : RecyclerView.Adapter<QuickReplyAdapter.ViewHolder>() {
    /**
     * The adapter's own list: setData copies the items into it, so later changes to the caller's
     * list do not reach the rows.
     */
    private val data: MutableList<String> = ArrayList()
    var mTraceManager: EmoticonKeyboardTraceManager? = null
    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.emoticon_keyboard_quick_reply_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvContent.text = CTEmoticon.convertToSpannableString(holder.tvContent, data[position])
        // The listener is read when the tap happens, not when the row is bound, so a listener set
        // after binding still gets the click.
        holder.tvContent.setOnClickListener {
            val listener = onItemClickListener
            if (listener != null) {
                // The position is looked up at tap time because the row may have moved since
                // binding; NO_POSITION, for example while the item is being removed, drops the
                // tap.
                val adapterPosition = holder.adapterPosition
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }
                mTraceManager?.traceInputPannelSingleQuickReplyClick(adapterPosition)
                listener.onItemClick(it, adapterPosition, data[adapterPosition])
            }
        }
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // This runs on every attach, so a row scrolled off and back on reports another show.
        val adapterPosition = holder.adapterPosition
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return
        }
        this.mTraceManager?.traceInputPannelSingleQuickReplyShow(
            adapterPosition
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setData(emoticonList: List<String>) {
        data.clear()
        data.addAll(emoticonList)
        // Every row is rebound, even ones whose text did not change.
        notifyDataSetChanged()
    }

    fun interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, content: String)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvContent: TextView

        init {
            // The cast needs the root of the item layout to be a TextView; any other root fails
            // here.
            tvContent = itemView as TextView
        }
    }
}

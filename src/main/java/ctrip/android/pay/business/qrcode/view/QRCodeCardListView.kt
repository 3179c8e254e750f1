/*
 * Builds a bottom-anchored panel that lists QR payment cards in a `RecyclerView`. The constructor
 * inflates the layout into the view itself and sets its own `FrameLayout` layout params: 320dp
 * tall when a background is requested, otherwise filling the parent. It then hands `payTypeList`
 * to the adapter and picks a background color. `setCardsData` later appends to that list and
 * notifies the adapter, and the back button shows a dialog by tag.
 */
package ctrip.android.pay.business.qrcode.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ctrip.android.basebusiness.fragment.CtripFragmentUtil
import ctrip.android.pay.business.R
import ctrip.android.pay.business.qrcode.adapter.QRCodeCardListAdapter
import ctrip.android.pay.business.qrcode.listener.QRCardItemClickListener
import ctrip.android.pay.foundation.server.model.QRCardInfoModel
import ctrip.android.pay.foundation.util.getColor
import ctrip.foundation.util.DeviceUtil

class QRCodeCardListView : RelativeLayout {
    /**
     * These lazy lookups must run only after the constructor has inflated the layout, or
     * `findViewById` finds nothing.
     */
    val bankListView: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.pay_qrcode_card_list_view)
    }
    val backBtn: View by lazy {
        findViewById<View>(R.id.pay_qrcode_card_list_back_btn)
    }

    /**
     * This list is passed to the adapter at construction, and `setCardsData` changes this same
     * instance in place.
     */
    var payTypeList: ArrayList<QRCardInfoModel> = arrayListOf()
    var adapter : QRCodeCardListAdapter

    constructor(context: Context, bankIconUrl : String, clickListener : QRCardItemClickListener, hasBackground: Boolean = true) : super(context) {
        adapter = QRCodeCardListAdapter(payTypeList, bankIconUrl, clickListener)
        val view = LayoutInflater.from(context).inflate(R.layout.pay_qrcode_card_list_layout, this)
        val height = if (hasBackground) DeviceUtil.getPixelFromDip(320f) else ViewGroup.LayoutParams.MATCH_PARENT
        // The gravity set on these `FrameLayout` params puts the panel at the bottom center when
        // its parent honors `FrameLayout` params.
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        this.layoutParams = layoutParams
        bankListView.adapter = adapter
        bankListView.layoutManager = LinearLayoutManager(context)
        if(hasBackground){
            view.setBackgroundColor(getColor(R.color.pay_color_f6f6f8))
        }else{
            view.setBackgroundColor(getColor(R.color.white))
        }
        backBtn.setOnClickListener {
            // Casting `context` to `FragmentActivity` throws `ClassCastException` if the view was
            // built with any other context.
            CtripFragmentUtil.showDialog(((context) as FragmentActivity).supportFragmentManager, "TAG_QRCODE_BANK_LIST_DIALOG")
        }
    }

    /**
     * Appends without clearing, so calling this twice with the same list shows each card twice.
     */
    fun setCardsData(list: List<QRCardInfoModel>) {
        payTypeList.addAll(list)
        adapter.notifyDataSetChanged()
    }
}

/*
 * Inflates a layout containing a PayTypeRecyclerView into this LinearLayout and then acts as a
 * thin front for it. Data, selection-clearing, default-selection and divider calls go straight to
 * the recycler view. The recycler's item events flow back out through a single
 * PayTypeClickAdapter, which is set separately. The recycler listener is attached once in init and
 * reads the adapter field on every event, so an adapter set later still receives later events.
 */
package ctrip.android.pay.view.viewmodel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import ctrip.android.pay.R
import ctrip.android.pay.business.viewmodel.PayTypeModel
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.view.RoundLinearLayout
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayTypeRecyclerView
import ctrip.android.pay.view.utils.PayPageEnum

/**
 *  支付方式列表view
 */
class PayTypeLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    /**
     * Stays null until setOnItemClickListener runs; events before then are dropped, and
     * interception answers false.
     */
    private var mOnItemClickListener: PayTypeClickAdapter? = null
    lateinit var payTypeView: View
    lateinit var  ptRecyclerView: PayTypeRecyclerView

    interface OnPayTypeItemClickListener {
        fun onClick(view: View?, payTypeModel: PayTypeModel?)
    }

    init {
        // Passing this as the root attaches the inflated views to this layout, so payTypeView is
        // this layout and later findViewById calls search its children.
        payTypeView = LayoutInflater.from(context).inflate(R.layout.payv2_type_linearlayout_v2, this)
        ptRecyclerView = payTypeView.findViewById<PayTypeRecyclerView>(R.id.payv2_rv_type_recyclerview)!!
        initListener()
    }

    private fun initListener () {
        ptRecyclerView.setPayTypeClickListener(object : PayTypeRecyclerView.OnPayTypeRecyclerListener {
            override fun onItemClick(parent: RecyclerView, view: View, position: Int, payTypeModel: PayTypeModel?) {
                mOnItemClickListener?.onItemClick(view, payTypeModel)
            }

            override fun needInterceptClickItem(position: Int, payTypeModel: PayTypeModel?): Boolean {
                // Without an adapter, clicks are never intercepted and the recycler handles them
                // normally.
                return mOnItemClickListener?.needInterceptClickItem(position, payTypeModel) ?: false
            }

            override fun onDiscountUpdate(view: View, payTypeModel: PayTypeModel?) {
                mOnItemClickListener?.onDiscountUpdate(view, payTypeModel)
            }

            override fun onRuleCilck(view: View, payTypeModel: PayTypeModel?) {
                mOnItemClickListener?.onRuleCilck(view, payTypeModel)
            }
        })
    }

    fun setData(payTypeModel: List<PayTypeModel>?, mCacheBean: PaymentCacheBean?, fragmentManager: FragmentManager? = null, pageEnum : PayPageEnum = PayPageEnum.HOME) {
        ptRecyclerView.setDatas(payTypeModel, mCacheBean, fragmentManager, pageEnum)
    }

    fun clearSelectState() {
        ptRecyclerView.clearSelectState()
    }

    fun setOnItemClickListener(listener: PayTypeClickAdapter) {
        mOnItemClickListener = listener
    }

    fun setDefaultSelectFlag(first: Boolean = false) {
        ptRecyclerView.defaultSelectFlag(first)
    }

    fun setRadius(radius: Float = 15F) {
        // Throws if the layout lacks this id, because the nullable lookup is cast to a non-null
        // type.
        val mroundLayout = payTypeView.findViewById<RoundLinearLayout?>(R.id.payv2_round_layout) as RoundLinearLayout
        // The radius is given in dp; the default of 15 becomes dp2px(15) pixels.
        val radiusVal = ViewUtil.dp2px(radius).toFloat()
        // The converted radius goes into the first two arguments, and -1 goes into the last two.
        mroundLayout.setRadius(radiusVal, radiusVal, -1F, -1F)
    }

    fun setFullDivider(itemType: Int = 0) {
        ptRecyclerView.setDivider(itemType)
    }
}

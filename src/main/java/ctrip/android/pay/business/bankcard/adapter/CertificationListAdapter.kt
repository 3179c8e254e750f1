/*
 * Shows a RecyclerView list of ID-card types, each row displaying the type name and a check icon
 * when its iDCardType equals that of the current selection. The list and context are fixed at
 * construction, while the selection can be replaced later through setSelectCard, which redraws
 * every row. Row taps go to an optional IPayIDTypeOnItemClickCallback with the tapped model and
 * its position. Each overridden method first asks the Robust PatchProxy whether a redirect handles
 * the call and, if so, returns that result instead of running its own body.
 */
package ctrip.android.pay.business.bankcard.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.callback.IPayIDTypeOnItemClickCallback
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel
import ctrip.android.pay.foundation.util.PayResourcesUtil

class CertificationListAdapter(idCardChildModelList: List<IDCardChildModel?>?, context: Context?,
                               selectCardModel: IDCardChildModel?, ) :
    RecyclerView.Adapter<CertificationListAdapter.CertificationViewHolder?>() {
    /**
     * Held as given; entries may be null, and a null list yields zero rows.
     */
    private val mIdCardChildModelList: List<IDCardChildModel?>?
    private val mContext: Context?
    private var mItemClickListener: IPayIDTypeOnItemClickCallback? = null
    /**
     * Selection is compared by iDCardType only, so a different object with the same type counts as
     * selected.
     */
    private var mSelectCardModel: IDCardChildModel? = null

    init {
        mIdCardChildModelList = idCardChildModelList
        mContext = context
        mSelectCardModel = selectCardModel
    }

    /**
     * May be set after rows are bound: the click lambda reads this field at tap time, so earlier
     * rows also reach the latest listener.
     */
    fun setOnItemClickListener(listener: IPayIDTypeOnItemClickCallback?) {
        mItemClickListener = listener
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup,
                                    viewType: Int): CertificationViewHolder {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(viewGroup, Integer.valueOf(viewType)),
            this,
            changeQuickRedirect,
            false, 13372,
            arrayOf<Class<*>?>(ViewGroup::class.java, Int::class.javaPrimitiveType)
        )
        if (result.isSupported) {
            return result.result as CertificationViewHolder
        }
        // Inflated with attachToRoot false so the RecyclerView attaches the row view itself.
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.pay_certification_select_item_layout, viewGroup, false)
        return CertificationViewHolder(view)
    }

    override fun onBindViewHolder(certificationViewHolder: CertificationViewHolder, position: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(certificationViewHolder, Integer.valueOf(position)), this,
                changeQuickRedirect, false, 13373,
                arrayOf<Class<*>?>(CertificationViewHolder::class.java, Int::class.javaPrimitiveType)
            ).isSupported
        ) {
            return
        }
        val model = if (mIdCardChildModelList != null) mIdCardChildModelList[position] else null
        certificationViewHolder.payTvCardName.text = model?.idCardName
        // When both the row model and the selection are null, both sides are null and compare
        // equal, so the row shows as checked.
        if (model?.iDCardType == mSelectCardModel?.iDCardType) {
            certificationViewHolder.paySvgChecked.setSvgPaintColor(PayResourcesUtil.getColor(R.color.pay_color_0086f6))
            certificationViewHolder.paySvgChecked.setSvgSrc(R.raw.pay_idcard_select, mContext)
            certificationViewHolder.paySvgChecked.visibility = View.VISIBLE
        } else {
            certificationViewHolder.paySvgChecked.visibility = View.GONE
        }
        // The lambda captures the position it was bound with and hands the listener the list entry
        // at that position, which may be null.
        certificationViewHolder.itemView.setOnClickListener { if (mItemClickListener != null) {
            mItemClickListener!!.onItemClick(if (mIdCardChildModelList != null) mIdCardChildModelList[position] else null, position) } }
    }

    override fun getItemCount(): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 13374,
            arrayOf<Class<*>?>()
        )
        if (result.isSupported) {
            return result.result as Int
        }
        return if (mIdCardChildModelList != null) mIdCardChildModelList.size else 0
    }

    fun setSelectCard(selectModel: IDCardChildModel?) {
        if (PatchProxy.proxy(arrayOf<Any?>(selectModel), this, changeQuickRedirect, false, 13375,
                arrayOf<Class<*>>(IDCardChildModel::class.java)
            ).isSupported
        ) {
            return
        }
        // Only a change of iDCardType replaces the selection and refreshes all rows; a model with
        // the same type keeps the old object.
        if (mSelectCardModel?.iDCardType != selectModel?.iDCardType) {
            mSelectCardModel = selectModel
            notifyDataSetChanged()
        }
    }

    /**
     * Looks up the name text view and check icon once per inflated row; their setters also pass
     * through PatchProxy before storing.
     */
    class CertificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var payTvCardName: TextView = itemView.findViewById<View>(R.id.pay_tv_idcard_name) as TextView
            set(tvCardName) {
                if (PatchProxy.proxy(arrayOf<Any>(tvCardName), this, changeQuickRedirect, false,
                        13379, arrayOf<Class<*>>(TextView::class.java)
                    ).isSupported
                ) {
                    return
                }
                field = tvCardName
            }

        var paySvgChecked: SVGImageView = itemView.findViewById<View>(R.id.pay_svg_idcard) as SVGImageView
            set(svgChecked) {
                if (PatchProxy.proxy(arrayOf<Any>(svgChecked), this, changeQuickRedirect, false, 13380,
                        arrayOf<Class<*>>(SVGImageView::class.java)
                    ).isSupported
                ) {
                    return
                }
                field = svgChecked
            }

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

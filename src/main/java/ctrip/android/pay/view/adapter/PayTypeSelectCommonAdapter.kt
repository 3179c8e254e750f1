/*
 * Styles a PaySelectInfoBar as an inset card row for one credit-card item and provides a base
 * RecyclerView adapter for pay-type selection lists. The adapter also holds the order context and
 * the sizing constants its rows share. Subclasses supply view holders, typically a
 * PayTypeViewHolder, and pass its infoBar and the card model to bindCardInfo. bindCardInfo reads
 * the selected pay info from cacheBean when it marks a row as selected.
 */
package ctrip.android.pay.view.adapter

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import ctrip.android.basebusiness.utils.DensityUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.viewmodel.PayInfoModel
import ctrip.android.pay.foundation.util.getDimensionPixelSize
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.view.PaySelectInfoBar
import ctrip.foundation.FoundationContextHolder
import com.lantalio.spider.pay.cache.PayOrderContext

abstract class PayTypeSelectCommonAdapter<T : RecyclerView.ViewHolder>(
    val cacheBean: PayOrderContext
) : RecyclerView.Adapter<T>() {
    /**
     * These values are computed once, when the companion is first loaded, so
     * FoundationContextHolder.context must already be set by then. The dp values are converted to
     * pixels for the current screen density.
     */
    companion object {
        val baseType: Int = 0
        var defaultType = 1 shl 0
            private set
        private val cardMargin: Int = DensityUtil.dp2px(10f)
        private val cardPaddingVertical: Int = DensityUtil.dp2px(8f)
        val itemPaddingHorizontal: Int = FoundationContextHolder.context.resources
            .getDimensionPixelSize(R.dimen.pay_type_select_item_third_padding_horizontal)

        val itemMinHeight: Int = FoundationContextHolder.context.resources
            .getDimensionPixelSize(R.dimen.pay_type_select_item_min_height)

        private val thirdLabelWidth: Int = getDimensionPixelSize(
            R.dimen.pay_type_select_item_third_label_width
        )
        val labelWidth: Int = getDimensionPixelSize(
            R.dimen.pay_type_select_item_third_label_width
        )
    }
    /**
     * Every call on bar is null-safe, so a null bar does nothing beyond building the model. Only
     * check == true selects the row; false or null leaves the selection untouched. New
     * LayoutParams replace whatever the bar had before, giving it full width, wrapped height and
     * 10dp side margins.
     */
    protected fun bindCardInfo(
        bar: PaySelectInfoBar?,
        cardViewItemModel: CreditCardViewItemModel,
        sendInfo: Boolean,
        check: Boolean?
    ) {
        val model =
            PayInfoModel(2, cardViewItemModel, cardViewItemModel.brandId)
        bar?.updatePayTypeInfo(model, cacheBean, sendInfo, false)
        bar?.setHasChange(false)
        if (check == true) {
            bar?.setSelectImage()
            bar?.setSelectPayType(this.cacheBean.selectedPayInfo, model)
        }
        bar?.setPadding(
            itemPaddingHorizontal, cardPaddingVertical,
            itemPaddingHorizontal, cardPaddingVertical
        )
        bar?.iconLayoutType = 4098
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        lp.setMargins(cardMargin, 0, cardMargin, 0)
        bar?.labelWidth = labelWidth
        bar?.layoutParams = lp
        bar?.minimumHeight = itemMinHeight
    }
    /**
     * infoBar is looked up once, at construction, and is null when the item layout has no
     * pay_card_infobar view.
     */
    open class PayTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var infoBar: PaySelectInfoBar?
            private set
        init {
            infoBar = itemView.findViewById(R.id.pay_card_infobar)
        }
    }

    /**
     * cardView is the whole item view, not a child found inside it.
     */
    class AddCardViewHolder(itemView: View) : PayTypeViewHolder(itemView) {
        var cardView: View
            private set
        init {
            cardView = itemView
        }
    }
}

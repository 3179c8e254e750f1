/*
 * Fills a centred list dialog shown when the balance is not enough. The rows are an optional
 * take-spend entry, a change-payment-type entry and an exit entry. Each row is a ContainerModel
 * carrying a tag from the companion object. All rows share the one click listener passed in and
 * differ only by tag. The parent's initContainerItems receives the finished list.
 */
package ctrip.android.pay.view.commonview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.utils.TakeSpendUtilsV2

class PayBalanceNotEnoughChoiceView @JvmOverloads
constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : PayCenterListDialog(context, attrs, defStyleAttr) {
    init {
        // Full width minus 30dp on each side, centred, with height wrapping the content.
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER).apply {
            leftMargin = ViewUtil.dp2px(30f)
            rightMargin = ViewUtil.dp2px(30f)
        }
    }


    // Shorthand overload that builds a row with isBottom set to false.
    private fun buildContainerModel(tag: Int, mainText: String?, secondaryText: String?, clickListener: OnClickListener?): ContainerModel {
        return buildContainerModel(tag, mainText, secondaryText, false, clickListener)
    }

    private fun buildContainerModel(tag: Int, mainText: String?, secondaryText: String?, isBottom: Boolean, clickListener: OnClickListener?): ContainerModel {
        val model = ContainerModel()
        model.tag = tag
        model.mainText = mainText
        model.secondaryText = secondaryText
        model.clickListener = clickListener
        model.isBottom = isBottom
        return model
    }

    fun setViewConten(cacheBean: PaymentCacheBean?, hasTakeSpend: Boolean, clickListener: OnClickListener?, title: String?) {
        // A null or blank title falls back to the default not-enough title string.
        if (title == null || title.isBlank()) {
            setTitleText(PayResourcesUtil.getString(R.string.payV2_card_not_enough_title))
        } else {
            setTitleText(title)
        }
        val items = ArrayList<ContainerModel>()
        // The take-spend row is added only when hasTakeSpend is true. Its name is formatted into
        // the item string, and its secondary text falls back to "" when the cache bean or the text
        // lookup is null.
        if (hasTakeSpend) {
            items.add(buildContainerModel(takespendTags,
                    String.format(resources.getString(R.string.payV2_card_not_enough_item_takespend), TakeSpendUtilsV2.getTakeSpendName(cacheBean)),
                    cacheBean?.getStringFromTextList("31000308-2") ?: "",
                    clickListener))
        }
        items.add(buildContainerModel(changPaytypeTags, resources.getString(R.string.pay_change_pay_type), "", clickListener))
        // Only the exit row is built with isBottom true, and it is always added last.
        items.add(buildContainerModel(exitTags, resources.getString(R.string.payV2_card_not_enough_item_close), "", true, clickListener))
        initContainerItems(items)
    }

    // These tag values are set on the rows so the shared listener can tell them apart.
    companion object {
        val takespendTags = 1
        val wechatHelpTags = 2
        val changPaytypeTags = 3
        val exitTags = 4
    }
}

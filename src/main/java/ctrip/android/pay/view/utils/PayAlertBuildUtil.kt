/*
 * Shows a prompt dialog with the title as its message and two bold items: one to update the card
 * and one to choose another payment method. Tapping either item closes the dialog, then runs the
 * matching optional callback.
 */
package ctrip.android.pay.view.utils

import android.graphics.Typeface
import android.text.style.StyleSpan
import androidx.fragment.app.FragmentManager
import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.view.PromptDialog

/**
 * 更新卡弹框：更新卡或更换支付方式
 * @param fm FragmentManager?
 * @param title String?
 * @param updateCallback Function0<Unit>?
 * @param changePaywayCallback Function0<Unit>?
 */
fun showUpdateCardAlert(
    fm: FragmentManager?,
    title: CharSequence?, updateCallback: (() -> Unit)?, changePaywayCallback: (() -> Unit)? = null
) {
    // Without a FragmentManager no dialog is shown, and neither callback ever runs.
    if (fm == null) return
    // The items array and the colors array are read by position. The first item gets the given
    // color and the second gets null.
    PromptDialog.Builder(fm)
        .setMessage(title)
        .setItems(
            arrayOf(
                CharsHelper.MultiSpanBuilder().
                appendAppearance(PayResourcesUtil.getString(R.string.pay_card_btn_update), R.style.pay_text_ffffff_bold).build(),
                CharsHelper.MultiSpanBuilder().
                append(PayResourcesUtil.getString(R.string.payV2_front_choice_other_page), StyleSpan(Typeface.BOLD)).build()
            ), arrayOf<Int?>(
                PayResourcesUtil.getColor(R.color.pay_color_0086f6),
                null
            )
        ) { di, index ->
            di.dismiss()
            when (index) {
                0 -> { // 更新卡
                    updateCallback?.invoke()
                }
                1 -> { // 修改支付方式
                    changePaywayCallback?.invoke()
                }
            }
        }.show()
}

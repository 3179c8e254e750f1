/*
 * Restyles SmsButton as a secondary button with a 13dp label, a transparent background and a label
 * color that follows its enabled state. The enableListener set in init toggles the text view's
 * enabled flag. It picks the theme's primary verify color when enabled and gray when disabled.
 */
package ctrip.android.pay.business.risk.verify.sms

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.business.R
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper
import ctrip.android.pay.foundation.util.PayResourcesUtil

class SecondarySmsView @SuppressLint("ResourceType") @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : SmsButton(context, attrs, defStyle) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    init {
        // The label is 13dp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        // A color value of 0 is fully transparent, so no background shows behind the label.
        setBackgroundColor(0)
        enableListener = listener@{ enable ->
            if (PatchProxy.proxy(arrayOf<Any?>(this, enable), null,
                    changeQuickRedirect, true, 15050,
                    arrayOf<Class<*>?>(SecondarySmsView::class.java, Boolean::class.javaPrimitiveType)).isSupported) {
                return@listener
            }

            textView.isEnabled = enable
            textView.setTextColor(if (enable) CodeBasedThemeHelper.verifyPasswordPrimary else PayResourcesUtil.getColor(R.color.pay_color_999999))
        }
    }
}

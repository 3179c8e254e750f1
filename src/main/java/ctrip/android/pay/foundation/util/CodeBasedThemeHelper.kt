/*
 * Turns abstract theme attribute codes and text style codes into concrete resource ids, based on
 * the current sTheme. Callers pass an ATTR_ code to getResId or a TEXT_STYLE_ code to getStyleId.
 * Under THEME_COMMON each known code maps to a fixed color, drawable or style id, and every other
 * case returns a fallback id. sTheme is a mutable static read on every lookup, so changing it
 * affects all later calls. THEME_COMMON is the only theme value defined here.
 */
package ctrip.android.pay.foundation.util

import com.meituan.robust.ChangeQuickRedirect

import ctrip.android.pay.foundation.R

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * code based 换肤
 */
object CodeBasedThemeHelper {
    /**
     * These codes are inputs to getResId. They reuse the same small integers as the TEXT_STYLE_
     * codes, so each set must go to its own lookup method.
     */
    const val ATTR_PAY_COLOR_PRIMARY = 1
    const val ATTR_PAY_COLOR_PRIMARY_BRIGHT = 2
    const val ATTR_PAY_COLOR_TITLE_BG = 3
    const val ATTR_PAY_COLOR_TITLE = 4
    const val ATTR_PAY_COLOR_NORMAL = 5
    const val ATTR_PAY_DRAWABLE_BACK = 6
    const val ATTR_PAY_COLOR_PRIMARY_GRADIENT = 7


    /**
     * These codes are inputs to getStyleId, numbered 1 to 15. The branches in getStyleId match
     * them by value, so their order there does not matter.
     */
    const val TEXT_STYLE_13_WALLET_AMOUNT = 1
    const val TEXT_STYLE_14_WALLET_AMOUNT = 2
    const val TEXT_STYLE_16_WALLET_AMOUNT = 3
    const val TEXT_STYLE_17_WALLET_AMOUNT = 4
    const val TEXT_STYLE_14_NORMAL = 5
    const val TEXT_STYLE_15_NORMAL = 6
    const val TEXT_STYLE_16_NORMAL = 7
    const val TEXT_STYLE_18_TITLE = 8
    const val TEXT_STYLE_10_PRIMARY = 9
    const val TEXT_STYLE_12_PRIMARY = 10
    const val TEXT_STYLE_14_PRIMARY = 11
    const val TEXT_STYLE_15_PRIMARY = 12
    const val TEXT_STYLE_20_PRIMARY = 13
    const val TEXT_STYLE_22_PRIMARY = 14
    const val TEXT_STYLE_12_EXPIREDATE = 15

    /**
     * This is the only theme value that getResId and getStyleId branch on.
     */
    const val THEME_COMMON = 1

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Both values are evaluated once, when the object is first accessed, through
     * PayResourcesUtil.getColor. They start from the same color resource, and any caller can
     * reassign them.
     */
    var setPasswordPrimary = PayResourcesUtil.getColor(R.color.pay_color_0086f6)
    var verifyPasswordPrimary = PayResourcesUtil.getColor(R.color.pay_color_0086f6)

    @JvmField
    var sTheme = THEME_COMMON


    /**
     * The returned id's type depends on the code. ATTR_PAY_DRAWABLE_BACK and
     * ATTR_PAY_COLOR_PRIMARY_GRADIENT return drawable ids, and the others return color ids.
     * Example: getResId(ATTR_PAY_COLOR_TITLE_BG) gives R.color.pay_color_19a0f0, while getResId(8)
     * falls through to R.color.pay_color_ffffff.
     */
    @JvmStatic
    fun getResId(attrResId: Int): Int {
        if (sTheme == THEME_COMMON){
            when(attrResId){
                ATTR_PAY_COLOR_PRIMARY ->{
                    return R.color.pay_color_ff9913
                }
                ATTR_PAY_COLOR_PRIMARY_BRIGHT ->{
                    return R.color.pay_color_ffc49d
                }
                ATTR_PAY_COLOR_TITLE_BG ->{
                    return R.color.pay_color_19a0f0
                }
                ATTR_PAY_COLOR_TITLE ->{
                    return R.color.color_fefefe
                }
                ATTR_PAY_COLOR_NORMAL ->{
                    return R.color.pay_color_099fde
                }
                ATTR_PAY_DRAWABLE_BACK ->{
                    return R.drawable.common_btn_back_arrow
                }
                ATTR_PAY_COLOR_PRIMARY_GRADIENT ->{
                    return R.drawable.pay_btn_finish_shape
                }

            }
        }
        // This is the fallback for an unknown code or any theme other than THEME_COMMON. It is a
        // color id even when a drawable code was requested.
        return R.color.pay_color_ffffff
    }

    /**
     * Example: TEXT_STYLE_12_EXPIREDATE (15) gives R.style.pay_text_12_0086F6, while 0 or 16 gets
     * the fallback style.
     */
    @JvmStatic
    fun getStyleId(styleResId: Int): Int{
        //common theme by default
        if (sTheme == THEME_COMMON) {
            when (styleResId) {
                TEXT_STYLE_13_WALLET_AMOUNT -> {
                    return R.style.pay_text_13_wallet_amount_color
                }
                TEXT_STYLE_14_NORMAL -> {
                    return R.style.pay_text_14_normal_color
                }
                TEXT_STYLE_16_WALLET_AMOUNT -> {
                    return R.style.pay_text_16_wallet_amount_color
                }
                TEXT_STYLE_10_PRIMARY -> {
                    return R.style.pay_text_10_primary_color
                }
                TEXT_STYLE_12_PRIMARY -> {
                    return R.style.pay_text_12_primary_color
                }
                TEXT_STYLE_14_PRIMARY -> {
                    return R.style.pay_text_14_primary_color
                }
                TEXT_STYLE_15_PRIMARY -> {
                    return R.style.pay_text_15_primary_color
                }
                TEXT_STYLE_20_PRIMARY -> {
                    return R.style.pay_text_20_primary_color
                }
                TEXT_STYLE_22_PRIMARY -> {
                    return R.style.pay_text_22_primary_color
                }
                TEXT_STYLE_14_WALLET_AMOUNT -> {
                    return R.style.pay_text_14_wallet_amount_color
                }
                TEXT_STYLE_17_WALLET_AMOUNT -> {
                    return R.style.pay_text_17_wallet_amount_color
                }
                TEXT_STYLE_15_NORMAL -> {
                    return R.style.pay_text_15_normal_color
                }
                TEXT_STYLE_18_TITLE -> {
                    return R.style.pay_text_18_title_color
                }
                TEXT_STYLE_16_NORMAL -> {
                    return R.style.pay_text_16_normal_color
                }
                TEXT_STYLE_12_EXPIREDATE -> {
                    return R.style.pay_text_12_0086F6
                }
            }
        }
        // Returned for any unmatched code and for every theme other than THEME_COMMON.
        return R.style.pay_text_18_title_color_flight
    }

    /**
     * Both button background getters return fixed drawables and ignore sTheme.
     */
    @JvmStatic
    fun getCircleButtonBackgroundId(): Int {
        return R.drawable.pay_corner_white_bg_with_border
    }

    @JvmStatic
    fun getButtonBackgroundId(): Int {
        return R.drawable.pay_btn_submit_selector
    }

}

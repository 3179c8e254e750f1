/*
 * Maps bank and card-scheme codes to bundled logo resources and wraps them in PayLogo objects for
 * display. A fixed ArrayMap is filled once in the object's init block and only read afterwards.
 * findLogoResId looks a code up with a caller default, and makePayLogo turns the id into a
 * PayLogo. isSVG decides from the resource's type name whether the id is a raw asset or an
 * ordinary drawable.
 */
package ctrip.android.pay.business.utils

import android.content.res.Resources
import android.util.ArrayMap
import androidx.annotation.DrawableRes
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.business.R
import ctrip.android.pay.business.viewmodel.PayLogo
import ctrip.foundation.FoundationContextHolder
import kotlin.jvm.JvmOverloads

/**
 *  classify: [LocalCardMapping]
 *  description: get logo resource id by bank code.
 */

object LocalCardMapping {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    /**
     * Keys are exact, case-sensitive codes, so "icbc" finds nothing; values are either R.raw ids,
     * treated as SVG, or R.drawable ids, treated as PNG.
     */
    private val CARD_MAP = ArrayMap<String, Int>()

    @JvmOverloads
    fun findLogoResId(bankCode: String?, defaultId: Int = -1): Int {
        val result = PatchProxy.proxy(arrayOf(bankCode, Integer.valueOf(defaultId)), this, changeQuickRedirect, false, 15373, arrayOf(String::class.java, Int::class.javaPrimitiveType))
        if (result.isSupported) return result.result as Int
        var iResult: Int
        // A null or unmapped code both yield defaultId, which is -1 unless the caller passes
        // another value.
        if (bankCode == null) {
            iResult = defaultId
        } else {
            iResult = if (CARD_MAP[bankCode] != null) {
                CARD_MAP[bankCode]!!
            } else {
                defaultId
            }
        }
        return iResult
    }

    @JvmOverloads
    fun makePayLogo(bankCode: String?, defaultResId: Int? = null): PayLogo? {
        val result = PatchProxy.proxy(arrayOf(bankCode, defaultResId), this, changeQuickRedirect, false, 15376, arrayOf(String::class.java, Integer::class.java))
        if (result.isSupported) return result.result as PayLogo?
        val resId: Int = findLogoResId(bankCode)
        // findLogoResId is called with its -1 default, so -1 means a null or unmapped code. Then a
        // null defaultResId gives null, and any non-null one gives a PayLogo showing the shared
        // bank-default PNG, whatever its value.
        return if (resId == -1) {
            defaultResId?.run {
                PayLogo().let {
                    it.pngResId = R.drawable.pay_ico_bank_default
                    it
                }
            }
        } else PayLogo().let again@{
            // For example, "ICBC" maps to a raw id, so it gets svgResId plus a colour from
            // CardIconUtil; "GDB" maps to a drawable id and only sets pngResId.
            if (isSVG(resId)) {
                it.svgResId = resId
                it.svgColor = CardIconUtil.getBankLogoSvgColor(resId, FoundationContextHolder.context)
            } else {
                it.pngResId = resId
            }
            return@again it
        }
    }

    fun isSVG(@DrawableRes id: Int): Boolean {
        val result = PatchProxy.proxy(
            arrayOf(id),
            this,
            changeQuickRedirect,
            false,
            15375,
            arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
        )
        if (result.isSupported) return result.result as Boolean
        var typeName = ""
        return try {
            // Raw-typed resources count as SVG; an id the resources cannot find throws
            // NotFoundException, which is caught and counts as not SVG.
            typeName = FoundationContextHolder.context.resources.getResourceTypeName(id)
            "raw" == typeName
        } catch (e: Resources.NotFoundException) {
            false
        }
    }

    init {
        CARD_MAP["ICBC"] = R.raw.pay_ico_bank_icbc
        CARD_MAP["ABC"] = R.raw.pay_ico_bank_abc
        CARD_MAP["BOC"] = R.raw.pay_ico_bank_boc
        CARD_MAP["CCB"] = R.raw.pay_ico_bank_ccb
        CARD_MAP["BOCOM"] = R.raw.pay_ico_bank_comm
        CARD_MAP["PSBC"] = R.raw.pay_ico_bank_psbc
        CARD_MAP["GDB"] = R.drawable.pay_ico_bank_gdb
        CARD_MAP["CITIC"] = R.raw.pay_ico_bank_citic
        CARD_MAP["CMBC"] = R.drawable.pay_ico_bank_cmbc
        CARD_MAP["CIB"] = R.raw.pay_ico_bank_cib
        CARD_MAP["CEB"] = R.drawable.pay_ico_bank_ceb
        CARD_MAP["PAB"] = R.drawable.pay_ico_bank_spabank
        CARD_MAP["SHBANK"] = R.drawable.pay_ico_bank_shbank
        CARD_MAP["HXB"] = R.raw.pay_ico_bank_hxb
        CARD_MAP["NJCB"] = R.raw.pay_ico_bank_njcb
        CARD_MAP["BOB"] = R.raw.pay_ico_bank_bjbank
        CARD_MAP["CMB"] = R.raw.pay_ico_bank_cmb
        CARD_MAP["SPDB"] = R.raw.pay_ico_bank_spdb
        CARD_MAP["SCB"] = R.drawable.pay_ico_bank_scb
        CARD_MAP["MC"] = R.drawable.pay_ico_bank_master
        CARD_MAP["VISA"] = R.drawable.pay_ico_bank_visa
        CARD_MAP["AMEX"] = R.drawable.pay_ico_bank_ae
        CARD_MAP["DINERS"] = R.raw.pay_ico_bank_dc
        CARD_MAP["JCB"] = R.drawable.pay_ico_bank_jcb
        CARD_MAP["UNIONPAY"] = R.drawable.pay_ico_bank_union
        CARD_MAP["CITYBANK"] = R.drawable.pay_ico_bank_hqbank // 花旗
        CARD_MAP["FLASH_TRAVEL"] = R.drawable.pay_qrcode_bank_card_icon_flash_travel
    }
}

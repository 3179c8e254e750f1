package ctrip.android.pay.business.utils

/**
 * Maps a bank code to the bank's bundled logo (through LocalCardMapping, like BankLogoHelper).
 */
class BankCodeMapper {

    companion object {
        /** The bundled logo of the bank, or -1 when there is none. */
        fun getBankLogoRes(bankCode: String?): Int = LocalCardMapping.findLogoResId(bankCode)

        /** Whether the logo resource is an SVG (raw) resource. */
        fun isSvgLogo(resId: Int): Boolean = LocalCardMapping.isSVG(resId)
    }
}

package ctrip.android.pay.business.utils

/**
 * Bank logos bundled with the app, looked up by bank code through LocalCardMapping.
 */
class BankLogoHelper {

    companion object {
        /** The bundled logo of the bank, or -1 when there is none. */
        fun getBankLogoResId(bankCode: String?): Int = LocalCardMapping.findLogoResId(bankCode)

        /** Whether the logo resource is an SVG (raw) resource rather than a PNG drawable. */
        fun isSvgLogo(resId: Int): Boolean = LocalCardMapping.isSVG(resId)
    }
}

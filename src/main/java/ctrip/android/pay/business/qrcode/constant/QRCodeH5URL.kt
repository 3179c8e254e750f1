/*
 * Builds the wallet's web page addresses for QR code flows by appending fixed paths to a host
 * prefix chosen from Env. The prefix and every address are computed once, when the object is first
 * initialised. They keep the environment that was in effect at that moment.
 */
package ctrip.android.pay.business.qrcode.constant

import ctrip.android.basebusiness.env.Env

object QRCodeH5URL {
    private const val PRO = "https://secure.pay.example"
    private const val BAO_LEI = "https://10.8.198.11"
    private const val FAT = "https://secure.fat18.qa.corp.example"
    private const val FAT_2 = "https://secure.java.fat103.qa.corp.example"
    private val URL_PREFIX_2 = if (Env.isProEnv()) {
        PRO
    } else {
        FAT_2
    }

    /**
     * Production resolves to PRO, and any other environment resolves to FAT.
     */
    private val URL_PREFIX = if (!Env.isProEnv()) {
        if (Env.isProEnv()) {
            BAO_LEI
        } else {
            FAT
        }
    } else {
        PRO
    }

    val RE_BIND_CARD_URL = "$URL_PREFIX/webapp/wallet/qrcodebindcard"

    val OPEN_OR_BIND_QRCODE_URL = "$URL_PREFIX/webapp/wallet/qrcodebindcardlist"

    val PAY_SET_PWD_URL = "$URL_PREFIX/webapp/wallet/setpaypassword2"

    val PAY_FORGET_PWD_URL = "$URL_PREFIX/webapp/wallet/chgpwd"

    val PAY_SUCCESS_URL = "$URL_PREFIX/webapp/wallet/qrcodepayresult"

    val TRAD_RECORD_URL = "$URL_PREFIX/webapp/wallet/qrcodetraderecord"

    val BIND_INSTRUCTIONS_URL = "$URL_PREFIX/webapp/wallet/jrsdkdirection"

    val URL_OPEN_QR_CODE_AGREEMENT = "$URL_PREFIX/webapp/wallet/cardprotocol"

    val URL_OPEN_QR_CODE = "$URL_PREFIX/webapp/wallet/qrcodeguide"

    /**
     * Unlike the other addresses, this one is a compile-time constant that does not depend on the
     * environment.
     */
    const val SHORTCUTURL = "https://pages.static.example/Finance/201907/Shortcut/index.html?navBarStyle=white"
}

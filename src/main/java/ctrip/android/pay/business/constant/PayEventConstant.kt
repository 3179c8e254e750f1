/*
 * Gathers compile-time string constants for pay event IDs and tag names, a storage domain and key,
 * React Native package names and native operation names. Being const, each is inlined where it is
 * used.
 */
package ctrip.android.pay.business.constant

object PayEventConstant {

    const val CALL_PAY_EVENT_ID = "CALL_PAY_EVENT_ID"

    const val FRIENDPAYS_EVENT_ID = "FRIENDPAYS_EVENT_ID"

    const val FRIENDPAYS_TAG_NAME = "doWeChatHelpPaymentOperation"

    const val GUIDE_INFO_EVENT_ID = "GUIDE_INFO_EVENT_ID"

    const val GUIDE_INFO_TAG_NAME = "DiscountFloatingPageDismiss"

    /**
     * This format pattern has two %s slots, so formatting it with "a=1" and "x" yields
     * "a=1&cusparams=x".
     */
    const val CUSPARAMS = "%s&cusparams=%s"

    const val STORAGE_DOMAIN: String = "com.trip.pay"

    const val RN_ORDINARY_DOMAIN: String = "rn_payment_middle_plat"; //普通支付RN包名- 新

    const val RN_ORDINARY_DOMAIN_OLD: String = "rn_payment"; //普通支付RN包名- 旧

    const val STORAGE_GUIDEINFO_KEY: String = "saveKey";

    const val CRN_GUARDIAN_CALL_NATIVE = "idVerifyResult"

    const val CRN_WALLET_CALL_NATIVE = "doPayOperation"

    const val PAY_SEND_PAY_RESULT = "finace-pay-sendPayResult"

    const val CRN_WALLET_CLOSE = "closedWalletBindCard"

    const val CRN_WALLET_OPERATION = "doWalletOperation"

    const val ON_NATIVE_PAY_RELAUNCH = "onNativePayRelaunch"

}

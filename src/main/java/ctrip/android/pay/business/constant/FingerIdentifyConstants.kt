package ctrip.android.pay.business.constant

/**
 * JSON keys of the H5 fingerprint-identify calls: the result code sent back, and the token and
 * vendor id read from the request (the same names H5PayPlugin uses for them elsewhere).
 */
class FingerIdentifyConstants {

    companion object {
        val resultKey: String = "resultCode"
        val tokenKey: String = "token"
        val vendorIdKey: String = "vendorid"
    }
}

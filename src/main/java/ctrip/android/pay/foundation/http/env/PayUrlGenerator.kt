package ctrip.android.pay.foundation.http.env

/**
 * Builds the gateway URL of a pay request from its service code.
 */
interface PayUrlGenerator {

    fun generate(serviceCode: String?): String?
}

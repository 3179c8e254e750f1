/*
 * Root third-party payment listener; if omitted, the onResult code defaults to 0 and the token to
 * an empty string.
 */
package ctrip.android.pay.business.listener

interface ThirdPayResponseListener{
    fun onResult(result: Int? = 0, token: String? = "")

}

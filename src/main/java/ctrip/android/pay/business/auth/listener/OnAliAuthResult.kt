/*
 * Callback contract that receives an authorization result as a JSON object.
 */
package ctrip.android.pay.business.auth.listener

import org.json.JSONObject

interface OnAliAuthResult {

    fun result(resultJson: JSONObject)

}

/*
 * Delegates the payment module's URL jump check directly to the app's IntentHandlerUtil.
 */
package ctrip.android.pay.common.remote

import ctrip.android.pay.paybase.utils.interfaces.IPayIntentHandler
import ctrip.business.schema.IntentHandlerUtil

class PayIntentHandlerImpl : IPayIntentHandler {
    override fun isJumpByUrl(url: String): Boolean {
        return IntentHandlerUtil.isJumpByUrl(url)
    }
}

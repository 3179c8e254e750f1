/*
 * execCommandImpl always returns null, so the inherited execCommand always returns the default
 * failure response.
 */
package ctrip.android.pay.foundation.server

import ctrip.business.BusinessRequestEntity
import ctrip.business.BusinessResponseEntity

object BusinessPaymentWallet : BusinessPaymentBase() {
    override fun execCommandImpl(realServiceCode: Int, requestEntity: BusinessRequestEntity?): BusinessResponseEntity? {

        return null
    }

}

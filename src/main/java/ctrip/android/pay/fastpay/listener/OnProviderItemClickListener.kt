/*
 * Callback for selecting a pay-way provider item. The discount argument defaults to null, so
 * callers may pass only the provider.
 */
package ctrip.android.pay.fastpay.listener

import ctrip.android.pay.fastpay.provider.FastPayWayProvider
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel

interface OnProviderItemClickListener {
    /**
     * 选择了某项
     */
    fun providerClick(fastPayWayProvider: FastPayWayProvider,
                      pDiscountInformationModel: PDiscountInformationModel? = null)
}

/*
 * Holds a provider that can be set from outside; the channel check reports false until one is
 * assigned.
 */
package ctrip.android.basebusiness.market

import ctrip.foundation.ProguardKeep

/**
 * 营销中心数据管理
 */
@ProguardKeep
object CTMarketManager {
    var marketDataProvider: CTMarketDataProvider? = null

    fun isGoogleChannel(): Boolean = marketDataProvider?.isGoogleChannel() ?: false

}

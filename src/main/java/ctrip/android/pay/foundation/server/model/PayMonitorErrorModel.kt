/*
 * Holds one payment monitoring error report as a mutable data class whose toString, hashCode and
 * equals are written out by hand over the same ten constructor fields in declaration order.
 */
package ctrip.android.pay.foundation.server.model

data class PayMonitorErrorModel(
    var busType: Int = 0,
	var merchantId: String = "",
	var requestId: String = "",
	var orderId: String = "",
	var errModel: PayMonitorError? = null,
	var pageid: String = "",
	var userAgent: String = "",
	var clientId: String = "",
	var extendInfo: String = "",
	var platform: Int = 2
) {
    /**
     * Every constructor field appears here, so a field added to the constructor must also be added
     * to this method, hashCode and equals, since these overrides replace the generated ones.
     */
    override fun toString(): String {
        return "PayMonitorErrorModel(busType=$busType, merchantId=$merchantId, requestId=$requestId, orderId=$orderId, errModel=$errModel, pageid=$pageid, userAgent=$userAgent, clientId=$clientId, extendInfo=$extendInfo, platform=$platform)"
    }

    override fun hashCode(): Int {
        // Multiplies the running value by 31 before adding each next field's hash, and a null
        // errModel adds 0.
        return (((((((((busType.hashCode() * 31 + merchantId.hashCode()) * 31 + requestId.hashCode()) * 31 + orderId.hashCode()) * 31 + (errModel?.hashCode() ?: 0)) * 31 + pageid.hashCode()) * 31 + userAgent.hashCode()) * 31 + clientId.hashCode()) * 31 + extendInfo.hashCode()) * 31 + platform.hashCode())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Data classes are final, so this check only accepts another PayMonitorErrorModel.
        if (other !is PayMonitorErrorModel) return false

        if (this.busType != other.busType) return false
        if (this.merchantId != other.merchantId) return false
        if (this.requestId != other.requestId) return false
        if (this.orderId != other.orderId) return false
        // Uses errModel's own equals, and two null values count as equal.
        if (this.errModel != other.errModel) return false
        if (this.pageid != other.pageid) return false
        if (this.userAgent != other.userAgent) return false
        if (this.clientId != other.clientId) return false
        if (this.extendInfo != other.extendInfo) return false
        if (this.platform != other.platform) return false
        return true
    }
}

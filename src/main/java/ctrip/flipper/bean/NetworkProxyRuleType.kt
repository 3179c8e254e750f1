/*
 * Turns a rule-type string into a proxy rule constant, matching case-insensitively and falling
 * back to TYPE_NO_PROXY for null, empty or unknown input.
 */
package ctrip.flipper.bean

enum class NetworkProxyRuleType(val type: String) {
    /**
     * map local
     */
    TYPE_MAP_LOCAL("mapLocal"),
    /**
     * map remote
     */
    TYPE_MAP_REMOTE("mapRemote"),
    /**
     * break
     */
    TYPE_BREAK("break"),
    /**
     * no proxy
     */
    TYPE_NO_PROXY("NoProxy");

    companion object {
        @JvmStatic
        fun generateNetworkProxyRuleType(type: String?): NetworkProxyRuleType {
            // Only delegates, so both entry points always give the same result.
            return fromType(type)
        }

        @JvmStatic
        fun fromType(value: String?): NetworkProxyRuleType{
            if(value.isNullOrEmpty()){
                return TYPE_NO_PROXY
            }
            values().forEach { proxy ->
                if(proxy.type.equals(value,true)) {
                    return proxy
                }
            }
            return TYPE_NO_PROXY
        }
    }
}

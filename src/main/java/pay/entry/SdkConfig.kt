/*
 * Holds fixed endpoint settings: a mode value, base URL strings and a process-wide header map.
 */
package pay.entry

object SdkConfig {    
    val mode: Int = 0 
    private const val testBaseUrl: String = "https://fws.qa.paygate.example/restful/soa2/16805/"
    private const val uatBaseUrl: String = "https://uat.qa.paygate.example/restful/soa2/16805/"
    private const val prodBaseUrl: String = "https://secure.paygate.example/restful/soa2/16805/"
    val baseUrl: String = "https://secure.paygate.example/restful/soa2/16805/"

    /**
     * Starts empty and is mutable, so any entry added here is seen by every reader of this object.
     */
    val headers: MutableMap<String, String> = mutableMapOf(

    )
}

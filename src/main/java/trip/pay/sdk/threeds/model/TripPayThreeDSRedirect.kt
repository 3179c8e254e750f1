package trip.pay.sdk.threeds.model

import java.io.Serializable

/**
 * The redirect step of a 3DS reply ("RedirectThreeDs"): data["token"] carries the JWS of the
 * issuer page to open next.
 */
class TripPayThreeDSRedirect : Serializable {
    var data: HashMap<String, String>? = null
}

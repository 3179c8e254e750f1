package trip.pay.sdk.model

/**
 * The 3DS step to run: collect device data in a hidden page (SubmitDevice), or show the
 * issuer's page (RedirectExecution). methodName is the "nextStep" value of the launch payload;
 * methodUrl is the page (HTML) the step loads, decoded from the payload token.
 */
enum class TripPayThreeDSMethod(val methodName: String) {
    SubmitDevice("SubmitDevice"),
    RedirectExecution("RedirectExecution");

    var methodUrl: String? = null
}

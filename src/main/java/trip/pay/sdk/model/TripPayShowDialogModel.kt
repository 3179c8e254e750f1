package trip.pay.sdk.model

/**
 * The dialog the pay server asks the merchant to show, kept as the server sent it (every JSON
 * field), since it is only passed back to the merchant as JSON.
 */
class TripPayShowDialogModel : HashMap<String, Any?>()

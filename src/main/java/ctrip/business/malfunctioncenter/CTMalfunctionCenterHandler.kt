package ctrip.business.malfunctioncenter

/**
 * Receives what CTMalfunctionCenter collects: each malfunction (its UBT key, value, category such
 * as crash or anr, string and number extras, and the error if any), and the app going to the
 * background.
 */
interface CTMalfunctionCenterHandler {

    fun collect(
        ubtKey: String,
        value: Number,
        category: String,
        extraInfo: Map<String, String>,
        orgInfo: Map<String, Any>,
        throwable: Throwable?
    )

    fun onBackground()
}

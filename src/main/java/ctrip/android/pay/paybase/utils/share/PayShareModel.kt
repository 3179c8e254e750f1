package ctrip.android.pay.paybase.utils.share

import java.io.Serializable

/**
 * What to share: title, message, web page URL and image URL.
 */
data class PayShareModel(
    val shareTitle: String?,
    val shareMessage: String?,
    val shareWebpageUrl: String?,
    val shareImageUrl: String?
) : Serializable

/*
 * Supplies fallback values for the newer camera config, which CustomCameraManager uses until
 * setCustomConfigNew is called and again after clear(). Every string is empty except imageType
 * (CLIP), customSurfaceViewType ("back") and customSurfaceViewSecondType ("front"). The numbers
 * are zero, and requestParams returns a new empty JSONObject on every read.
 */
package ctrip.android.finance.camera

import ctrip.android.finance.camera.CustomCameraManager.CustomCameraConfigNew
import org.json.JSONObject

internal class EmptyCustomCameraConfigNew : CustomCameraConfigNew {
    override val imageSize: Long
        get() = 0

    override val imageType: String
        get() = CustomCameraManager.CLIP

    /**
     * This value also becomes the outer key of the newer flow's permission-failure result.
     */
    override val customSurfaceViewType: String
        get() = "back"

    override val customSurfaceViewSecondType: String
        get() = "front"

    override val tipMsg: String
        get() = ""

    override val secondTipMsg: String
        get() = ""

    override val customSurfaceViewName: String
        get() = ""

    override val marginScale: Double
        get() = 0.0

    override val requestUrl: String
        get() = ""

    override val requestParams: JSONObject
        get() = JSONObject()

    override val imageKey: String
        get() = ""

    override val uploadImageType: String
        get() = ""

    override val uA: String
        get() = ""
}

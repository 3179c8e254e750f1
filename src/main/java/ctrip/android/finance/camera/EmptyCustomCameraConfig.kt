/*
 * Supplies fallback values for the older camera config: zero margin scale, CLIP image type, "back"
 * view type, an empty name, and a new empty text map on every read.
 */
package ctrip.android.finance.camera

import ctrip.android.finance.camera.CustomCameraManager.CustomCameraConfig

import java.util.HashMap

internal class EmptyCustomCameraConfig : CustomCameraConfig {
    override val marginScale: Double
        get() = 0.0

    override val imageType: String
        get() = CustomCameraManager.CLIP

    override val customSurfaceViewType: String
        get() = "back"

    override val customSurfaceViewName: String
        get() = ""

    override val settingTextMap: HashMap<String, CharSequence>
        get() = HashMap()
}

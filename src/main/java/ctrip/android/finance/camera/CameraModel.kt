/*
 * Holds settings for a camera page as mutable properties. The setters of tipMsg, pageType and
 * imageType first call PatchProxy.proxy and, when it reports isSupported, return without
 * assigning, so the property keeps its previous value; the other properties are plain fields.
 */
package ctrip.android.finance.camera

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

public class CameraModel {
    var marginScale = 0.0
    var tipMsg: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 9883,
                    arrayOf(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    var pageType = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 9882,
                    arrayOf(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    var isEnable = false
    var imageType: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 9881,
                    arrayOf(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    var resultType: Int = 0

    companion object {

        /**
         * Shared by the three setters' PatchProxy.proxy calls.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null;
    }
}

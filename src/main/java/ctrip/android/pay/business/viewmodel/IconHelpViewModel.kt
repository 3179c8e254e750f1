/*
 * Holds display settings for a help icon. Its sizes are converted from dp to pixels, and its color
 * is read from resources, each time an instance is created.
 */
package ctrip.android.pay.business.viewmodel

import com.meituan.robust.ChangeQuickRedirect

import ctrip.android.pay.foundation.R
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.business.ViewModel

class IconHelpViewModel : ViewModel() {

    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    var doubleIcon = false
    var hotspotSize = ViewUtil.dp2px(42f)
    var size = ViewUtil.dp2px(16f)
    var color = PayResourcesUtil.getColor(R.color.color_dbdbdb)
}

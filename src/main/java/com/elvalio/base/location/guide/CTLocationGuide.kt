/*
 * Shows or hides a location-permission guide widget on an activity. show runs its gates in order:
 * the activity must be a ComponentActivity. If permission is already granted, the callback fires
 * and no widget appears. Then comes the per-bizType cooldown from CTLocationGuideInnerConfig, and
 * then privacy-restricted mode. Only after these does it configure and show the widget. close
 * hides the widget found under the same view id.
 */
package com.elvalio.base.location.guide

import android.app.Activity
import android.view.View

import androidx.core.app.ComponentActivity

import com.elvalio.base.R
import com.elvalio.base.location.guide.bean.CTLocationGuideConfig
import com.elvalio.base.location.guide.widget.CTLocationOpenGuideExtraClickWidget

import ctrip.foundation.FoundationLibConfig

import kotlin.jvm.JvmStatic

object CTLocationGuide {
    @JvmStatic
    fun show(activity: Activity, config: CTLocationGuideConfig) {
        if (activity !is ComponentActivity) {
            return
        }
        val inner = CTLocationGuideInnerConfig
        if (inner.isLocationPermissionHasBeenGranted()) {
            config.callback?.onLocationPermissionGranted()
            return
        }
        if (!inner.canShowByBiztype(config.bizType)) {
            return
        }
        val baseInfoProvider = FoundationLibConfig.getBaseInfoProvider()
        if (baseInfoProvider.privacyRestrictedMode) {
            return
        }
        // Reusing the widget found by this fixed id makes repeated show calls reconfigure one
        // widget. Giving a new widget the id lets later lookups find it.
        val viewId = R.id.common_location_guide_widget
        val widget = activity.findViewById<View?>(viewId) as CTLocationOpenGuideExtraClickWidget?
                ?: CTLocationOpenGuideExtraClickWidget(activity).apply {
                    id = viewId
                }
        widget.applyConfig(config)
        widget.show()
    }

    /**
     * Does nothing when no view has that id or when the view is of another type.
     */
    @JvmStatic
    fun close(activity: Activity) {
        (activity.findViewById<View?>(R.id.common_location_guide_widget) as? CTLocationOpenGuideExtraClickWidget)?.hide()
    }
}

/*
 * Reacts to each page-view event by reading the previous page id from the extra keys. Only when
 * the "CTCtripTrafficMonitorConfig" mobile config has startMonitor set to true does it report the
 * traffic used since the last report, crediting it to a page.
 */
package ctrip.android.service.mobileconfig

import com.ctrip.ubt.mobile.UBTBusinessManager
import org.json.JSONObject

object PageViewListener : UBTBusinessManager.IUBTExtraKeyDataListener {

    override fun onResult(key: String?, extraKeys: MutableMap<String, String>?) {
        try {
            // A null or empty map gives an empty name, while a map lacking the key gives the text
            // "null".
            var mPreviousPage: String = if (extraKeys == null || extraKeys.isEmpty()) {
                ""
            } else {
                extraKeys["__ubt_pre_pageID"].toString()
            }

            val trafficMonitorConfig: CtripMobileConfigManager.CtripMobileConfigModel? =
                CtripMobileConfigManager.getMobileConfigModelByCategory("CTCtripTrafficMonitorConfig")

            trafficMonitorConfig?.let {
                val mConfigJSON: JSONObject? = it.configJSON()
                if (mConfigJSON != null) {
                    if (mConfigJSON.optBoolean("startMonitor", false)) {
                        // A null key throws here, and the catch below swallows it, so no report is
                        // made.
                        TrafficMonitorUtil.getPageBytesByTraffic(mPreviousPage, key!!);
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

}

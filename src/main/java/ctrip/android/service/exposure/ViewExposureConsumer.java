/*
 * Consumes exposure reports. consumerStartExposureInfo queues each start report onto one
 * background thread, which builds property maps from the watch id, uuid, refId and userData and
 * sends them through UBTLogPrivateUtil.logExposure. consumerExposureInfo logs a report's duration
 * only when it reaches 200 ms.
 */
package ctrip.android.service.exposure;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ViewExposureConsumer {
    public static ChangeQuickRedirect changeQuickRedirect;

    private ExecutorService viewExposureExecutor;

    public ViewExposureConsumer() {
        // A single worker runs submitted events one at a time in submission order, off the
        // caller's thread.
        viewExposureExecutor = Executors.newSingleThreadExecutor();
    }

    public void consumerExposureInfo(final ExposureViewInfo exposureViewInfo) {
        if (PatchProxy.proxy(new Object[]{exposureViewInfo}, this, changeQuickRedirect, false, 28309, new Class[]{ExposureViewInfo.class}).isSupported) {
            return;
        }
        // Runs on the caller's thread. Durations under 200 ms are dropped: 150 returns here, while
        // 350 is logged.
        long exposureDuration = exposureViewInfo.getExposureTime();
        if (exposureDuration < 200) {
            return;
        }
        LogUtil.e("VISIABLE_CHAGE", exposureViewInfo.watchId + ", 曝光了" + exposureDuration);
    }

    public void consumerStartExposureInfo(final ExposureViewInfo exposureViewInfo) {

        if (PatchProxy.proxy(new Object[]{exposureViewInfo}, this, changeQuickRedirect, false, 28308, new Class[]{ExposureViewInfo.class}).isSupported) {
            return;
        }

        viewExposureExecutor.submit(new Runnable() {
            @Override
            public void run() {

                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28310, new Class[0]).isSupported) {
                    return;
                }
                Map<String, String> extprops = new HashMap<>();

                Pair<String, String> tripPair = exposureViewInfo.parseWatchId();
                // key and viewId come from parseWatchId; e.g. "12345_banner" gives key "banner"
                // and viewId "12345", and the same key is also the first argument to logExposure.
                extprops.put("key", tripPair.second);
                extprops.put("viewId", tripPair.first);
                extprops.put("mapping_id", exposureViewInfo.uuid);
                extprops.put("refId", exposureViewInfo.refId);
                Map<String, String> properinfo = new HashMap<>();
                properinfo.put("ContextType", "ContextTypeTime");
                if (exposureViewInfo.userData != null) {
                    // userData is added after the fixed fields, so a userData entry named key,
                    // viewId, mapping_id or refId replaces the value set above.
                    extprops.putAll(exposureViewInfo.userData);
                    if (exposureViewInfo.userData.containsKey("__customer_target_page")) {
                        String temp = exposureViewInfo.userData.get("__customer_target_page");
                        // A missing or empty target page value is left out of properinfo.
                        if (!TextUtils.isEmpty(temp)) {
                            properinfo.put("__customer_target_page", temp);
                        }
                    }

                }
                // extprops are sent as a JSON string built by fastjson, while properinfo is passed
                // as a map.
                UBTLogPrivateUtil.logExposure(tripPair.second, 1, JSON.toJSONString(extprops), properinfo);
            }
        });

    }

}

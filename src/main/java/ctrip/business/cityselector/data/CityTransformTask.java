/*
 * Converts a located address and city into a city selector model off the UI thread and reports it
 * through the listener's callback. The source's transformer is used when set, otherwise the
 * default one. When the result is null, the default transformer is run again only to choose
 * between FAIL and UNKNOWN; that status is written on the UI thread before the callback reports it
 * with no city.
 */
package ctrip.business.cityselector.data;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTGeoAddress;
import ctrip.business.cityselector.custom.CTCtripCityTransformers;
import ctrip.foundation.util.threadUtils.ThreadUtils;

public class CityTransformTask implements Runnable {
    final CityLocationListener listener;
    final CTGeoAddress geoAddress;
    final CTCtripCity ctripCity;

    CityTransformTask(CityLocationListener listener, CTGeoAddress geoAddress, CTCtripCity ctripCity) {
        this.listener = listener;
        this.geoAddress = geoAddress;
        this.ctripCity = ctripCity;
    }

    @Override
    public void run() {
        CTCitySelectorCityModel cityModel;

        if (listener.source.mCityTransformer == null) {
            if (Env.isTestEnv()) {
                CommonUtil.showToast("城市选择定位状态异常");
            }
            // 未传入转换器时使用默认转换器
            cityModel = CTCtripCityTransformers.htl().accept(geoAddress, ctripCity);
        } else {
            cityModel = listener.source.mCityTransformer.accept(geoAddress, ctripCity);
        }

        // Example: a custom transformer returns null for a city the default one can convert, so
        // the status becomes UNKNOWN and empty location sections get hidden; if both return null
        // the status becomes FAIL.
        if (cityModel == null) {
            if (CTCtripCityTransformers.htl().accept(geoAddress, ctripCity) == null) {
                // 默认转换器也无法转换，定位失败
                ThreadUtils.runOnUiThread(new FailStatusTask(this));
            } else {
                // 默认转换器可以转换，定位结果未知
                ThreadUtils.runOnUiThread(new UnknownStatusTask(this));
                if (Env.isTestEnv()) {
                    CommonUtil.showToast("定位城市结果为空");
                }
            }
            // Posted after the status task so the updated status is reported.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.callback.onResult(listener.source.mLastLocationStatus, null);
                }
            });
            return;
        }

        // Runs on the background thread when a city model was produced.
        listener.callback.onResult(listener.source.mLastLocationStatus, cityModel);
    }
}

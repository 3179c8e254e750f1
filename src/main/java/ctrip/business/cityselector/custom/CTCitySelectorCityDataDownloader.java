/*
 * Contract for loading city selector data: start takes a Callback that receives a SUCCESS or FAIL
 * Status together with the loaded model, and stop is its counterpart.
 */
package ctrip.business.cityselector.custom;

import com.meituan.robust.ChangeQuickRedirect;

import ctrip.business.cityselector.data.CTCitySelectorModel;

/**
 * @Classname CTCitySelectorCityDataDownloader
 * @Description 城市选择器的数据下载接口.
 */

public interface CTCitySelectorCityDataDownloader {
    enum Status {
        SUCCESS,
        FAIL,;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    interface Callback {
        void onResult(Status result, CTCitySelectorModel citySelectorModel);
    }

    void start(Callback callback);

    void stop();
}

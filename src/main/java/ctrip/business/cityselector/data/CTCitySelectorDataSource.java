package ctrip.business.cityselector.data;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.List;

import ctrip.business.cityselector.custom.CTCitySelectorCityDataDownloader;
import ctrip.business.cityselector.custom.CTCitySelectorCityLocationHandler;

/**
 * Where the city selector gets its city lists, tabs and location from.
 */
public interface CTCitySelectorDataSource {
    /** Stops the list download and any location request. */
    void cancelAllRequest();

    void getCityFromLocation(Activity activity, boolean autoLocate, CTCitySelectorCityLocationHandler.Callback callback);

    LocationStatus getCurrentLocationStatus();

    @NonNull
    List<String> getHorizontalTabs();

    int getInitHorizontalIndex();

    int getInitVerticalIndex();

    @NonNull
    CTCitySelectorVerticalModel getVerticalModelByTab(int horizontalIndex, int verticalIndex);

    @NonNull
    List<String> getVerticalTabs(int horizontalIndex);

    void startLoadCityListData(CTCitySelectorCityDataDownloader.Callback callback);
}

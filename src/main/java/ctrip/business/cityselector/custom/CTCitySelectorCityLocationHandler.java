package ctrip.business.cityselector.custom;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import ctrip.business.cityselector.data.CTCitySelectorCityModel;
import ctrip.business.cityselector.data.LocationStatus;

/**
 * A business's own way of locating the current city for the selector, used instead of the
 * default CTLocationManager lookup when set in CTCitySelectorConfig.
 */
public interface CTCitySelectorCityLocationHandler {

    /**
     * Receives the location result; cityModel is null unless the status is SUCCESS.
     */
    interface Callback {
        void onResult(@NonNull LocationStatus locationStatus, @Nullable CTCitySelectorCityModel cityModel);
    }

    /**
     * Starts locating. param holds "AutoLocation" (Boolean): whether the request was made
     * automatically when the page opened rather than by the user.
     */
    void start(Map<String, Object> param, Callback callback);

    /** Cancels a running request; the callback is not called afterwards. */
    void stop();
}

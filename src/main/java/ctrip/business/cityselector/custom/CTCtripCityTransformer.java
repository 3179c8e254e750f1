package ctrip.business.cityselector.custom;

import androidx.annotation.Nullable;

import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTGeoAddress;
import ctrip.business.cityselector.data.CTCitySelectorCityModel;

/**
 * Turns a located city ({@link CTCtripCity} with its address) into the city model shown in the
 * selector's location section.
 */
public interface CTCtripCityTransformer {
    /** Null when the city cannot be turned into a selector city. */
    @Nullable
    CTCitySelectorCityModel accept(CTGeoAddress geoAddress, CTCtripCity ctCtripCity);
}

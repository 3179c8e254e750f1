package ctrip.android.location;

/**
 * Holder of the location failure kinds that CTLocationListener.onLocationFail reports.
 */
public class CTLocation {

    /** Why a location request failed. */
    public enum CTLocationFailType {
        /** Location permission or the system location service is off. */
        CTLocationFailTypeNotEnabled,
        /** No coordinate could be obtained. */
        CTLocationFailTypeCoordinate,
        /** The request timed out. */
        CTLocationFailTypeTimeout,
        /** Reverse geocoding (address) failed. */
        CTLocationFailTypeGeoAddress,
        /** The Ctrip city for the coordinate could not be found. */
        CTLocationFailTypeCtripCity,
        /** The location SDK key was rejected. */
        CTLocationFailTypeKeyError,
        /** The cached result is too old to be used. */
        CTLocationFailTypeCacheExpire,
        /** The permission request has not been started. */
        CTLocationFailTypeAuthorizationNotStart,
        /** A manual location request is not allowed now. */
        CTLocationFailTypeManualTypeNotAllow,
        /** The app runs in privacy-restricted mode (privacy not agreed). */
        CTLocationFailTypePrivacyRestrictedMode
    }
}

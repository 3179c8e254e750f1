package qunar.sdk.location;

/** Told when a location request timed out without a location. */
public interface QunarGPSLocationTimeoutCallback {
    void locationTimeOutCallback();
}

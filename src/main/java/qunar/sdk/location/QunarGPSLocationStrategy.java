package qunar.sdk.location;

/** A running way of locating (e.g. the system location providers) that can be stopped. */
public interface QunarGPSLocationStrategy {
    void forceStopLocation();
}

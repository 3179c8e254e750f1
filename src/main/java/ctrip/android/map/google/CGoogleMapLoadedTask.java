package ctrip.android.map.google;

/** Work held back until the Google map page has loaded (or rendered), then run once. */
public interface CGoogleMapLoadedTask {
    void run();
}

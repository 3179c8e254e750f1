package qunar.sdk.mapapi;

/**
 * The map providers the app's map layer can draw with; each uses its own coordinate system:
 * Baidu uses BD09, Gaode (AMap) uses GCJ02.
 */
public enum QunarMapType {
    BAIDU,
    GAODE
}

/*
 * Immutable holder that carries the scalar settings of a white-balance delta to
 * NDKUtils.nativeAssembleWhiteBalanceDeltaInfo as a single object. Every field is final and set
 * only once, in the constructor.
 */
package com.evvemex.csg.lv5.sdk.utils;

/** Parameters of the white-balance calibration delta info. */
public class WhiteBalanceDeltaParams {
    public final String appKey;
    public final String packageName;
    public final int apiVersion;
    public final String livenessConfig;
    public final int livenessLevel;
    public final long timestamp;
    public final String sdkVersion;
    public final int livenessMode;
    public final boolean useDetectConfig;

    /**
     * Stores each argument exactly as given, with no checks, so null strings stay null.
     */
    public WhiteBalanceDeltaParams(String appKey, String packageName, int apiVersion, String livenessConfig, int livenessLevel,
                                   long timestamp, String sdkVersion, int livenessMode, boolean useDetectConfig) {
        this.appKey = appKey;
        this.packageName = packageName;
        this.apiVersion = apiVersion;
        this.livenessConfig = livenessConfig;
        this.livenessLevel = livenessLevel;
        this.timestamp = timestamp;
        this.sdkVersion = sdkVersion;
        this.livenessMode = livenessMode;
        this.useDetectConfig = useDetectConfig;
    }
}

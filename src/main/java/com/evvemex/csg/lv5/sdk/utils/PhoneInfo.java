package com.evvemex.csg.lv5.sdk.utils;

/**
 * Device facts sent with the liveness delta info: OS, model, brand, SDK level, ABI, the stored
 * exposure bounds, device description, battery temperature and the SDK's device id.
 */
public class PhoneInfo {
    public final String osName;
    public final String osVersion;
    public final String model;
    public final String brand;
    public final String sdkVersion;
    public final String abi;
    public final String exposureHigh;
    public final String exposureLow;
    public final String deviceInfo;
    public final int batteryTemperature;
    public final String deviceId;

    public PhoneInfo(String osName, String osVersion, String model, String brand, String sdkVersion, String abi,
                     String exposureHigh, String exposureLow, String deviceInfo, int batteryTemperature, String deviceId) {
        this.osName = osName;
        this.osVersion = osVersion;
        this.model = model;
        this.brand = brand;
        this.sdkVersion = sdkVersion;
        this.abi = abi;
        this.exposureHigh = exposureHigh;
        this.exposureLow = exposureLow;
        this.deviceInfo = deviceInfo;
        this.batteryTemperature = batteryTemperature;
        this.deviceId = deviceId;
    }
}

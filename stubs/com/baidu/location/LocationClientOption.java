// Stand-in for the Baidu Location SDK (com.baidu.location, not served by any registry); called members only.
package com.baidu.location;

/** Parameters of a LocationClient. */
public final class LocationClientOption {
    /** Accuracy/power trade-off. */
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors, Fuzzy_Locating
    }

    public String coorType = "gcj02";
    public int scanSpan;
    public boolean openGps;
    public boolean isNeedAddress;
    public boolean isNeedLocationPoiList;
    public boolean isNeedLocationDescribe;
    public boolean isIgnoreKillProcess = true;
    public boolean isIgnoreCacheException = true;
    public boolean isOnceLocation;
    public boolean locationNotify;
    public int autoNotifyMaxInterval;
    public int autoNotifyMinDistance;
    public int autoNotifyMinTimeInterval;
    public LocationMode mode = LocationMode.Hight_Accuracy;

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    public LocationMode getLocationMode() {
        return mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public String getCoorType() {
        return coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAddress(boolean need) {
        isNeedAddress = need;
    }

    public void setIsNeedLocationPoiList(boolean need) {
        isNeedLocationPoiList = need;
    }

    public void setIsNeedLocationDescribe(boolean need) {
        isNeedLocationDescribe = need;
    }

    public void setIgnoreKillProcess(boolean ignore) {
        isIgnoreKillProcess = ignore;
    }

    public void SetIgnoreCacheException(boolean ignore) {
        isIgnoreCacheException = ignore;
    }

    public void setOnceLocation(boolean once) {
        isOnceLocation = once;
    }

    public void setLocationNotify(boolean notify) {
        locationNotify = notify;
    }

    public void setOpenAutoNotifyMode(int maxInterval, int minDistance, int minTimeInterval) {
        autoNotifyMaxInterval = maxInterval;
        autoNotifyMinDistance = minDistance;
        autoNotifyMinTimeInterval = minTimeInterval;
    }
}

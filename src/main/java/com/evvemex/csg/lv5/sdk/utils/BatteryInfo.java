package com.evvemex.csg.lv5.sdk.utils;

/** Battery state sent with the liveness delta info: level in percent, charging state, temperature. */
public class BatteryInfo {
    public final int level;
    public final int chargingState;
    public final int temperature;

    public BatteryInfo(int level, int chargingState, int temperature) {
        this.level = level;
        this.chargingState = chargingState;
        this.temperature = temperature;
    }
}

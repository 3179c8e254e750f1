/*
 * Reads two simple device states from the current application: whether a SIM card is present,
 * through the telephony service, and the charging source, through the sticky battery broadcast.
 */
package ctrip.android.sephone.apiutils.jazz;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import ctrip.android.sephone.api.Instance;

/**
 * 机器状态工具类
 * 读取简单的机器状态
 */
public class StateUtils {

    /**
     * 是否插着SIM卡
     */
    public static boolean hasSimCard() {
        int simState = ((TelephonyManager) Instance.getCurrentApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
        boolean result = true;
        // Only the absent and unknown states count as no card; every other state, such as a locked
        // or not-ready SIM, yields true.
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                result = false;
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                result = false;
                break;
        }
        return result;
    }

    /**
     * 是否在充电
     *
     * @return 0 没有电源充电，1 插USB充电，2 插AC充电
     */
    public static int isCharging() {
        boolean isCharging = false;
        // Registering a null receiver registers nothing and just returns the last sticky
        // battery-changed intent.
        Intent batteryIntent = Instance.getCurrentApplication().registerReceiver(
                null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery that is still plugged in counts as charging, so its power source is
        // reported too.
        if (status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL) {
            isCharging = true;
        }

        if (isCharging) {
            int pluggedType = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            boolean usbCharge = pluggedType == BatteryManager.BATTERY_PLUGGED_USB;
            boolean acCharge = pluggedType == BatteryManager.BATTERY_PLUGGED_AC;
            // Charging with any other plug type, such as wireless, or with a missing plug extra
            // (-1), falls through to 0.
            if (usbCharge) {
                return 1;
            } else if (acCharge) {
                return 2;
            }

        }
        return 0;
    }
}

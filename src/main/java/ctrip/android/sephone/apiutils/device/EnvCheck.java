/*
 * Gathers device environment signals as bit flags and short strings: navigation bar presence,
 * bootloader and native-bridge system properties, installed accessibility services, sensor vendors
 * and names, and battery charging figures. The two property checks read a PropArea and OR their
 * FOUND_* flags together in detectProperties. Battery data is kept in static fields filled by one
 * shared BroadcastReceiver, so registerBatteryInfoReceiver must run before getVoltage, which
 * reports the latest values and then unregisters using the context saved at registration. Every
 * method, including onReceive, first lets PatchProxy supply a replacement result.
 */
package ctrip.android.sephone.apiutils.device;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class EnvCheck {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Only one receiver exists at a time; it is non-null exactly while registered by this class.
     */
    static BroadcastReceiver batteryInfoReceiver;
    static int plugged;
    /**
     * A value of -1 means no reading yet or the extra was missing, and it is reported as-is.
     */
    static int voltage = -1;
    static int currentNow = -1;
    /**
     * Watts, from volts times amps; it stays 0 until a plugged-in reading arrives.
     */
    static float chargingPower;
    /**
     * Context used at registration, reused by getVoltage to unregister.
     */
    static Context mctx;
    /**
     * Each flag is a distinct bit, so several findings fit in one int.
     */
    public static final int FOUND_TRACER = 0x01;
    public static final int FOUND_BOOTLOADER_UNLOCKED = 0x02;
    public static final int FOUND_BOOTLOADER_SELF_SIGNED = 0x04;
    public static final int FOUND_RIRU = 0x08;
    public static final int FOUND_RESETPROP = 0x10;
    public static final int FOUND_MAGISK_PTS = 0x20;

    /**
     * Returns true only when the device reports neither a permanent menu key nor a hardware back
     * key.
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 27859, new Class[]{Context.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        boolean hasMenuKey = ViewConfiguration.get(context)
                .hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenuKey && !hasBackKey;
    }

    /**
     * Returns 0 when none of the named property areas can be found.
     */
    private static int detectBootloaderProperties() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 27863, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        int sum = 0;
        PropArea area = PropArea.any("bootloader_prop", "exported2_default_prop", "default_prop");
        if (area == null)
            return 0;
        List<String> list = area.findPossibleValues("ro.boot.verifiedbootstate");
        // More than one candidate value for a single property is taken as a sign it was rewritten,
        // flagged as FOUND_RESETPROP.
        if (list.size() > 1)
            sum |= FOUND_RESETPROP;
        for (String value : list) {
            // Orange wins over yellow: for values [yellow, orange], sum goes 0x04 then 0x02, and a
            // later yellow cannot set self-signed back.
            if ("orange".equals(value)) {
                sum |= FOUND_BOOTLOADER_UNLOCKED;
                sum &= ~FOUND_BOOTLOADER_SELF_SIGNED;
            } else if ("yellow".equals(value) && ((sum & FOUND_BOOTLOADER_UNLOCKED) == 0))
                sum |= FOUND_BOOTLOADER_SELF_SIGNED;
        }
        // An unlocked vbmeta state likewise sets the unlocked bit and clears self-signed; scanning
        // stops at the first match.
        list = area.findPossibleValues("ro.boot.vbmeta.device_state");
        if (list.size() > 1)
            sum |= FOUND_RESETPROP;
        for (String value : list) {
            if ("unlocked".equals(value)) {
                sum |= FOUND_BOOTLOADER_UNLOCKED;
                sum &= ~FOUND_BOOTLOADER_SELF_SIGNED;
                break;
            }
        }
        return sum;
    }

    private static int detectDalvikConfigProperties() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 27862, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        int sum = 0;
        PropArea area = PropArea.any("dalvik_config_prop", "exported_dalvik_prop", "dalvik_prop");
        if (area == null)
            return 0;
        // Native-bridge values also get the multiple-values check before looking for the Riru
        // loader library.
        List<String> list = area.findPossibleValues("ro.dalvik.vm.native.bridge");
        if (list.size() > 1)
            sum |= FOUND_RESETPROP;
        for (String value : list) {
            if ("libriruloader.so".equals(value)) {
                sum |= FOUND_RIRU;
                break;
            }
        }
        return sum;
    }

    public static int detectProperties() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 27861, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        int sum = 0;
        // If the bootloader check throws, sum stays 0 and the dalvik check is skipped; an
        // exception from the dalvik check keeps the bootloader bits.
        try {
            sum |= detectBootloaderProperties();
            sum |= detectDalvikConfigProperties();
        } catch (Exception ignore) {
        }
        return sum;
    }

    /**
     * Builds "package#hash#" per installed accessibility service, where hash is the hex identity
     * hash of that service's ResolveInfo object; returns an empty string when the manager is
     * missing, the list is empty or anything throws.
     */
    public static String getAList(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 27860, new Class[]{Context.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            StringBuilder aKeyList = new StringBuilder();
            AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (am == null) return "";
            List<AccessibilityServiceInfo> aInfoList = am.getInstalledAccessibilityServiceList();
            if (aInfoList == null || aInfoList.size() == 0) return "";
            for (AccessibilityServiceInfo info : aInfoList) {
                aKeyList.append(info.getResolveInfo().serviceInfo.packageName);
                aKeyList.append("#");
                aKeyList.append(Integer.toHexString(System.identityHashCode(info.getResolveInfo())));
                aKeyList.append("#");
            }
            return aKeyList.toString();
        } catch (Exception ignored) {

        }
        return "";
    }

    public static String sensorList(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 27864, new Class[]{Context.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        StringBuilder sensorList = new StringBuilder();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Goes through the privacy hook, so a denied check gives an empty list and this method
        // returns an empty string.
        List<Sensor> sensors = EnvCheck$_boostWeave.com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_SensorManagerHook_getSensorList(sensorManager, Sensor.TYPE_ALL);
        for (Sensor sensor : sensors) {
            // Each sensor adds "vendor#name#", in the order the list returns them.
            sensorList.append(sensor.getVendor());
            sensorList.append("#");
            sensorList.append(sensor.getName());
            sensorList.append("#");
        }
        return sensorList.toString();
    }

    public static void registerBatteryInfoReceiver(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 27856, new Class[]{Context.class}).isSupported) {
            return;
        }
        // Repeated calls while registered do nothing, keeping one receiver and the first saved
        // context.
        if (batteryInfoReceiver == null) {
            batteryInfoReceiver = new BroadcastReceiver() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onReceive(Context templateContext, Intent intent) {
                    if (PatchProxy.proxy(new Object[]{templateContext, intent}, this, changeQuickRedirect, false, 27865, new Class[]{Context.class, Intent.class}).isSupported) {
                        return;
                    }
                    // Sticky ACTION_BATTERY_CHANGED broadcasts usually deliver one reading right
                    // after registration.
                    plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                    voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
                    BatteryManager batteryManager = (BatteryManager) templateContext.getSystemService(Context.BATTERY_SERVICE);
                    currentNow = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
                    // Power is computed only on AC, USB or wireless charging with both readings
                    // present; otherwise chargingPower keeps its earlier value.
                    if (plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                        if (voltage != -1 && currentNow != -1) {
                            // Millivolts and microamps become volts and amps, signs dropped: 4200
                            // mV and -1500000 µA give 4.2 × 1.5 = 6.3 W.
                            chargingPower = (Math.abs(voltage) / 1000.0f) * (Math.abs(currentNow) / 1000000.0f);
                        }
                    }
                }
            };
            IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            context.registerReceiver(batteryInfoReceiver, batteryFilter);
            mctx = context;
        }
    }

    public static void unregisterBatteryInfoReceiver(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 27857, new Class[]{Context.class}).isSupported) {
            return;
        }
        if (batteryInfoReceiver != null) {
            context.unregisterReceiver(batteryInfoReceiver);
            // Clearing the field lets a later registerBatteryInfoReceiver create a fresh receiver.
            batteryInfoReceiver = null;
        }
    }

    public static String getVoltage() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 27858, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // For the example above, with AC charging (1), the string reads
        // "1#4200#-1500000#6.300000".
        String voltageAll = String.format("%d#%d#%d#%f", plugged, voltage, currentNow, chargingPower);
        // After this, the fields stop updating until the receiver is registered again; a repeated
        // call returns the same stale values.
        unregisterBatteryInfoReceiver(mctx);
        return voltageAll;
    }
}

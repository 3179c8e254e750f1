/*
 * Collects device and environment details and serializes each to a JSON string through JsonUtils.
 * The details are Wi-Fi scan results, getprop output, the lines of /proc/cpuinfo and
 * /proc/meminfo, and a telephony snapshot held in TelHeh. A single shared instance keeps the Wi-Fi
 * and telephony managers taken from the context passed on first use. Each collector catches its
 * own exception and returns null, so callers must handle missing pieces. InfoCollection only
 * bundles four such strings and is not filled in here.
 */
package com.lantalio.atom.attemper.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;

import com.lantalio.json.JsonUtils;
import com.lantalio.tools.DeviceUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Tentacle {

    private final TelephonyManager telephonyManager;
    private final WifiManager wifiManager;
    private static Tentacle instance = null;

    /**
     * Only the first call's context is used. Later context arguments are ignored once the instance
     * exists.
     */
    public static Tentacle getInstance(Context context) {
        if (instance == null) {
            instance = new Tentacle(context);
        }
        return instance;
    }

    public Tentacle(Context context) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    public String getAWifiInfo() {
        try {
            // startScan only requests a scan. getScanResults returns whatever results are already
            // cached, so this call may serialize an earlier scan.
            wifiManager.startScan();
            List<ScanResult> wifiList = wifiManager.getScanResults();
            if (wifiList != null) {
                String result = JsonUtils.toJsonString(wifiList);
                return result;
            }
        } catch (Exception e) {
        }

        return null;
    }

    public String getProp() {
        return QunarUtils.exec(new String[]{"getprop"});
    }

    public String cpuInfo() {
        try {
            String content = QunarUtils.exec(new String[]{"cat", "/proc/cpuinfo"});
            // exec puts stderr and a '\n' before stdout, and the final replace strips that leading
            // newline. For example, "\nprocessor\t: 0\n\nBogoMIPS: 38\n" becomes ["processor : 0",
            // "BogoMIPS: 38"]. An empty exec result serializes as a one-element array holding "".
            String[] result = content.replaceAll("\t", " ").replaceAll("\n\n", "\n").replaceAll("^\n", "").split("\n");
            String json = JsonUtils.toJsonString(result);
            return json;

        } catch (Exception e) {
            return null;
        }
    }

    public String memInfo() {
        try {
            String content = QunarUtils.exec(new String[]{"cat", "/proc/meminfo"});
            // Normalizes the output the same way cpuInfo does, for /proc/meminfo.
            String[] result = content.replaceAll("\t", " ").replaceAll("\n\n", "\n").replaceAll("^\n", "").split("\n");
            String json = JsonUtils.toJsonString(result);
            return json;

        } catch (Exception e) {
            return null;
        }
    }

    public static class InfoCollection {
        public String simInfo = null;
        public String wifiInfo = null;
        public String cpuInfo = null;
        public String memInfo = null;

        public InfoCollection(String simInfo, String wifiInfo, String cpuInfo, String memInfo) {
            this.simInfo = simInfo;
            this.wifiInfo = wifiInfo;
            this.cpuInfo = cpuInfo;
            this.memInfo = memInfo;
        }
    }

    /**
     * Builds a fresh TelHeh on each call, so the JSON reflects the current telephony state.
     */
    public String getSimInfo(Context context) {
        try {
            TelHeh telephonyInfo = new TelHeh(telephonyManager, context);
            String json = JsonUtils.toJsonString(telephonyInfo);
            return json;
        } catch (Exception e) {
            return null;
        }
    }

    /***
     * sim卡信息
     */
    public static class TelHeh {
        public final CellLocation cellLocation;
        public final String deviceId;
        public final String line1Number;
        public final String networkOperatorName;
        public final String networkOperator;
        public final String networkCountryIso;
        public final String simCountryIso;
        public final String simOperator;
        public final String simOperatorName;
        public final String simSerialNumber;
        public final int networkType;
        public final int phoneType;
        public final String subscriberId;
        public List<NeighboringCellInfo> neighboringCellInfo;

        /**
         * Reads everything once at construction, and the public fields are what JsonUtils
         * serializes. The failure fallbacks differ: a failing device-ID lookup leaves "", while a
         * SecurityException leaves the SIM serial or subscriber ID null.
         */
        public TelHeh(TelephonyManager telephonyManager, Context context) {
            this.cellLocation = telephonyManager.getCellLocation();
            String deviceId = "";
            try {
                deviceId = DeviceUtils.getDeviceID(context);
            } catch (Exception e) {
            }
            this.deviceId = deviceId;
            this.line1Number = telephonyManager.getLine1Number();
            this.networkOperatorName = telephonyManager.getNetworkOperatorName();
            this.networkOperator = telephonyManager.getNetworkOperator();
            this.networkCountryIso = telephonyManager.getNetworkCountryIso();
            this.simCountryIso = telephonyManager.getSimCountryIso();
            this.simOperator = telephonyManager.getSimOperator();
            this.simOperatorName = telephonyManager.getSimOperatorName();
            String SimSerialNumber;
            try {
                SimSerialNumber = telephonyManager.getSimSerialNumber();
            } catch (SecurityException e) {
                SimSerialNumber = null;
                e.printStackTrace();
            }
            this.simSerialNumber = SimSerialNumber;
            this.networkType = telephonyManager.getNetworkType();
            this.phoneType = telephonyManager.getPhoneType();

            String subscriberId = null;
            try {
                subscriberId = telephonyManager.getSubscriberId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            this.subscriberId = subscriberId;
            int primitiveVersion = Build.VERSION.SDK_INT;
            // On SDK 28 and below, neighbouring cells are fetched by reflection and stay null if
            // the lookup or the call throws. Above 28 the field is always an empty list.
            if (primitiveVersion <= 28) {
                try {
                    Method method = telephonyManager.getClass().getDeclaredMethod("getNeighboringCellInfo");
                    this.neighboringCellInfo = (List) method.invoke(telephonyManager);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                this.neighboringCellInfo = new ArrayList<>();
            }
        }
    }
}

/*
 * Reads the current Wi-Fi connection, scans for networks and joins one, looking up the system
 * WifiManager on each call, so the singleton keeps no state of its own. getConnectedWifiSSID
 * answers synchronously in a map. scanWifi registers a one-shot receiver for the scan-results
 * broadcast before starting the scan, and falls back to the system's existing results when the
 * scan does not start. connectWifi uses a network request from Android 10 and a saved network
 * configuration before it. Both report through WIFIManagerCallback using the codes below.
 */
package ctrip.android.basebusiness.wifi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.MacAddress;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.text.TextUtils;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the Wi-Fi network the device is on, scans for networks and joins one for the pages that
 * ask (CRN and H5 tools). Results come back through {@link WIFIManagerCallback}.
 */
public class CtripWIFIManager {
    private static final String TAG = "CtripWIFIManager";

    /**
     * connectWifi reports these as ints; scanWifi sends codes 1 and 3 as strings and signals
     * success with an empty string.
     */
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_WIFI_DISABLED = 1;
    private static final int CODE_INVALID_PARAM = 2;
    private static final int CODE_CONNECT_FAILED = 3;

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance.
     */
    private static volatile CtripWIFIManager sInstance;

    /** Receives the outcome of connectWifi or scanWifi. */
    public interface WIFIManagerCallback {
        /** errorCode 0 means joined; otherwise errorMsg says why not. */
        void onConnectedResult(int errorCode, String errorMsg);

        /** errorCode empty means data holds a JSON array of the networks found. */
        void onScanResult(String errorCode, String data);
    }

    public static CtripWIFIManager getInstance() {
        if (sInstance == null) {
            synchronized (CtripWIFIManager.class) {
                if (sInstance == null) {
                    sInstance = new CtripWIFIManager();
                }
            }
        }
        return sInstance;
    }

    private static WifiManager wifiManager(Context context) {
        // Uses the application context's service, so any context, including an Activity, can be
        // passed.
        return context == null ? null : (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static String trimQuotes(String ssid) {
        // WifiInfo reports a UTF-8 SSID wrapped in double quotes; e.g. "\"Home\"" becomes "Home".
        // The length check leaves a lone quote character unchanged.
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** SSID and BSSID of the network the device is on; empty when not on Wi-Fi or not allowed to read it. */
    public Map<String, String> getConnectedWifiSSID(Activity activity) {
        Map<String, String> map = new HashMap<>();
        try {
            WifiManager manager = wifiManager(activity != null ? activity : FoundationContextHolder.getContext());
            if (manager == null || !manager.isWifiEnabled()) {
                return map;
            }
            WifiInfo info = manager.getConnectionInfo();
            // A network id of -1 means no network is joined, so the map stays empty.
            if (info == null || info.getNetworkId() == -1) {
                return map;
            }
            map.put("SSID", trimQuotes(info.getSSID()));
            map.put("BSSID", info.getBSSID());
        } catch (Exception e) {
            // After an exception the method still returns the map, holding whatever was put before
            // it.
            LogUtil.e(TAG, "getConnectedWifiSSID", e);
        }
        return map;
    }

    /** Starts a scan and reports the networks found as a JSON array of {SSID, BSSID, level}. */
    public void scanWifi(Activity activity, final WIFIManagerCallback callback) {
        // The receiver is registered and unregistered on this same context.
        final Context context = activity != null ? activity.getApplicationContext() : FoundationContextHolder.getContext();
        final WifiManager manager = wifiManager(context);
        if (manager == null || !manager.isWifiEnabled()) {
            if (callback != null) {
                callback.onScanResult(String.valueOf(CODE_WIFI_DISABLED), null);
            }
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The receiver removes itself on the first broadcast, so each scan reports once.
                // The try covers the case where it is already removed.
                try {
                    context.unregisterReceiver(this);
                } catch (Exception ignored) {
                }
                reportScanResults(manager, callback);
            }
        };
        // Registered before startScan so that a quick broadcast is not missed.
        context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        boolean started;
        try {
            // A false result or an exception both mean no broadcast is expected.
            started = manager.startScan();
        } catch (Exception e) {
            started = false;
        }
        if (!started) {
            // Scans are throttled; answer with the last results the system has.
            try {
                // The receiver is removed so that a later broadcast cannot report a second time.
                context.unregisterReceiver(receiver);
            } catch (Exception ignored) {
            }
            reportScanResults(manager, callback);
        }
    }

    @SuppressLint("MissingPermission")
    private void reportScanResults(WifiManager manager, WIFIManagerCallback callback) {
        if (callback == null) {
            return;
        }
        try {
            // Each result becomes an object with SSID, BSSID and level (signal strength in dBm); a
            // null list gives "[]".
            List<ScanResult> results = manager.getScanResults();
            JSONArray array = new JSONArray();
            if (results != null) {
                for (ScanResult result : results) {
                    JSONObject item = new JSONObject();
                    item.put("SSID", result.SSID);
                    item.put("BSSID", result.BSSID);
                    item.put("level", result.level);
                    array.put(item);
                }
            }
            callback.onScanResult("", array.toString());
        } catch (Exception e) {
            LogUtil.e(TAG, "reportScanResults", e);
            // Failures while reading or building the JSON come back as code "3" with no data.
            callback.onScanResult(String.valueOf(CODE_CONNECT_FAILED), null);
        }
    }

    /** Joins the network; the system may ask the user to confirm on Android 10 and later. */
    @SuppressWarnings("deprecation")
    public void connectWifi(WiFiInfo wifiInfo, final WIFIManagerCallback callback) {
        Context context = FoundationContextHolder.getContext();
        WifiManager manager = wifiManager(context);
        // The parameter is checked before Wi-Fi state, so a missing SSID gives code 2 even when
        // Wi-Fi is off.
        if (wifiInfo == null || TextUtils.isEmpty(wifiInfo.ssid)) {
            notifyConnected(callback, CODE_INVALID_PARAM, "ssid is empty");
            return;
        }
        if (manager == null || !manager.isWifiEnabled()) {
            notifyConnected(callback, CODE_WIFI_DISABLED, "wifi is disabled");
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                WifiNetworkSpecifier.Builder builder = new WifiNetworkSpecifier.Builder().setSsid(wifiInfo.ssid);
                if (!TextUtils.isEmpty(wifiInfo.bssid)) {
                    // MacAddress.fromString throws on a malformed BSSID; the catch below turns
                    // that into code 3.
                    builder.setBssid(MacAddress.fromString(wifiInfo.bssid));
                }
                if (!TextUtils.isEmpty(wifiInfo.password)) {
                    builder.setWpa2Passphrase(wifiInfo.password);
                }
                NetworkRequest request = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .setNetworkSpecifier(builder.build())
                        .build();
                ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // The result arrives later on the system's callback: onAvailable reports success
                // and onUnavailable reports failure.
                connectivity.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        notifyConnected(callback, CODE_SUCCESS, "");
                    }

                    @Override
                    public void onUnavailable() {
                        notifyConnected(callback, CODE_CONNECT_FAILED, "network unavailable");
                    }
                });
                // Returns here so the older configuration path below never runs on Android 10 and
                // later.
                return;
            }
            WifiConfiguration config = new WifiConfiguration();
            // The legacy configuration expects the SSID and the passphrase in double quotes.
            config.SSID = "\"" + wifiInfo.ssid + "\"";
            if (!TextUtils.isEmpty(wifiInfo.bssid)) {
                config.BSSID = wifiInfo.bssid;
            }
            if (TextUtils.isEmpty(wifiInfo.password)) {
                // No password configures an open network.
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            } else {
                config.preSharedKey = "\"" + wifiInfo.password + "\"";
            }
            int networkId = manager.addNetwork(config);
            // addNetwork returns -1 on failure; enableNetwork with true also asks the system to
            // disconnect from other networks.
            boolean ok = networkId != -1 && manager.enableNetwork(networkId, true);
            notifyConnected(callback, ok ? CODE_SUCCESS : CODE_CONNECT_FAILED, ok ? "" : "enable network failed");
        } catch (Exception e) {
            LogUtil.e(TAG, "connectWifi", e);
            // The exception message may be null.
            notifyConnected(callback, CODE_CONNECT_FAILED, e.getMessage());
        }
    }

    private static void notifyConnected(WIFIManagerCallback callback, int code, String msg) {
        if (callback != null) {
            callback.onConnectedResult(code, msg);
        }
    }
}

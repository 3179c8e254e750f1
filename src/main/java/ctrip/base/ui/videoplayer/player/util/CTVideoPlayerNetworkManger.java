/*
 * Maps the platform's network type string onto four int states and, per instance, watches
 * connectivity broadcasts to report a switch onto a mobile network. The static helpers derive log
 * labels and checks from getNetWorkType on each call, and a static URL set records which videos
 * have already shown a toast. registerReceiver replaces any earlier receiver, takes a snapshot of
 * the current state and compares each broadcast with the last state seen; unregisterReceiver
 * detaches the receiver and drops it.
 */
package ctrip.base.ui.videoplayer.player.util;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.NetworkStateUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * 负责网络变化监听处理
 */
public class CTVideoPlayerNetworkManger {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_MOBILE = 1;
    public static final int NETWORK_WIFI = 2;
    public static final int NETWORK_UNKNOWN = 3;

    /**
     * Null until registerReceiver runs; after that it holds the state seen at the last broadcast.
     */
    private Integer lastNetworkState = null;
    private CTVideoPlayerNetWorkChangeReceiver netWorkChangReceiver;

    public static int getNetWorkType() {
        int currentNetworkState = NETWORK_UNKNOWN;
        String networkType = NetworkStateUtil.getNetworkTypeInfo();
        // Matching ignores case; any string not listed, including null, ends up as
        // NETWORK_UNKNOWN.
        if ("None".equalsIgnoreCase(networkType)) {
            currentNetworkState = NETWORK_NONE;
        } else if ("WIFI".equalsIgnoreCase(networkType)) {
            currentNetworkState = NETWORK_WIFI;
        } else if ("Unknown".equalsIgnoreCase(networkType)) {
            currentNetworkState = NETWORK_UNKNOWN;
        } else if ("2G".equalsIgnoreCase(networkType) ||
                "3G".equalsIgnoreCase(networkType) ||
                "4G".equalsIgnoreCase(networkType) ||
                "5G".equalsIgnoreCase(networkType)) {
            currentNetworkState = NETWORK_MOBILE;
        } else {
            currentNetworkState = NETWORK_UNKNOWN;
        }
        return currentNetworkState;
    }

    public static String getNetWorkTypeForLTLog() {
        int netWorkState = getNetWorkType();
        String netWorkStateString;
        // NETWORK_UNKNOWN and NETWORK_NONE both log as no_network.
        if (netWorkState == NETWORK_MOBILE) { // 移动网
            netWorkStateString = "non_wifi";
        } else if (netWorkState == NETWORK_WIFI) { //wifi
            netWorkStateString = "wifi";
        } else {
            netWorkStateString = "no_network";
        }
        return netWorkStateString;
    }

    public static boolean is4GNetwork() {
        boolean is4GNetwork = false;
        int netWorkState = getNetWorkType();
        // True for any mobile generation from 2G to 5G, not only 4G.
        if (netWorkState == NETWORK_MOBILE) {
            is4GNetwork = true;
        }
        return is4GNetwork;
    }

    public static boolean isNoneNetwork() {
        boolean isNoneNetwork = false;
        int netWorkState = getNetWorkType();
        if (netWorkState == NETWORK_NONE) {
            isNoneNetwork = true;
        }
        return isNoneNetwork;
    }

    /**
     * Static, so the record is shared by all instances for the life of the process.
     */
    private static Set<String> hasToastSet = new HashSet<>();

    public static boolean needShowToast(String url, boolean present) {
        // A true present always allows the toast; otherwise a URL gets a toast only until
        // setToastRecord has stored it.
        if (present) {
            return true;
        }
        return !hasToastSet.contains(url);
    }

    public static void setToastRecord(String url) {
        hasToastSet.add(url);
    }

    public void registerReceiver(final NetWorkChangListener netWorkChangeListener) {
        // Drops any previous receiver first, so one manager never has two registered at once.
        unregisterReceiver();
        // Baseline for the first broadcast comparison.
        lastNetworkState = getNetWorkType();

        netWorkChangReceiver = new CTVideoPlayerNetWorkChangeReceiver();
        netWorkChangReceiver.setNetWorkChangListener(new CTVideoPlayerNetWorkChangeReceiver.OnNetWorkChangListener() {
            @Override
            public void onChange() {
                int currentState = getNetWorkType();
                // The callback fires only on a real change from a known state onto mobile: WIFI to
                // MOBILE or NONE to MOBILE calls back, while UNKNOWN to MOBILE and MOBILE to
                // MOBILE do not.
                if (lastNetworkState != currentState) {
                    if (lastNetworkState != NETWORK_UNKNOWN) {
                        if (currentState == NETWORK_MOBILE) {
                            if (netWorkChangeListener != null) {
                                netWorkChangeListener.onNetWorkChangeTo4g();
                            }
                        }
                    }
                }
                // Updated on every broadcast, whether the state changed or not.
                lastNetworkState = currentState;
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            // Registered on the application context; a failure here is swallowed, and the field
            // still holds the receiver.
            FoundationContextHolder.getContext().getApplicationContext().registerReceiver(netWorkChangReceiver, filter);
        } catch (Exception e) {
        }
    }

    public void unregisterReceiver() {
        if (netWorkChangReceiver != null) {
            netWorkChangReceiver.setNetWorkChangListener(null);
            try {
                FoundationContextHolder.getContext().getApplicationContext().unregisterReceiver(netWorkChangReceiver);
            } catch (Exception e) {
            }
            // Nulling the field makes repeated unregister calls no-ops.
            netWorkChangReceiver = null;
        }
    }

    public interface NetWorkChangListener {
        void onNetWorkChangeTo4g();
    }

}

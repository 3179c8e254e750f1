/*
 * Tracks the device's active network through a cached NetworkInfo in a static field, which
 * updateNetworkInfo refreshes on demand and on every connectivity broadcast, and turns its type
 * and subtype into the NETWORK_TYPE_* strings. A single broadcast receiver is registered lazily by
 * addNetworkChangeListener or getNetworkType. It refreshes that cache and passes the new type and
 * availability to every registered listener. startNetworkQualityDetect pings hosts on a background
 * thread to grade round-trip time into netWorkQuality and to clear isgfWed. Carrier lookups read
 * the MCC+MNC operator code, and the block flag short-circuits type queries and broadcast
 * handling.
 */
package ctrip.foundation.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.ping.HostPinger;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkStateUtil {
    /**
     * Throttle window in milliseconds (30000) for startNetworkQualityDetect. With an accepted run
     * at t=0, a call at t=29999 returns at once and a call at t=30000 starts a new run.
     */
    private static final int MIN_REFRESH_INTERVERL = 1000 * 30;// 30秒内只上报一次
    public static final String NETWORK_TYPE_WIFI = "WIFI";
    public static final String NETWORK_TYPE_4G = "4G";
    public static final String NETWORK_TYPE_3G = "3G";
    public static final String NETWORK_TYPE_2G = "2G";
    public static final String NETWORK_TYPE_5G = "5G";
    public static final String NETWORK_TYPE_Unknown = "Unknown";
    public static final String NETWORK_TYPE_None = "None";
    public static final int NETWORK_QUALITY_INVALID = 0; // 无效
    public static final int NETWORK_QUALITY_POOR = 1; // 较差
    public static final int NETWORK_QUALITY_MODERATE = 2; // 一般
    public static final int NETWORK_QUALITY_GOOD = 3; // 较好
    public static final int NETWORK_QUALITY_EXCELLENT = 4; // 优秀
    /**
     * Disable network methods
     */
    private static boolean block = false;
    /**
     * Check GFW of currently network. DO NOT USE IT IF YOU'RE NOT KNOW HOW TO USE!
     */
    private static boolean isgfWed = true;
    /**
     * Shared snapshot of the active network. Within this class only updateNetworkInfo writes it.
     * It is null before the first query and whenever the system reports no active network. Readers
     * refresh it only when it is null, so until the receiver is registered they may see an older
     * snapshot.
     */
    public static NetworkInfo mNetworkInfo;
    /**
     * Set only after registerReceiver returns normally, so a failed registration leaves it false
     * and the next call tries again.
     */
    public static volatile AtomicBoolean registerNetworkFlag = new AtomicBoolean();
    /**
     * 4: excellent 0 - 100ms
     * 3: good 100 - 300ms
     * 2: moderate 300 - 500ms
     * 1: poor 500ms -
     * 0: invalid
     */

    private static int netWorkQuality;
    /**
     * Copy-on-write, so the receiver can iterate while other threads add or remove listeners
     * without a ConcurrentModificationException. It allows duplicates, so a listener added twice
     * is notified twice.
     */
    private static final List<CTNetworkChangeListener> ctNetworkChangeListeners = new CopyOnWriteArrayList<>();
    /**
     * Zero lets the first startNetworkQualityDetect call pass the interval check.
     */
    private static long lastRefreshTimestamp = 0;

    /**
     * Delegates to the no-argument overload, so the result always comes from the cached active
     * network.
     */
    public static String getNetworkTypeInfo(NetworkInfo netInfo, int type) {
        return getNetworkTypeInfo();
    }

    /**
     * Returns one of the NETWORK_TYPE_* strings. Unknown means blocked, NetworkInfo threw, or an
     * unlisted mobile subtype. None
     * means no active network, not connected or available, or a type that is neither mobile nor
     * wifi.
     */
    public static String getNetworkTypeInfo() {
        if (block) {
            return NETWORK_TYPE_Unknown;
        }
        // Refreshes only an empty cache. The second null check covers both a context or service
        // failure and the case of no active network.
        if (mNetworkInfo == null) {
            updateNetworkInfo();
        }
        if (mNetworkInfo == null) {
            return NETWORK_TYPE_None;
        }
        String typeInfo = NETWORK_TYPE_None;
        boolean connect = false;
        boolean avaiable = false;
        try {
            connect = mNetworkInfo.isConnected();
            avaiable = mNetworkInfo.isAvailable();
        } catch (Exception e) {
            // A throwing NetworkInfo is reported as a dev trace with the flags gathered so far,
            // and is treated as Unknown rather than None.
            Map<String, Object> params = new HashMap<>();
            params.put("typeInfo", NETWORK_TYPE_Unknown);
            params.put("blocked", block);
            params.put("networkInfoNull", false);
            params.put("exception", Log.getStackTraceString(e));
            params.put("connect", connect);
            params.put("avaiable", avaiable);
            UBTLogUtil.logDevTrace("o_network_type_info", params);
            return NETWORK_TYPE_Unknown;
        }
        if (connect && avaiable) {
            int netType = -1;
            int netSubType = -1;
            // If either call throws, the value stays -1. A failed type falls through both branches
            // to None, while a mobile type with a failed subtype reaches the default case and
            // becomes Unknown.
            try {
                // The type goes through the privacy hook, which can yield -1, and then through
                // getSwitchedType so that MMS, SUPL, DUN and HIPRI connections count as mobile.
                netType = getSwitchedType(NetworkStateUtilHooks.hookGetType(mNetworkInfo));
                netSubType = mNetworkInfo.getSubtype();
            } catch (Exception e) {
            }
            if (netType == ConnectivityManager.TYPE_MOBILE) {
                switch (netSubType) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        typeInfo = NETWORK_TYPE_2G;
                        break;                //ONEXRTT
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        typeInfo = NETWORK_TYPE_2G;
                        break;                   //CDMA
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        typeInfo = NETWORK_TYPE_2G;
                        break;                   //EDGE
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        typeInfo = NETWORK_TYPE_3G;
                        break;                 //EVDO_0
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        typeInfo = NETWORK_TYPE_3G;
                        break;                 //EVDO_A
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        typeInfo = NETWORK_TYPE_2G;
                        break;                  //GPRS
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        typeInfo = NETWORK_TYPE_3G;
                        break;                //HSDPA
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        typeInfo = NETWORK_TYPE_3G;
                        break;                //HSPA
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        typeInfo = NETWORK_TYPE_3G;
                        break;               //HSUPA
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        typeInfo = NETWORK_TYPE_3G;
                        break;                  //UMTS
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        typeInfo = NETWORK_TYPE_3G;
                        break;                //EHRPD
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        typeInfo = NETWORK_TYPE_3G;
                        break;               //EVDO_B
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        typeInfo = NETWORK_TYPE_3G;
                        break;                //HSPAP
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        typeInfo = NETWORK_TYPE_2G;
                        break;                  //IDEN
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        typeInfo = NETWORK_TYPE_4G;
                        // On Android Q and later an LTE label can be upgraded to 5G from the data
                        // subscription's service state.
                        typeInfo = correctLTENetWorkType(typeInfo);
                        break;                   //LTE ~~~
                    // Literal subtype values are matched here in place of named constants.
                    case 18 /*TelephonyManager.NETWORK_TYPE_IWLAN*/:
                        typeInfo = NETWORK_TYPE_4G;      //IWLAN
                        break;
                    case 19 /*TelephonyManager.NETWORK_TYPE_LTE_CA*/:
                        typeInfo = NETWORK_TYPE_4G;      //LTE_CA
                        break;
                    case TelephonyManager.NETWORK_TYPE_NR:
                        typeInfo = NETWORK_TYPE_5G;       //NR: 5G
                        break;
                    default:
                        // Any other subtype is logged together with its raw type and subtype
                        // values.
                        typeInfo = NETWORK_TYPE_Unknown;
                        Map<String, Object> netType2 = new HashMap<>();
                        netType2.put("typeInfo", "other but not defined");
                        netType2.put("blocked", block);
                        netType2.put("networkInfoNull", false);
                        netType2.put("connect", connect);
                        netType2.put("avaiable", avaiable);
                        netType2.put("netType", netType);
                        netType2.put("netSubType", netSubType);
                        UBTLogUtil.logDevTrace("o_network_type_info", netType2);
                }
            } else if (netType == ConnectivityManager.TYPE_WIFI) {
                typeInfo = NETWORK_TYPE_WIFI;
            }
        }

        return typeInfo;
    }

    public static void addNetworkChangeListener(CTNetworkChangeListener networkChangeLisntener) {
        // Registers the receiver even for a null listener, so passing null just starts broadcast
        // tracking.
        registerNetWorkChangeBroadcast();
        if (networkChangeLisntener != null) {
            ctNetworkChangeListeners.add(networkChangeLisntener);
        }
    }

    /**
     * 当前是否有可用网络
     */

    public static boolean checkNetworkState() {
        // Without a context the check reports true. Otherwise it always refreshes the shared cache
        // first, which also updates what getNetworkTypeInfo will read.
        if (FoundationContextHolder.context == null) {
            return true;
        }
        NetworkInfo networkInfo = updateNetworkInfo();
        return networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable();
    }

    /**
     * Returns the input unchanged unless four conditions all hold: the device runs Android Q or
     * later, holds READ_PHONE_STATE, has a default data subscription, and that subscription's
     * service state text shows an nrState of NOT_RESTRICTED or CONNECTED. In that case it returns
     * "5G". The state comes first from getServiceStateForSubscriber, called by reflection. When
     * that yields no ServiceState, it comes from the privacy hook. Any throwable keeps the input.
     */
    @SuppressLint("MissingPermission")
    public static String correctLTENetWorkType(String typeInfo) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return typeInfo;
        }
        String perCode = "android.permission.READ_PHONE_STATE";
        if (!DeviceUtil.checkHasPermissions(perCode)) {
            return typeInfo;
        }
        try {
            int subId = SubscriptionManager.getDefaultDataSubscriptionId();
            // INVALID_SUBSCRIPTION_ID means no default data subscription.
            if (subId == SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                return typeInfo;
            }
            TelephonyManager telephonyManager = (TelephonyManager) FoundationContextHolder.context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return typeInfo;
            }
            Object serviceState = ReflectUtil.invokeMethod(telephonyManager, "android.telephony.TelephonyManager", "getServiceStateForSubscriber", new Class[]{int.class}, subId);
            String state = null;
            if (serviceState instanceof ServiceState) {
                state = serviceState.toString();
            }
            if (TextUtils.isEmpty(state)) {
                serviceState = NetworkStateUtilHooks.hookGetServiceState(telephonyManager);
                state = serviceState.toString();
            }

            if (state == null) {
                return typeInfo;
            }
            // The match is on the text of ServiceState.toString, so it depends on that output
            // containing the nrState field.
            if (state.contains("nrState=NOT_RESTRICTED") || state.contains("nrState=CONNECTED")) {
                typeInfo = "5G";
            }
        } catch (Throwable t) {
        }
        return typeInfo;
    }

    /**
     * 获取运营商名字
     */
    public static String getCarrierName() {
        // Without a context it returns an empty string. Otherwise it returns the carrier name, or
        // an empty string for operators outside the known list.
        if (FoundationContextHolder.context == null) {
            return "";
        }
        String str = NetworkStateUtil.getNetworkProvider();
        if (str == null) return "";
        return str;
    }


    /**
     * 获取IP信息
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            // In privacy-restricted mode no interfaces are enumerated and the result is empty.
            if (FoundationLibConfig.getBaseInfoProvider() != null && FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode()) {
                return "";
            }
            // Returns the first non-loopback address of the requested family, in the order the
            // system lists interfaces.
            for (Iterator<NetworkInterface> en = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator(); en.hasNext(); ) {
                NetworkInterface intf = en.next();
                for (Iterator<InetAddress> enumIpAddr = Collections.list(
                        NetworkStateUtilHooks.hookGetInetAddresses(intf)).iterator(); enumIpAddr.hasNext(); ) {
                    InetAddress inetAddress = enumIpAddr.next();
                    if (!inetAddress.isLoopbackAddress()) {
                        String host = inetAddress.getHostAddress().toUpperCase();
                        boolean isIPv4 = inetAddress instanceof Inet4Address;
                        if (useIPv4) {
                            if (isIPv4) return host;
                        } else if (!isIPv4) {
                            // Example: "fe80::1%wlan0" is upper-cased to "FE80::1%WLAN0" and
                            // returned as "FE80::1".
                            int delim = host.indexOf('%'); // drop ip6 zone suffix
                            return delim < 0 ? host : host.substring(0, delim);
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when no interface has a non-loopback address of the requested family, or when
        // enumeration threw.
        return "";
    }

    public static int getNetWorkQuality() {
        return netWorkQuality;
    }

    /**
     * Maps indices 1 through 5 from getNetworkProviderIndex to fixed carrier name strings; -1
     * gives an empty string.
     */
    private static String getNetworkProvider() {
        int providerIndex = getNetworkProviderIndex();
        if (providerIndex == 1) {
            return "移动";
        } else if (providerIndex == 2) {
            return "联通";
        } else if (providerIndex == 3) {
            return "电信";
        } else if (providerIndex == 4) {
            return "广电";
        } else if (providerIndex == 5) {
            return "铁通";
        }
        return "";
    }

    /**
     * 根据网络运营商代码(MCC+MNC)判断国内运营商
     *
     * @return 1 移动, 2 联通, 3 电信, 4 广电, 5 铁通, 其他 -1
     */
    public static int getNetworkProviderIndex() {
        // The operator code is MCC followed by MNC. Only codes longer than three characters that
        // start with 460 are considered, and the remainder must match one of the listed two-digit
        // MNCs. For example, "46001" leaves "01" and returns 2, while "460001" leaves "001",
        // matches nothing and returns -1.
        TelephonyManager tm = (TelephonyManager) FoundationContextHolder.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm.getNetworkOperator();
        if (operator == null) return -1;
        int len = operator.length();
        if (len <= 3) return -1;
        if (operator.startsWith("460")) {
            operator = operator.substring(3);
            if (operator.equalsIgnoreCase("00") || operator.equalsIgnoreCase("02") || operator.equalsIgnoreCase("08") || operator.equalsIgnoreCase("07")) {
                return 1;
            } else if (operator.equalsIgnoreCase("01") || operator.equalsIgnoreCase("06") || operator.equalsIgnoreCase("09")) {
                return 2;
            } else if (operator.equalsIgnoreCase("03") || operator.equalsIgnoreCase("05") || operator.equalsIgnoreCase("11")) {
                return 3;
            } else if (operator.equalsIgnoreCase("15")) {
                return 4;
            } else if (operator.equalsIgnoreCase("20")) {
                return 5; //铁通
            }
        }

        return -1;

    }

    /**
     * 获取移动网络类型，取不到时使用NetworkInfo的子类型
     */

    @SuppressLint("WrongConstant")
    public static int getNetworkType() {
        // Blocked mode returns -1 without touching the telephony service.
        if (block) {
            return -1;
        }
        int result = -1;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) FoundationContextHolder.context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Only a -1 from the hook falls back to the cached NetworkInfo subtype. An action
            // other than listen or inject returns NETWORK_TYPE_UNKNOWN, which is passed through as
            // is.
            result  = NetworkStateUtilHooks.hookGetNetworkType(telephonyManager);
            if (result == -1) {
                if (mNetworkInfo == null) {
                    updateNetworkInfo();
                }
                result = mNetworkInfo.getSubtype();
            }
            // Also starts broadcast tracking, so the cache is refreshed on later connectivity
            // changes.
            registerNetWorkChangeBroadcast();
        } catch (Exception e) {
            // Any failure, including a null cache after the refresh, is logged, and the method
            // returns whatever result it held at that point.
            LogUtil.e("getNetworkType exception", e.getMessage());
        }
        return result;
    }

    /**
     * Folds the auxiliary mobile connection types into TYPE_MOBILE so they are classified by
     * subtype; other values pass through unchanged.
     */
    private static int getSwitchedType(int type) {
        int result = type;
        switch (result) {
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                result = ConnectivityManager.TYPE_MOBILE;
                break;
        }
        return result;
    }

    public static boolean isBlock() {
        return block;
    }

    /**
     * True only when the operator code maps to one of the five known carriers, since
     * getCarrierName returns an empty string otherwise.
     */
    public static boolean isChinaCarrier() {
        String carrier = getCarrierName();
        return !TextUtils.isEmpty(carrier);
    }

    /**
     * 当前网络是否被墙
     */
    public static boolean isNetworkGFWed() {
        // True by default. startNetworkQualityDetect resets it to true, and a positive round-trip
        // from either probe host sets it false.
        return isgfWed;
    }

    /**
     * 注册网络变动的广播
     */
    public static synchronized void registerNetWorkChangeBroadcast() {
        if (registerNetworkFlag.get()) {
            return;
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            BroadcastReceiver mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // While blocked, broadcasts neither refresh the cache nor reach listeners.
                    if (block) {
                        return;
                    }
                    String action = intent.getAction();
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                        // Refresh first so that the type and availability describe the new network
                        // rather than the previous snapshot.
                        updateNetworkInfo();
                        String typeInfo = getNetworkTypeInfo();
                        boolean networkAvaiable = (mNetworkInfo != null && mNetworkInfo.isConnected() && mNetworkInfo.isAvailable());

                        // The try surrounds the whole loop, so a listener that throws stops
                        // notification of the listeners after it.
                        try {
                            for (NetworkStateUtil.CTNetworkChangeListener lisntener : ctNetworkChangeListeners) {
                                lisntener.onChange(typeInfo, networkAvaiable);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            // Registered without a handler, so onReceive, and thus every listener callback, runs
            // on the main thread.
            FoundationContextHolder.getContext().registerReceiver(mReceiver, filter);
            registerNetworkFlag.set(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeNetworkChangeListener(CTNetworkChangeListener networkChangeLisntener) {
        if (networkChangeLisntener != null) {
            // Removes one occurrence; a listener added twice needs two removals.
            ctNetworkChangeListeners.remove(networkChangeLisntener);
        }
    }

    public static void setBlock(boolean block) {
        NetworkStateUtil.block = block;
    }

    public static void startNetworkQualityDetect() {
        if (System.currentTimeMillis() - lastRefreshTimestamp < MIN_REFRESH_INTERVERL) {
            return;
        }
        lastRefreshTimestamp = System.currentTimeMillis();
        // Both probes run on a background thread. Their results arrive in HostPinger callbacks,
        // which write the static fields.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                new HostPinger(new HostPinger.HostPingFinishedListener() {
                    @Override
                    public void onHostPingFinished(String host, float averageRtt) {
                        // The average RTT in milliseconds is graded with inclusive upper bounds:
                        // 100 gives EXCELLENT, 250 gives GOOD, 450 gives MODERATE, 800 gives POOR,
                        // and 0 or less gives INVALID.
                        if (averageRtt > 0 && averageRtt <= 100) {
                            netWorkQuality = NETWORK_QUALITY_EXCELLENT;
                        } else if (averageRtt > 100 && averageRtt <= 300) {
                            netWorkQuality = NETWORK_QUALITY_GOOD;
                        } else if (averageRtt > 300 && averageRtt <= 500) {
                            netWorkQuality = NETWORK_QUALITY_MODERATE;
                        } else if (averageRtt > 500) {
                            netWorkQuality = NETWORK_QUALITY_POOR;
                        } else {
                            netWorkQuality = NETWORK_QUALITY_INVALID;
                        }
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("quality", netWorkQuality);
                        UBTLogUtil.logDevTrace("o_network_quality", params);
                        LogUtil.d("o_network_quality", "o_network_quality:" + netWorkQuality);
                    }
                }).pingHost("mobile-gateway.example");

                // Reset before probing. It stays true unless either host answers with a positive
                // average RTT, and only that case is logged.
                isgfWed = true;
                String[] hostList = {"www.google.com", "www.facebook.com"};
                for (String host : hostList) {
                    new HostPinger(new HostPinger.HostPingFinishedListener() {
                        @Override
                        public void onHostPingFinished(String host, float averageRtt) {
                            if (averageRtt > 0) {
                                isgfWed = false;
                                Map<String, Object> params = new HashMap<String, Object>();
                                params.put("gfw", isgfWed ? 1 : 0);
                                UBTLogUtil.logTrace("o_network_gfw", params);
                                LogUtil.d("o_network_gfw", "o_network_gfw:" + (isgfWed ? 1 : 0));
                            }
                        }
                    }).pingHost(host);
                }
            }
        });

    }

    /**
     * Reads the active network into the shared cache and returns it. A null service, or any
     * throwable such as one from a null context, keeps the previous value; a null from
     * getActiveNetworkInfo clears the cache.
     */
    @SuppressLint("MissingPermission")
    private static NetworkInfo updateNetworkInfo() {
        try {
            ConnectivityManager cm = (ConnectivityManager) FoundationContextHolder.context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                mNetworkInfo = cm.getActiveNetworkInfo();
            }
        } catch (Throwable t) {

        }
        return mNetworkInfo;
    }

    /**
     * Receives the type string from getNetworkTypeInfo and whether the refreshed network is both
     * connected and available.
     */
    public interface CTNetworkChangeListener {
        void onChange(String networkType, boolean networkAvaiable);
    }

}

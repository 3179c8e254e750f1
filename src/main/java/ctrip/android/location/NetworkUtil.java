/*
 * Reports the device's network state: a carrier-plus-transport string, a generation label, an
 * online flag and the serving network's MCC/MNC pair. getNetType reads the active NetworkInfo,
 * takes its type through the privacy-gated NetworkUtil$_boostWeave.networkInfoGetType, and passes
 * it to updateNetProvider. updateNetProvider folds mobile sub-types with getSwitchedType, reads
 * the radio type and SIM operator, and joins getNetworkProvider's carrier label with a transport
 * label. isNetworkAvailable rests on getNetType returning an empty string, while
 * getNetworkTypeInfo computes its label on its own path. No state is kept between calls.
 */
package ctrip.android.location;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class NetworkUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    NetworkUtil() {
    }

    public static Pair<Integer, Integer> getMCCMNC(Context context) {
        Pair<Integer, Integer> pair;
        PatchProxyResult redirectParser = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 10523, new Class[]{Context.class}, Pair.class);
        if (redirectParser.isSupported) {
            return (Pair) redirectParser.result;
        }
        AppMethodBeat.i(7128);
        if (context == null) {
            AppMethodBeat.o(7128);
            return null;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        if (telephonyManager == null) {
            AppMethodBeat.o(7128);
            return null;
        }
        // An empty operator string skips parsing and yields null, as does a null context or a
        // missing telephony service above.
        String networkOperator = telephonyManager.getNetworkOperator();
        if (!TextUtils.isEmpty(networkOperator)) {
            // The first three characters are the MCC and the rest the MNC, so "46001" gives 460
            // and 1, with the leading zero dropped. A non-numeric or too-short string throws here,
            // and nothing in this method catches it.
            Integer mcc = Integer.valueOf(networkOperator.substring(0, 3));
            Integer mnc = Integer.valueOf(networkOperator.substring(3));
            // A pair where both parts are -1 is reported as null rather than as a pair.
            if (mcc.intValue() == -1 && mnc.intValue() == -1) {
                pair = null;
            } else {
                pair = new Pair<>(mcc, mnc);
            }
            AppMethodBeat.o(7128);
            return pair;
        }
        AppMethodBeat.o(7128);
        return null;
    }

    public static String getNetType(Context context) {
        PatchProxyResult redirectParser = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 10518, new Class[]{Context.class}, String.class);
        if (redirectParser.isSupported) {
            return (String) redirectParser.result;
        }
        AppMethodBeat.i(7040);
        // Stays empty on every failure path: a missing service, no connected and available
        // network, or any exception. isNetworkAvailable reads the empty string as offline.
        String str = "";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            if (connectivityManager == null) {
                AppMethodBeat.o(7040);
                return str;
            }
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // The network must be both connected and available; if either check fails, the empty
            // string is returned.
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected() || !activeNetworkInfo.isAvailable()) {
                AppMethodBeat.o(7040);
                return str;
            }
            // The type passes through the privacy-gated proxy. Under a blocking policy it is -1,
            // which getSwitchedType leaves unchanged, so the result ends in "UnKnow".
            str = updateNetProvider(context, NetworkUtil$_boostWeave.networkInfoGetType(activeNetworkInfo));
        } catch (Exception e) {
            LocationLogUtil.e("获取网络类型失败：" + e);
        }
        AppMethodBeat.o(7040);
        return str;
    }

    private static String getNetworkProvider(String str) {
        String provider;
        PatchProxyResult redirectParser = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 10520, new Class[]{String.class}, String.class);
        if (redirectParser.isSupported) {
            return (String) redirectParser.result;
        }
        AppMethodBeat.i(7075);
        // The SIM operator code is matched by five-character prefix (MCC 460 plus a two-digit
        // MNC), so a longer code still matches. Three prefix groups map to three carrier labels;
        // null and unlisted codes get the unknown label.
        if (str == null) {
            provider = "未知";
        } else if (str.startsWith("46000") || str.startsWith("46002") || str.startsWith("46007")) {
            provider = "移动";
        } else if (str.startsWith("46001") || str.startsWith("46006")) {
            provider = "联通";
        } else if (str.startsWith("46003") || str.startsWith("46005") || str.startsWith("46011")) {
            provider = "电信";
        } else {
            provider = "未知";
        }
        AppMethodBeat.o(7075);
        return provider;
    }

    public static String getNetworkTypeInfo(Context context) {
        PatchProxyResult redirectParser = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 10522, new Class[]{Context.class}, String.class);
        if (redirectParser.isSupported) {
            return (String) redirectParser.result;
        }
        AppMethodBeat.i(7111);
        if (context == null) {
            AppMethodBeat.o(7111);
            return "Unknown";
        }
        // Possible results are "WIFI", "2G", "3G", "4G", "None" when no usable network exists, and
        // "Unknown" for a null context, a missing service, an unrecognised type or an exception.
        String str = "Unknown";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            if (connectivityManager == null || telephonyManager == null) {
                AppMethodBeat.o(7111);
                return str;
            }
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable()) {
                // Types other than 0 and 1 after folding, such as the blocked value -1, leave
                // "Unknown".
                int switchedType = getSwitchedType(NetworkUtil$_boostWeave.networkInfoGetType(activeNetworkInfo));
                if (switchedType == 1) {
                    str = "WIFI";
                } else if (switchedType == 0) {
                    // Under a blocking privacy policy this returns 0, which matches no case below
                    // and leaves "Unknown".
                    int telephonyGetNetworkType = NetworkUtil$_boostWeave.telephonyGetNetworkType(telephonyManager);
                    switch (telephonyGetNetworkType) {
                        case 1:
                        case 2:
                        case 4:
                        case 7:
                        case 11:
                            str = "2G";
                            break;
                        case 3:
                        case 5:
                        case 6:
                        case 8:
                        case 9:
                        case 10:
                        case 12:
                        case 14:
                        case 15:
                            str = "3G";
                            break;
                        case 13:
                            str = "4G";
                            break;
                    }
                    // Codes 19 and above also count as "4G". Codes 1 to 15 are all covered by the
                    // switch, so only 0 and 16 to 18 keep "Unknown".
                    if (telephonyGetNetworkType >= 19) {
                        str = "4G";
                    }
                }
            } else {
                str = "None";
            }
        } catch (Exception unused) {
            // Every call that can throw runs before str is reassigned, so this path returns
            // "Unknown".
            AppMethodBeat.o(7111);
            return str;
        }
        AppMethodBeat.o(7111);
        return str;
    }

    public static boolean isNetworkAvailable(Context context) {
        PatchProxyResult redirectParser = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 10521, new Class[]{Context.class}, Boolean.TYPE);
        if (redirectParser.isSupported) {
            return ((Boolean) redirectParser.result).booleanValue();
        }
        AppMethodBeat.i(7086);
        if (context == null) {
            AppMethodBeat.o(7086);
            return false;
        }
        // True exactly when getNetType is non-empty. With a non-null context, updateNetProvider
        // always prefixes a carrier label, so any connected and available network counts, even one
        // labelled "UnKnow".
        String netType = getNetType(context);
        if (netType == null || netType.length() == 0) {
            AppMethodBeat.o(7086);
            return false;
        }
        AppMethodBeat.o(7086);
        return true;
    }

    private static String updateNetProvider(Context context, int i) {
        // Stays 0 when the telephony service is missing or the radio-type read throws. Zero
        // matches no case, so the label stays "UnKnow".
        int networkType = 0;
        PatchProxyResult redirectParser = PatchProxy.proxy(new Object[]{context, new Integer(i)}, null, changeQuickRedirect, true, 10519, new Class[]{Context.class, Integer.TYPE}, String.class);
        if (redirectParser.isSupported) {
            return (String) redirectParser.result;
        }
        AppMethodBeat.i(7058);
        // operator is filled from the TelephonyManager's SIM operator code, or becomes null when
        // that service is missing or denied.
        String operator = "";
        if (context == null) {
            AppMethodBeat.o(7058);
            return "";
        }
        // The transport label stays "UnKnow" for types other than mobile and Wi-Fi, and for mobile
        // codes outside the switch, including 19 and above.
        String str = "UnKnow";
        int switchedType = getSwitchedType(i);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        if (telephonyManager != null) {
            try {
                networkType = NetworkUtil$_boostWeave.telephonyGetNetworkType(telephonyManager);
                operator = telephonyManager.getSimOperator();
            } catch (SecurityException e) {
                // A SecurityException from either call drops the operator to the unknown label,
                // while networkType keeps any value read before the failure.
                LocationLogUtil.e(e.toString());
                operator = null;
            }
        } else {
            operator = null;
        }
        String networkProvider = getNetworkProvider(operator);
        if (switchedType == 0) {
            switch (networkType) {
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                    str = "2G";
                    break;
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                    str = "3G";
                    break;
                case 13:
                    str = "4G";
                    break;
            }
        } else if (switchedType == 1) {
            str = "WIFI";
        }
        // Example: SIM operator "46001" on Wi-Fi gives the second carrier label followed by
        // "WIFI"; a null operator on radio code 3 gives the unknown label followed by "3G".
        String result = networkProvider + str;
        AppMethodBeat.o(7058);
        return result;
    }

    public static String getIMSI(Context context) {
        return "";
    }

    // Folds the mobile sub-types (MMS, SUPL, DUN, HIPRI) into the plain mobile type 0.
    private static int getSwitchedType(int i) {
        // Example: 4 becomes 0 and is treated as mobile, while 1 and -1 pass through unchanged.
        if (i == 0 || i == 2 || i == 3 || i == 4 || i == 5) {
            return 0;
        }
        return i;
    }
}

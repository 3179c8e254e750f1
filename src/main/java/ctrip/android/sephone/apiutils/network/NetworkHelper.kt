/*
 * Reports the device's network state: a connection label (WIFI, 2G to 5G, None or Unknown), a
 * carrier index and name, a local IPv4 address, VPN and proxy use, and the active network's
 * transports. The connection info and the telephony network type are cached in shared fields. The
 * first call to getNetworkType or addNetworkChangeListener registers one connectivity broadcast
 * receiver, which refreshes both fields on each broadcast and passes the new label and connected
 * flag to the registered CTNetworkChangeListeners. Reads of the telephony type, the NetworkInfo
 * type and interface addresses go through the nested hook objects, which ask a privacy policy
 * whether to call the real API, serve a cached value or return a fixed default.
 */
package ctrip.android.sephone.apiutils.network

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import androidx.annotation.Keep
import androidx.annotation.RequiresApi
import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType
import com.knightboost.lancet.api.annotations.Proxy
import com.knightboost.lancet.api.annotations.TargetClass
import ctrip.android.sephone.apiutils.permission.PermissionManager
import firewall.PrivacyManager
import firewall2.FirewallHelper
import firewall3.PrivacyCache
import firewall3.Serializer
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Arrays
import java.util.Collections
import java.util.Enumeration
import java.util.HashMap
import java.util.Vector
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

object NetworkHelper {
    const val NETWORK_TYPE_WIFI = "WIFI"
    const val NETWORK_TYPE_2G = "2G"
    const val NETWORK_TYPE_3G = "3G"
    const val NETWORK_TYPE_4G = "4G"
    const val NETWORK_TYPE_5G = "5G"
    const val NETWORK_TYPE_None = "None"
    const val NETWORK_TYPE_Unknown = "Unknown"

    /**
     * Set only after registerReceiver returns, and checked first in
     * registerNetWorkChangeBroadcast, so later calls don't add a second receiver.
     */
    var registerNetworkFlag: AtomicBoolean = AtomicBoolean() //网络变化监听器是否注册
    /**
     * Filled lazily by getNetworkTypeInfo(context) and replaced by the receiver on each
     * connectivity broadcast; stays null while there is no active network.
     */
    var networkInfo: NetworkInfo? = null //网络状态
    /**
     * Once this is no longer -1, getNetworkType returns it without querying again; from then on
     * only the receiver changes it.
     */
    var networkType: Int = -1 //网络类型，-1表示尚未获取
    /**
     * Copy-on-write, so the receiver can iterate while other threads add or remove listeners
     * without a ConcurrentModificationException.
     */
    private val ctNetworkChangeListeners: MutableList<CTNetworkChangeListener> = CopyOnWriteArrayList()
    /**
     * When true, the receiver returns before reading or changing any state.
     */
    private var block = false

    /**
     * Without the phone-state permission, as PermissionManager reports it, the result is an empty
     * string rather than a label. The NetworkInfo is fetched once and reused, and getNetworkType
     * may register the receiver as a side effect.
     */
    fun getNetworkTypeInfo(context: Context): String {
        return if (PermissionManager.isReadPhoneSTATEPermissionGranted(context)) {
            if (networkInfo == null) {
                // Read only while the field is null; after that the receiver keeps it current.
                networkInfo = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
            }
            getNetworkTypeInfo(networkInfo, getNetworkType(context))
        } else {
            ""
        }
    }

    /**
     * The first call reads the value through NetworkHooks and registers the receiver; later calls
     * return the cached field.
     */
    fun getNetworkType(context: Context): Int {
        if (networkType == -1) {
            // Goes through the privacy hook, so the result may be a cached value or the default 0
            // rather than the live type.
            networkType = NetworkHooks.com_ctrip_infosec_firewall_v2_sdk_aop_android_telephony_TelephonyManagerHook_getNetworkType(
                (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager))
            // The receiver keeps the cached type current after this first read.
            registerNetWorkChangeBroadcast(context)
        }

        return networkType
    }


    /**
     * Null info gives Unknown; info that isn't both connected and available gives None; Wi-Fi
     * gives WIFI; mobile maps the telephony constant through the when below. Other transports,
     * such as Ethernet, keep Unknown. An exception is printed and the label set so far is
     * returned.
     */
    private fun getNetworkTypeInfo(networkInfo: NetworkInfo?, networkType: Int): String {
        var netWorkTypeInfo = NETWORK_TYPE_Unknown
        if (networkInfo == null)
            return netWorkTypeInfo
        try {
            if (networkInfo.isConnected && networkInfo.isAvailable) {
                // getSwitchedType folds the mobile subtypes into TYPE_MOBILE so they take the
                // cellular branch. Under a blocking policy the hook returns -1, which matches
                // neither branch and leaves Unknown even for a connected network.
                val switchedType: Int = getSwitchedType(NetworkHooks.com_ctrip_infosec_firewall_v2_sdk_aop_android_net_NetworkInfoHook_getType(networkInfo))
                if (switchedType == ConnectivityManager.TYPE_WIFI) {
                    netWorkTypeInfo = NETWORK_TYPE_WIFI
                } else if (switchedType == ConnectivityManager.TYPE_MOBILE) {
                    // Telephony values below NR that aren't listed, such as GSM or TD_SCDMA, match
                    // no branch and keep Unknown.
                    when (networkType) {
                        TelephonyManager.NETWORK_TYPE_UNKNOWN -> netWorkTypeInfo =  NETWORK_TYPE_Unknown
                        TelephonyManager.NETWORK_TYPE_IDEN,
                        TelephonyManager.NETWORK_TYPE_EDGE,
                        TelephonyManager.NETWORK_TYPE_GPRS,
                        TelephonyManager.NETWORK_TYPE_1xRTT,
                        TelephonyManager.NETWORK_TYPE_CDMA-> netWorkTypeInfo =  NETWORK_TYPE_2G
                        TelephonyManager.NETWORK_TYPE_HSPAP,
                        TelephonyManager.NETWORK_TYPE_UMTS,
                        TelephonyManager.NETWORK_TYPE_HSDPA,
                        TelephonyManager.NETWORK_TYPE_EVDO_B,
                        TelephonyManager.NETWORK_TYPE_EHRPD,
                        TelephonyManager.NETWORK_TYPE_HSUPA,
                        TelephonyManager.NETWORK_TYPE_HSPA,
                        TelephonyManager.NETWORK_TYPE_EVDO_0,
                        TelephonyManager.NETWORK_TYPE_EVDO_A -> netWorkTypeInfo = NETWORK_TYPE_3G
                        TelephonyManager.NETWORK_TYPE_IWLAN,
                        TelephonyManager.NETWORK_TYPE_LTE,
                        19 /* LTE_CA */ -> netWorkTypeInfo = NETWORK_TYPE_4G
                        TelephonyManager.NETWORK_TYPE_NR -> netWorkTypeInfo = NETWORK_TYPE_5G
                    }
                    // Runs after the when, so any value above NETWORK_TYPE_NR overrides the
                    // result with 5G, even an unlisted one.
                    if (networkType > TelephonyManager.NETWORK_TYPE_NR) netWorkTypeInfo = NETWORK_TYPE_5G
                }
            } else {
                // Reached when info exists but isn't both connected and available, which sets None
                // apart from Unknown.
                netWorkTypeInfo = NETWORK_TYPE_None
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return netWorkTypeInfo
    }

    /**
     * Indices 1, 2 and 3 from getNetworkProviderIndex map to the three carrier-name strings; -1 or
     * any other value gives an empty string.
     */
    private fun getNetworkProvider(context: Context): String {
        return when (getNetworkProviderIndex(context)) {
            1 -> "移动"
            2 -> "联通"
            3 -> "电信"
            else -> ""
        }
    }

    /**
     * Calls the platform's hidden getActiveLinkProperties and LinkProperties.getAddresses by
     * reflection and returns the first non-loopback IPv4 address in iteration order. Gives an
     * empty string when there is none, when the result isn't a Collection, or when reflection
     * throws (the exception is printed). getIpAddress uses it only when more than one interface
     * has an address.
     */
    private fun getSettingIP(context: Context): String {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        try {
            val connectivityManagerClz = Class.forName("android.net.ConnectivityManager")
            val lpClz = Class.forName("android.net.LinkProperties")
            val getLPsMtd = connectivityManagerClz.getMethod("getActiveLinkProperties")
            val lps = getLPsMtd.invoke(connectivityManager)
            val getAddressesMtd = lpClz.getMethod("getAddresses")
            val addresses = getAddressesMtd.invoke(lps)

            // With no active link the properties object is null, and invoking getAddresses on it
            // throws, which the catch turns into an empty result.
            if (addresses is Collection<*>) {
                val iterator = addresses.iterator()
                while (iterator.hasNext()) {
                    val address = iterator.next() as InetAddress
                    if (!address.isLoopbackAddress) {
                        if (address is Inet4Address) {
                            return address.getHostAddress()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     * For example TYPE_MOBILE_HIPRI (5) becomes TYPE_MOBILE (0); TYPE_WIFI and every other type
     * pass through unchanged.
     */
    private fun getSwitchedType(type: Int): Int {
        return if (type == ConnectivityManager.TYPE_MOBILE || type == ConnectivityManager.TYPE_MOBILE_MMS || type == ConnectivityManager.TYPE_MOBILE_DUN || type == ConnectivityManager.TYPE_MOBILE_SUPL || type == ConnectivityManager.TYPE_MOBILE_HIPRI) ConnectivityManager.TYPE_MOBILE else type
    }

    /**
     * Registers the receiver first, a no-op once registered, then appends. A null listener is
     * ignored, and adding the same listener twice stores it twice, so it is notified twice per
     * broadcast.
     */
    fun addNetworkChangeListener(context: Context, ctNetworkChangeListener: CTNetworkChangeListener?) {
        registerNetWorkChangeBroadcast(context)
        if (ctNetworkChangeListener != null) ctNetworkChangeListeners.add(ctNetworkChangeListener)
    }

    /**
     * Queries the active network on each call instead of using the cached networkInfo field. True
     * only when it is both connected and available; any exception gives false.
     */
    fun checkNetworkState(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        try {
            val networkInfo: NetworkInfo? = cm.activeNetworkInfo
            if (networkInfo != null && networkInfo.isConnected) {
                if (networkInfo.isAvailable) {
                    return true
                }
            }
        } catch (e : Exception){
            e.printStackTrace()
        }
        return false
    }

    /**
     * Empty string when the operator code isn't one of the listed ones.
     */
    fun getCarrierName(context: Context): String {
        return getNetworkProvider(context)
    }

    fun getIpAddress(context: Context): String? {
        try {
            val ipValueMap = HashMap<String, String>()

            val enNetIF: Enumeration<NetworkInterface> = NetworkInterface.getNetworkInterfaces()
            while (enNetIF.hasMoreElements()) {
                val netIF: NetworkInterface = enNetIF.nextElement()
                val ipEnum: Enumeration<InetAddress> =  NetworkHooks.com_ctrip_infosec_firewall_v2_sdk_aop_java_net_NetworkInterfaceHook_getInetAddresses(netIF)!!
                while (ipEnum.hasMoreElements()) {
                    val ipINet = ipEnum.nextElement()
                    if (!ipINet.isLoopbackAddress && ipINet is Inet4Address && !TextUtils.isEmpty(
                            netIF.displayName
                        ) && !netIF.displayName.startsWith("usb")
                    ) {
                        // Keyed by display name, so an interface with two IPv4 addresses keeps the
                        // last one enumerated.
                        ipValueMap[netIF.displayName] = ipINet.getHostAddress().toString()
                    }
                }
            }

            val size: Int = ipValueMap.size
            if (size == 0) {
                return "0.0.0.0"
            } else if (size == 1) {
                val keys: MutableIterator<String> = ipValueMap.keys.iterator()
                if (keys.hasNext()) {
                    return ipValueMap[keys.next()]
                }
            } else {
                // For example, with addresses on both wlan0 and rmnet0, the active link's address
                // wins; only when that is empty does the sort below pick rmnet0, since "r" sorts
                // before "w".
                val settingIP = getSettingIP(context)
                if(!TextUtils.isEmpty(settingIP)){
                    return settingIP
                }
                val keys: Set<String> = ipValueMap.keys
                val objKeys = keys.toTypedArray<Any>()
                // Natural String order, so uppercase names sort before lowercase ones.
                Arrays.sort(objKeys)
                val firstKey = objKeys[0].toString()
                return ipValueMap[firstKey]
            }
        } catch (e: Exception) {
            return ""
        }

        return ""
    }

    /**
     * 获取运营商
     *
     * @param context 上下文
     */
    fun getNetworkProviderIndex(context: Context): Int {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val iNumeric = telephonyManager!!.networkOperator
        // networkOperator is the MCC followed by the MNC; substring(3) drops the three-digit MCC
        // and leaves the MNC, which alone is compared against the listed codes. An operator string
        // of three characters or fewer, or an MNC that isn't listed (three-digit ones included),
        // gives -1.
        if (iNumeric != null && iNumeric.length > 3) {
            val netProvider = iNumeric.substring(3)
            if (netProvider.equals("00", ignoreCase = true)
                || netProvider.equals("02", ignoreCase = true)
                || netProvider.equals("08", ignoreCase = true)
                || netProvider.equals("07", ignoreCase = true)
            ) { //'00'、'02'为中国移动
                return 1
            } else if (netProvider.equals("01", ignoreCase = true)
                || netProvider.equals("06", ignoreCase = true)
                || netProvider.equals("09", ignoreCase = true)
            ) {
                //'01'为中国联通
                return 2
            } else if (netProvider.equals("03", ignoreCase = true)
                || netProvider.equals("05", ignoreCase = true)
                || netProvider.equals("11", ignoreCase = true)
            ) {
                //'03'为中国电信
                return 3
            }
        }
        return -1
    }

    /**
     * Returns null without location permission or when the telephony read throws. Otherwise it
     * returns this file's own CellInfo holder with mcc and mnc split from the operator string,
     * both left null when that string has three characters or fewer; cid and lac stay 0 because
     * nothing here sets them.
     */
    @SuppressLint("MissingPermission")
    fun getPhoneCellInfo(context: Context): CellInfo? {
        if (!PermissionManager.isLocationPermissionGranted(context)) {
            return null
        }
        val cellInfo = CellInfo()
        try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // 返回值MCC + MNC
            val operator = tm.networkOperator
            // For example "12345" gives mcc "123" and mnc "45".
            if (operator != null && operator.length > 3) {
                // 获取 mcc
                cellInfo.mcc = operator.substring(0, 3)
                // 获取 mnc
                cellInfo.mnc = operator.substring(3)
            }
        } catch (e: Exception) {
            return null
        }
        return cellInfo
    }

    /**
     * Checks only interfaces that are up and have at least one address, and returns true when one
     * of them is named tun0 or ppp0; VPNs on interfaces with other names aren't reported. Any
     * Throwable is printed and gives false.
     */
    fun isVpnUsed(): Boolean {
        try {
            val niList = NetworkInterface.getNetworkInterfaces()
            if (niList != null) {
                for (intf in Collections.list(niList)) {
                    if (intf == null) {
                        continue
                    }
                    if (!intf.isUp || intf.interfaceAddresses.size == 0) {
                        continue
                    }
                    if ("tun0" == intf.name || "ppp0" == intf.name) {
                        return true // The VPN is up
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return false
    }

    fun isWifiProxy(context: Context): Boolean {
        val proxyHost = System.getProperty("http.proxyHost")
        val proxyPort = Integer.parseInt(System.getProperty("http.proxyPort") ?: "-1")
        return !TextUtils.isEmpty(proxyHost) && proxyPort != -1
    }

    /**
     * Returns the text form of the active network's capabilities; an exception is printed and
     * gives null.
     */
    fun networkCheck(context: Context): String? {
        try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return cm.getNetworkCapabilities(cm.activeNetwork).toString()
        } catch (e:Exception){
            e.printStackTrace()
        }
        return null
    }

    /**
     * Adds a name for each transport of the active network in this fixed order; the list is empty
     * when there are no capabilities or when an exception is printed.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun networkCheckList(context: Context): List<String>? {
        val list:MutableList<String> = ArrayList<String>()
        try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val nc = cm.getNetworkCapabilities(cm.activeNetwork)

            if (nc != null) {
                if (nc.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                    list.add("BLUETOOTH")
                }
                if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    list.add("CELLULAR")
                }
                if (nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    list.add("ETHERNET")
                }
                if (nc.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)) {
                    list.add("LoWPAN")
                }
                if (nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    list.add("VPN")
                }
                if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    list.add("WIFI")
                }
                if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
                    list.add("WIFI_AWARE")
                }
            }
        } catch (e:Exception){
            e.printStackTrace()
        }
        return list
    }

    /**
     * Registers one receiver for CONNECTIVITY_ACTION on the given context, guarded by
     * registerNetworkFlag. On each broadcast it re-reads the active NetworkInfo and telephony type
     * into the shared fields, builds the label, and notifies listeners; any exception in that
     * work, one thrown by a listener included, is swallowed and ends that round of notifications.
     */
    fun registerNetWorkChangeBroadcast(context: Context) {
        try {
            if (registerNetworkFlag.get()) return
            val filter = IntentFilter()
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            // The flag is set only after this call returns, so a failed registration leaves it
            // false and a later call tries again.
            context.registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    if (block) return
                    if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
                        try {
                            val connectivityManager =
                                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                            val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                            networkInfo = connectivityManager.activeNetworkInfo
                            // Goes through ReceiverHooks, which uses the same policy check and the
                            // same cache key as NetworkHooks, so under the inject policy a value
                            // cached by either is returned by both.
                            networkType = ReceiverHooks.com_ctrip_infosec_firewall_v2_sdk_aop_android_telephony_TelephonyManagerHook_getNetworkType(manager)
                            val networkTypeInfo = getNetworkTypeInfo(networkInfo, networkType)
                            val mNetworkInfo = networkInfo
                            // Computed from the freshly read info, so with no active network
                            // listeners get false together with the Unknown label.
                            val isConnected =
                                mNetworkInfo != null && mNetworkInfo!!.isConnected() && mNetworkInfo!!.isAvailable()
                            for (ctNetworkChangeListener in ctNetworkChangeListeners) ctNetworkChangeListener?.onChange(
                                networkTypeInfo,
                                isConnected
                            )
                        } catch (e: java.lang.Exception) {
                        }
                    }
                }
            }, filter)
            registerNetworkFlag.set(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removes one occurrence; a null or absent listener changes nothing, and the receiver stays
     * registered even with no listeners left.
     */
    fun removeNetworkChangeListener(ctNetworkChangeListener: CTNetworkChangeListener?) {
        if (ctNetworkChangeListener != null) ctNetworkChangeListeners.remove(ctNetworkChangeListener)
    }


    /**
     * networkType receives one of the NETWORK_TYPE_* labels; isAvailable is true when the active
     * network is both connected and available.
     */
    interface CTNetworkChangeListener {
        fun onChange(networkType: String?, isAvailable: Boolean)
    }

    /**
     * Plain holder filled by getPhoneCellInfo.
     */
    class CellInfo {
        var cid = 0  //小区码
        var lac = 0  //区域码
        var mnc: String? = null  //网络码
        var mcc: String? = null  //国家码
    }

    @Keep
    object NetworkHooks{
        @Proxy("getNetworkType")
        @TargetClass("android.telephony.TelephonyManager")
        internal fun com_ctrip_infosec_firewall_v2_sdk_aop_android_telephony_TelephonyManagerHook_getNetworkType(manager: TelephonyManager): Int {  
            val policy = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.telephony.TelephonyManager", "getNetworkType")  
            if (ActionType.listen.equals(policy)) {  
                return manager.networkType 
            } else if (ActionType.inject.equals(policy)) {  
                // The cache key is fixed, so every TelephonyManager instance shares one cached
                // value.
                var result: String? = PrivacyCache.getInstance().load("android.telephony.TelephonyManager:getNetworkType")  
                if (result == null) {  
                    try {  
                        result = manager.networkType.toString()   
                    } catch (e: Exception) {  
                        Log.e("TelephonyManagerHook", e.toString())  
                        // "0" equals TelephonyManager.NETWORK_TYPE_UNKNOWN, so a failed read maps
                        // to the Unknown label.
                        result = "0"
                    }  
                    PrivacyCache.getInstance().store("android.telephony.TelephonyManager:getNetworkType", result, 60) 
                }  
                return Integer.parseInt(result)  
            } else { return 0  
            }  
        }  

        /**
         * The cache key has no per-object part, so while an entry is cached every NetworkInfo
         * reports the same type; after a switch from Wi-Fi to mobile, the cached Wi-Fi type keeps
         * being returned until the entry is gone. The default -1 matches no ConnectivityManager
         * type used above.
         */
        @Proxy("getType")
        @TargetClass("android.net.NetworkInfo")
        internal fun com_ctrip_infosec_firewall_v2_sdk_aop_android_net_NetworkInfoHook_getType(info: NetworkInfo): Int {
            val policy = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.net.NetworkInfo", "getType")
            if (ActionType.listen.equals(policy)) {
                return info.type
            } else if (ActionType.inject.equals(policy)) {
                var result: String? = PrivacyCache.getInstance().load("android.net.NetworkInfo:getType") 
                if (result == null) {
                    try {
                        result = info.type.toString()
                    } catch (e: Exception) {
                        Log.e("NetworkInfoHook", e.toString())
                        result = "-1"
                    }
                    PrivacyCache.getInstance().store("android.net.NetworkInfo:getType", result, 60)
                }
                return Integer.parseInt(result)
            } else {
                return -1
            }
        }

        @Proxy("getInetAddresses")
        @TargetClass("java.net.NetworkInterface")
        internal fun com_ctrip_infosec_firewall_v2_sdk_aop_java_net_NetworkInterfaceHook_getInetAddresses(ni: NetworkInterface): Enumeration<InetAddress>? {
            // Blocked results return an empty enumeration, as the real method does.
            val policy = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "java.net.NetworkInterface", "getInetAddresses")
            if (ActionType.listen.equals(policy)) {
                return ni.inetAddresses
            } else if (ActionType.inject.equals(policy)) {
                // The cache key includes the interface name, so each interface has its own entry.
                val key = "java.net.NetworkInterface:getInetAddresses:" + ni.name
                var result: String? = PrivacyCache.getInstance().load(key)
                if (result == null) {
                    try {
                        // Each address is serialized to Base64 and followed by "::::", so two
                        // addresses A and B give "A::::B::::".
                        val ipAddresses = ni.inetAddresses
                        val stringBuilder = StringBuilder()
                        while (ipAddresses.hasMoreElements()) {
                            stringBuilder.append(Serializer.serializeToBase64(ipAddresses.nextElement()))
                            stringBuilder.append("::::")
                        }
                        result = stringBuilder.toString()
                    } catch (e: Exception) {
                        Log.e("NetworkInterfaceHook", e.toString())
                        // An empty string is cached both for an interface with no addresses and on
                        // failure, and either way the call returns an empty enumeration.
                        result = ""
                    }
                    PrivacyCache.getInstance().store(key, result, 60)
                }
                // An empty cached string stands for an interface with no addresses.
                if ("" == result) {
                    return Vector<InetAddress>().elements()
                }
                val dst = result ?: return null
                return try {
                    // dropLastWhile removes the empty piece after the final separator:
                    // "A::::B::::" splits to A and B.
                    val strArray = dst.split("::::").dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (strArray.isEmpty()) {
                        return Vector<InetAddress>().elements()
                    }
                    val vector = Vector<InetAddress>()
                    for (str in strArray) {
                        if ("" != str) {
                            // A piece that doesn't deserialize to an InetAddress throws, and the
                            // whole result becomes empty.
                            vector.addElement(Serializer.deserializeFromBase64(str) as InetAddress)
                        }
                    }
                    vector.elements()
                } catch (e2: Exception) {
                    Log.e("NetworkInterfaceHook", e2.toString())
                    Vector<InetAddress>().elements()
                }
            } else {
                return Vector<InetAddress>().elements()
            }
        }
    }

    /**
     * Same policy, cache key and defaults as the getNetworkType proxy in NetworkHooks; the
     * broadcast receiver calls this copy.
     */
    @Keep  
    object ReceiverHooks{
        @Proxy("getNetworkType")
        @TargetClass("android.telephony.TelephonyManager")
        internal fun com_ctrip_infosec_firewall_v2_sdk_aop_android_telephony_TelephonyManagerHook_getNetworkType(manager: TelephonyManager): Int {  
            val policy = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.telephony.TelephonyManager", "getNetworkType")  
            if (ActionType.listen.equals(policy)) {  
                return manager.networkType 
            } else if (ActionType.inject.equals(policy)) {  
                var result: String? = PrivacyCache.getInstance().load("android.telephony.TelephonyManager:getNetworkType")  
                if (result == null) {  
                    try {  
                        result = manager.networkType.toString()   
                    } catch (e: Exception) {  
                        Log.e("TelephonyManagerHook", e.toString())  
                        result = "0"
                    }  
                    PrivacyCache.getInstance().store("android.telephony.TelephonyManager:getNetworkType", result, 60) 
                }  
                return Integer.parseInt(result)  
            } else { return 0  
            }  
        }
    }

}

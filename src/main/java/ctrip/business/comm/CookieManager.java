package ctrip.business.comm;

import android.text.TextUtils;

import ctrip.business.model.header.Extention;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Cookies of the SOTP channel, sent as key/value extensions in the request head. A cookie is set
 * for a list of service codes (a business unit's cookie, sent only with those services), for a
 * list of domains (sent with every request through the SOTP gateway), or by the server through
 * "Set-Cookie" extensions of a response head (sent with every request). Also reads the gateway
 * values out of response head extensions.
 */
public class CookieManager {
    public static final String SET_COOKIE_KEY = "Set-Cookie";
    public static final String GATEWAY_TIME_KEY = "x-gateway-time";
    public static final String GATE_REGION_KEY = "x-gate-region";
    public static final String MARKET_TRACK_KEY = "x-market-track";

    private static final CookieManager INSTANCE = new CookieManager();

    /** key -> cookie, in the order set. */
    private final Map<String, SOTPCookie> cookies = new LinkedHashMap<>();
    private volatile String clientSourceIP = "";
    private final boolean tcpHeadEnable = true;

    /** One cookie and where it applies; empty lists mean every service. */
    private static class SOTPCookie {
        String value;
        final Set<String> serviceCodes = new LinkedHashSet<>();
        final Set<String> domains = new LinkedHashSet<>();

        boolean isForService(String serviceCode) {
            return serviceCodes.isEmpty() || (serviceCode != null && serviceCodes.contains(serviceCode));
        }

        boolean isBUCookie() {
            return !serviceCodes.isEmpty();
        }
    }

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    /** Sets the cookie for the given service codes only. */
    public synchronized void setCookieForServiceCodeList(String key, String value, List<String> serviceCodes) {
        if (TextUtils.isEmpty(key) || serviceCodes == null || serviceCodes.isEmpty()) {
            return;
        }
        SOTPCookie cookie = obtain(key);
        cookie.value = value;
        for (String code : serviceCodes) {
            if (!TextUtils.isEmpty(code)) {
                cookie.serviceCodes.add(code);
            }
        }
    }

    /** Sets the cookie for the given domains; it is sent with every SOTP request. */
    public synchronized void setCookieForDomainList(String key, String value, List<String> domains) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SOTPCookie cookie = obtain(key);
        cookie.value = value;
        cookie.serviceCodes.clear();
        if (domains != null) {
            cookie.domains.addAll(domains);
        }
    }

    private SOTPCookie obtain(String key) {
        SOTPCookie cookie = cookies.get(key);
        if (cookie == null) {
            cookie = new SOTPCookie();
            cookies.put(key, cookie);
        }
        return cookie;
    }

    /** Stores the cookies the server set in a response head ("Set-Cookie" = "key=value"). */
    public synchronized void updateServerCookies(List<Extention> extentionList) {
        if (extentionList == null) {
            return;
        }
        for (Extention extention : extentionList) {
            if (extention == null || !SET_COOKIE_KEY.equalsIgnoreCase(extention.Key) || extention.Value == null) {
                continue;
            }
            String pair = extention.Value;
            int semicolon = pair.indexOf(';');
            if (semicolon >= 0) {
                pair = pair.substring(0, semicolon);
            }
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            SOTPCookie cookie = obtain(pair.substring(0, eq).trim());
            cookie.value = pair.substring(eq + 1).trim();
        }
    }

    /** The cookies to send with a request of the service, as head extensions. */
    public synchronized ArrayList<Extention> getCookieToExtentionsForService(String serviceCode) {
        ArrayList<Extention> list = new ArrayList<>();
        for (Map.Entry<String, SOTPCookie> entry : cookies.entrySet()) {
            if (entry.getValue().isForService(serviceCode)) {
                list.add(newExtention(entry.getKey(), entry.getValue().value));
            }
        }
        return list;
    }

    /** The business-unit cookies set for the service code. */
    public synchronized ArrayList<Extention> getBUCookiesForService(String serviceCode) {
        ArrayList<Extention> list = new ArrayList<>();
        for (Map.Entry<String, SOTPCookie> entry : cookies.entrySet()) {
            SOTPCookie cookie = entry.getValue();
            if (cookie.isBUCookie() && cookie.isForService(serviceCode)) {
                list.add(newExtention(entry.getKey(), cookie.value));
            }
        }
        return list;
    }

    public synchronized List<Extention> getAllCookies() {
        ArrayList<Extention> list = new ArrayList<>();
        for (Map.Entry<String, SOTPCookie> entry : cookies.entrySet()) {
            list.add(newExtention(entry.getKey(), entry.getValue().value));
        }
        return list;
    }

    /** The service's cookies as "key=value;key=value", for the request log. */
    public String getExtentionStr(String serviceCode) {
        StringBuilder sb = new StringBuilder();
        for (Extention extention : getCookieToExtentionsForService(serviceCode)) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(extention.Key).append('=').append(extention.Value);
        }
        return sb.toString();
    }

    public Map<String, String> getExtentionMap(List<Extention> extentionList) {
        Map<String, String> map = new LinkedHashMap<>();
        if (extentionList != null) {
            for (Extention extention : extentionList) {
                if (extention != null && extention.Key != null) {
                    map.put(extention.Key, extention.Value);
                }
            }
        }
        return map;
    }

    /** The value of the first extension named {@code key}, or "". */
    public String getValueFromExtensionList(List<Extention> extentionList, String key) {
        if (extentionList == null || key == null) {
            return "";
        }
        for (Extention extention : extentionList) {
            if (extention != null && key.equalsIgnoreCase(extention.Key)) {
                return extention.Value == null ? "" : extention.Value;
            }
        }
        return "";
    }

    /** Seconds the gateway spent on the request, as the server reported it, or "". */
    public String getGatewayTime(List<Extention> extentionList) {
        return getValueFromExtensionList(extentionList, GATEWAY_TIME_KEY);
    }

    public String getGateRegion(List<Extention> extentionList) {
        return getValueFromExtensionList(extentionList, GATE_REGION_KEY);
    }

    /** Adds the app's market tracking data to a request head. */
    public void trackMarketData(List<Extention> extentionList, String serviceCode) {
        CommConfig.SOTPParamsProvider provider = CommConfig.getInstance().getSotpParamsProvider();
        if (extentionList == null || provider == null) {
            return;
        }
        String data = provider.getMarketTrackData();
        if (!TextUtils.isEmpty(data)) {
            extentionList.add(newExtention(MARKET_TRACK_KEY, data));
        }
    }

    /** The client IP as the server sees it (from the server IP config), or "". */
    public String getClientSourceIP() {
        return clientSourceIP;
    }

    public void setClientSourceIP(String clientSourceIP) {
        this.clientSourceIP = clientSourceIP == null ? "" : clientSourceIP;
    }

    /** Whether requests that support extensions use the protobuf request head. */
    public boolean getTcpHeadEnable() {
        return tcpHeadEnable;
    }

    private static Extention newExtention(String key, String value) {
        Extention extention = new Extention();
        extention.Key = key;
        extention.Value = value;
        return extention;
    }
}

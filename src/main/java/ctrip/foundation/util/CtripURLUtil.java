/*
 * Static helpers that normalise and inspect URL strings. addFromFlagForURL is the main path: it
 * trims the URL and returns it untouched when its host is a listed short-link host or it contains
 * an entry of the ignore list. Otherwise it appends from_native_page=1, either directly for file:
 * URLs or through innerAppendUrlFlag, and then stamps disable_webview_cache_key for http URLs. The
 * ignore list and the short-link set are static caches filled lazily from mobile config, and
 * setIsOtherApp switches innerAppendUrlFlag to a plain suffix append. The other methods parse
 * queries into maps, detect CRN and http URLs, and truncate strings for keys and logs.
 */
package ctrip.foundation.util;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationLibConfig;

import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class CtripURLUtil {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Substrings that exempt a URL from the flag; ignoreAppendFlagConfig loads config into it only
     * while it is empty, so entries added elsewhere prevent that load.
     */
    public static Vector<String> ignoreUrlList = new Vector<>();
    /**
     * Hosts matched exactly, ignoring case, by isInShortUrlConfig; seeded with four built-in hosts
     * plus optional config entries on first use.
     */
    private static Set<String> shortUrlList = new HashSet<>();
    /**
     * Percent-encoded form of the flag, checked alongside the plain form so a URL already carrying
     * either is not flagged again.
     */
    private static final String kAppendingURLEncodeFlag = "from_native_page%3D1";
    private static final String kAppendingURLFlag = "from_native_page=1";
    /**
     * Marker whose presence in an http URL makes addFromFlagForURL append the current time in
     * seconds to it.
     */
    private static final String kDisableWebviewCacheKey = "disable_webview_cache_key=1";

    /**
     * 解析URL是否包含CRN_MODULE_NAME_KEY字段，来截流crn
     */
    public static final String CRN_MODULE_NAME_KEY = "crnmodulename";

    /**
     * 解析URL后面是否跟着CRN_TYPE_URL_KEY字段，来截流crn
     */
    public static final String CRN_TYPE_URL_KEY = "crntype=1";

    /**
     * 外部app是否添加from native flag到URL中
     */
    private static boolean appendUrlFlagInOtherApp;

    /**
     * 格式化URL，并增加native flag
     *
     * @param urlString original URL
     * @return URL with native flag
     */
    public static String addFromFlagForURL(String urlString) {
        // Static methods pass null as the receiver to PatchProxy; a supported patch result
        // replaces the method body, as in every method of this class.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{urlString}, null, changeQuickRedirect, true, 43027, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Null or empty input yields an empty string, never null.
        if (StringUtil.emptyOrNull(urlString)) {
            return "";
        }
        String clearString = urlString.trim();
        //增加短链的配置输出指定的短链不加native参数
        boolean matchShortUrl = false;
        try {
            // A URL that java.net.URI cannot parse skips both exemption checks and goes on to
            // receive the flag.
            URI tmpUrl = new URI(clearString);
            String tmpHost = tmpUrl.getHost();
            if (!StringUtil.emptyOrNull(tmpHost)) {
                // Only the host is compared, so a short-link host exempts the URL whatever its
                // path or query.
                matchShortUrl = isInShortUrlConfig(tmpHost);
            }
            //配置中需要忽略拼接参数的URL直接返回
            try {
                // A failure in the ignore-list check is swallowed so the short-link result still
                // applies.
                if (ignoreAppendFlagConfig(clearString))
                    return clearString;
            } catch (Exception e) {
            }
            if (matchShortUrl) {
                return clearString;
            }
        } catch (Exception e2) {
        }
        if (!clearString.contains(kAppendingURLFlag) && !clearString.contains(kAppendingURLEncodeFlag)) {
            if (clearString.startsWith("file:")) {

                if (clearString.contains("?"))
                    clearString = clearString + "&" + kAppendingURLFlag;
                else
                    clearString = clearString + "?" + kAppendingURLFlag;
            } else {
                // Other schemes are flagged only when innerAppendUrlFlag accepts them; otherwise
                // they come back unchanged.
                clearString = innerAppendUrlFlag(clearString);
            }
        }
        if (isOnlineHTTPURL(clearString)) {
            if (clearString.contains(kDisableWebviewCacheKey)) {
                // Exempted URLs returned earlier never reach this step. Each occurrence of the
                // marker is kept and the epoch seconds are joined straight after its 1, so with
                // seconds 1234 it reads disable_webview_cache_key=11234, and each call in a new
                // second gives a different URL.
                clearString = clearString.replace(kDisableWebviewCacheKey, "disable_webview_cache_key=1" + (CtripTime.getCurrentCalendar().getTimeInMillis() / 1000L));
            }
        }
        return clearString;
    }

    /**
     * 其他外部APP进入CRN拼接from_native_page=1
     * @param url
     * @return
     */

    private static String appendUrlFlagInOtherApp(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 43025, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Plain suffix append used after setIsOtherApp(true): '&' when a '?' appears anywhere in
        // the string, otherwise '?'.
        if (url.contains("?")) {
            return url + "&" + kAppendingURLFlag;
        }
        return url + "?" + kAppendingURLFlag;

    }

    /**
     * 格式化URL，去除?及其后的参数
     *
     * @param urlString original URL
     * @return 返回去除?参数后的URL
     */
    public static String formatUrl(String urlString) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{urlString}, null, changeQuickRedirect, true, 43031, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (TextUtils.isEmpty(urlString)) {
            return "";
        }
        String result = urlString;
        try {
            if (urlString.contains("?")) {
                result = urlString.substring(0, urlString.indexOf("?"));
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 解析URL中的参数成Map
     * {@hide}
     *
     * @param url
     * @return
     */
    public static Map<String, String> getQueryMap(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 43024, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Map<String, String>) proxyResult.result;
        }
        Map<String, String> map = new HashMap<String, String>();
        try {
            // A URL without '?' yields an empty map; the returned map is never null.
            if (url != null && url.contains("?") && url.length() > 1) {
                // Everything after the first '?' counts as the query, fragment included, so #frag
                // ends up inside the last value.
                String abc = url.substring(url.indexOf("?") + 1, url.length());
                String[] queryArray = abc.split("&");
                for (String query : queryArray) {
                    if (!TextUtils.isEmpty(query)) {
                        String[] pair = new String[2];
                        // Each pair splits at its first '=': a=1 maps a to 1, x= maps x to null,
                        // =v stores v under a null key, and a bare b stores null under a null key.
                        // Later duplicates overwrite earlier ones.
                        int index = query.indexOf("=");
                        if (index > 0 && index < query.length())
                            pair[0] = query.substring(0, index);
                        if (++index > 0 && index < query.length())
                            pair[1] = query.substring(index, query.length());
                        // Only values are decoded, and URLDecoder also turns '+' into a space.
                        map.put(pair[0], null != pair[1] ? URLDecoder.decode(pair[1]) : null);
                    }
                }

            }
        } catch (Exception e2) {
            // An exception, such as a malformed percent escape rejected by URLDecoder, is logged
            // and the pairs parsed so far are returned.
            LogUtil.e("error when parse querymap", e2);
        }
        return map;
    }

    /**
     * 抽取Uri对象的Query值
     *
     * @param uri 包含Query值的Uri对象
     * @return Query表
     */
    public static HashMap<String, String> getValueMap(Uri uri) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{uri}, null, changeQuickRedirect, true, 43022, new Class[]{Uri.class});
        if (proxyResult.isSupported) {
            return (HashMap<String, String>) proxyResult.result;
        }
        HashMap<String, String> keyAndValue = new HashMap();
        if (uri != null) {
            // Encoded forms are read so that '&' and '=' escaped inside values do not split pairs.
            String query = uri.getEncodedQuery();
            String rawFragment = uri.getEncodedFragment();
            // The literal text null is treated like a missing part.
            if (StringUtil.emptyOrNull(query) || query.equals("null")) {
                query = "";
            }
            if (StringUtil.emptyOrNull(rawFragment) || rawFragment.equals("null")) {
                rawFragment = "";
            }
            // A fragment is joined back with '#', so its pairs are scanned as part of the query
            // string.
            String fullQueryString = StringUtil.emptyOrNull(rawFragment) ? query : query + "#" + rawFragment;
            if (!StringUtil.emptyOrNull(fullQueryString)) {
                Set<String> keyNew = new LinkedHashSet();
                int start = 0;
                do {
                    // 38 and 61 are the character codes of '&' and '='; each pass handles one
                    // segment from start up to the next '&'.
                    int amp = fullQueryString.indexOf(38, start);
                    if (amp == -1) {
                        amp = fullQueryString.length();
                    }
                    int equal = fullQueryString.indexOf(61, start);
                    // A segment without its own '=' is a key only, running up to the '&' or the
                    // end.
                    if (equal > amp || equal == -1) {
                        equal = amp;
                    }
                    String keyTmp = fullQueryString.substring(start, equal);
                    String keyTmpNew = Uri.decode(keyTmp);
                    keyNew.add(keyTmpNew);
                    // With a fragment present the value is the raw text from after '=' to the next
                    // '&', not decoded; for query a=1 and fragment p=2 the full string is a=1#p=2
                    // and a maps to 1#p=2.
                    if (fullQueryString.contains("#")) {
                        int endValueIndex = fullQueryString.indexOf(38, equal);
                        if (endValueIndex == -1) {
                            endValueIndex = fullQueryString.length();
                        }

                        String valueTmp = "";
                        // For a key without '=', equal sits on the '&' or the end, so after the
                        // increment it passes endValueIndex and the value stays empty.
                        if (++equal <= endValueIndex) {
                            valueTmp = fullQueryString.substring(equal, endValueIndex);
                        }
                        keyAndValue.put(Uri.decode(keyTmp), valueTmp);
                    } else
                        keyAndValue.put(Uri.decode(keyTmp), uri.getQueryParameter(keyTmp));
                    // Steps past the '&'; the loop stops once start reaches the end, so a trailing
                    // '&' adds no empty key.
                    start = amp + 1;
                } while (start < fullQueryString.length());

            }
        }
        return keyAndValue;
    }

    /**
     * 判断URL是否在配置的忽略拼接native参数的列表中
     *
     * @param urlString original URL
     * @return true/false
     */
    private static boolean ignoreAppendFlagConfig(String urlString) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{urlString}, null, changeQuickRedirect, true, 43032, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (TextUtils.isEmpty(urlString)) return false;
        boolean matchFlag = false;
        try {
            // Config is read only while the list is empty, so a missing or empty config is looked
            // up again on every call.
            if (null == ignoreUrlList || ignoreUrlList.size() == 0) {
                // The base info provider supplies the config object for category
                // UrlIgnoreAppendFlag, whose ignoreUrl array holds the patterns.
                JSONObject myConfigObj = FoundationLibConfig.getBaseInfoProvider().getMobileConfigModelByCategory("UrlIgnoreAppendFlag");
                if (null != myConfigObj) {
                    JSONArray ignoreUrlArray = myConfigObj.optJSONArray("ignoreUrl");
                    if (null != ignoreUrlArray && ignoreUrlArray.length() > 0) {
                        for (int i = 0; i < ignoreUrlArray.length(); i++) {
                            String tmpUrl = ignoreUrlArray.optString(i, "");
                            if (!TextUtils.isEmpty(tmpUrl))
                                ignoreUrlList.add(tmpUrl);
                        }
                    }

                }
            }
            if (null != ignoreUrlList && ignoreUrlList.size() > 0) {
                for (int i = 0; i < ignoreUrlList.size(); i++) {
                    String tmpUrl = ignoreUrlList.get(i);
                    if (!TextUtils.isEmpty(tmpUrl)) {
                        // Substring match: a listed pattern found anywhere in the URL, query
                        // included, exempts it.
                        if (urlString.contains(tmpUrl)) {
                            matchFlag = true;
                            break;
                        }
                    }
                }

            }

        } catch (Exception e) {
            // Any exception is printed and counts as no match.
            e.printStackTrace();
        }
        return matchFlag;
    }

    /**
     * 判断是否是crn的url
     * 需要满足crnmodulename且crntype=1
     *
     * @param urlString
     * @return
     */
    public static boolean isCRNURL(String urlString) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{urlString}, null, changeQuickRedirect, true, 43028, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (urlString == null) {
            return false;
        }
        if (urlString.length() <= 0) {
            return false;
        }
        //截流crn内容
        if (urlString.indexOf('?') > -1 && urlString.toLowerCase().contains(CRN_MODULE_NAME_KEY.toLowerCase()) && urlString.toLowerCase().contains(CRN_TYPE_URL_KEY.toLowerCase())) {
            return true;
        }
        return false;
    }

    /**
     * 用设定的短链列表去判断是否是短链
     *
     * @param urlString host of the URL
     * @return true/false
     */
    private static boolean isInShortUrlConfig(String urlString) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{urlString}, null, changeQuickRedirect, true, 43033, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (TextUtils.isEmpty(urlString)) return false;
        boolean matchFlag = false;
        try {
            // The four built-in hosts are always added, so after the first call the set is
            // non-empty and config is never read again.
            if (null == shortUrlList || shortUrlList.size() == 0) {
                shortUrlList.add("t.cn");
                shortUrlList.add("t.ctrip.cn");
                shortUrlList.add("t.ctrip.com");
                shortUrlList.add("t.trip.com");
                JSONObject myConfigObj = FoundationLibConfig.getBaseInfoProvider().getMobileConfigModelByCategory("ShortUrlConfig");
                // Whitelist entries are merged only when the config's enable flag is true.
                if (null != myConfigObj && myConfigObj.optBoolean("enable", false)) {
                    JSONArray whiteListArr = myConfigObj.optJSONArray("whiteList");
                    if (null != whiteListArr && whiteListArr.length() > 0) {
                        for (int i = 0; i < whiteListArr.length(); i++) {
                            String tmpUrl = whiteListArr.optString(i, "");
                            if (!TextUtils.isEmpty(tmpUrl))
                                shortUrlList.add(tmpUrl);
                        }
                    }
                }
            }
            if (null != shortUrlList && shortUrlList.size() > 0) {
                Iterator iter = shortUrlList.iterator();
                while (iter.hasNext()) {
                    String tmpUrl = (String) iter.next();
                    if (!TextUtils.isEmpty(tmpUrl)) {
                        // The whole host must equal a listed entry, so a subdomain of a listed
                        // host does not match.
                        if (urlString.equalsIgnoreCase(tmpUrl)) {
                            matchFlag = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return matchFlag;
    }

    /**
     * 通过判断URL是否以http开头，确定是否是在线URL
     *
     * @param urlString original URL
     * @return if true->online URL
     */
    public static boolean isOnlineHTTPURL(String urlString) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{urlString}, null, changeQuickRedirect, true, 43023, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (StringUtil.emptyOrNull(urlString))
            return false;

        // Case-insensitive prefix test, so https and HTTP URLs count, as does any string that
        // starts with http.
        return urlString.toLowerCase().startsWith("http");
    }

    /**
     * 内部添加native参数方法
     *
     * @param urlString original URL
     * @return URL with native flag
     */
    private static String innerAppendUrlFlag(String urlString) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{urlString}, null, changeQuickRedirect, true, 43026, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        //在线H5网址 && 携程域名
        if (urlString.startsWith("http") && StringUtil.isCtripURL(urlString)) {
            // After setIsOtherApp(true) the URI rebuild below is skipped.
            if (appendUrlFlagInOtherApp) {
                return appendUrlFlagInOtherApp(urlString);
            }
            if (urlString.contains("?")) {
                try {
                    // Rebuilding from the raw URI components places the flag in the
                    // query, ahead of any fragment. If parsing fails, the URL is returned without
                    // the flag.
                    URI uri = new URI(urlString);

                    // getRawQuery keeps the existing escapes, so encoded parameters are carried
                    // over without being decoded and re-encoded.
                    String query = uri.getRawQuery();
                    // A URL ending in a bare '?' has an empty query and gets ?from_native_page=1.
                    if (!TextUtils.isEmpty(query)) {
                        query = query + "&" + kAppendingURLFlag;
                    } else {
                        query = kAppendingURLFlag;
                    }
                    URI newUri = new URI(uri.getScheme() + "://" + uri.getRawAuthority() + uri.getRawPath()
                            + "?" + query + (uri.getRawFragment() != null ? "#" + uri.getRawFragment() : ""));
                    urlString = newUri.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // With no '?' anywhere, the flag is appended to the end of the string as it
                // stands.
                urlString += "?" + kAppendingURLFlag;
            }
        }
        return urlString;
    }

    /**
     * Get mini URL to stringFilter as key
     *
     * @param urlString
     * @return minil string
     */
    public static String miniUrl(String urlString) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{urlString}, null, changeQuickRedirect, true, 43030, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (TextUtils.isEmpty(urlString)) return "";

        // Strings longer than 256 characters are cut to their first 255, while one of exactly 256
        // is returned whole; null or empty gives an empty string.
        return (urlString.length() > 256) ? urlString.substring(0, 255) : urlString;
    }

    /**
     * Sets the static switch read by innerAppendUrlFlag, so it applies process-wide to every later
     * call.
     */
    public static void setIsOtherApp(boolean isOtherApp) {
        appendUrlFlagInOtherApp = isOtherApp;
    }

    /**
     * 用于截取logsdk上传的字符串,比如url,最多512字符
     *
     * @param source
     * @return
     */
    public static String wrapLogString(String source) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{source}, null, changeQuickRedirect, true, 43029, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            if (null == source)
                return "";
            // Keeps at most the first 512 characters, so a 600-character string loses its last 88;
            // null gives an empty string.
            return (source.length() > 512) ? source.substring(0, 512) : source;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return source;
    }
}

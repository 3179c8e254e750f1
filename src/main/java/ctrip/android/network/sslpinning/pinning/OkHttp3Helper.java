/*
 * Decides when and how TLS certificate pinning applies to OkHttp traffic. One shared
 * OkHttpRootTrustManager backs both the socket factory and the pinning interceptor, so the host
 * and URL the interceptor records on a thread are what that trust manager sees during the
 * handshake. During server checks the trust manager calls isEnableSSLPinning and isInBlackUrlList.
 * isEnableSSLPinning also refreshes static state from the mobile config category
 * "SSLPinningConfig": host and URL blacklists and extra certificate hashes.
 * makeConfigPublicKeyPins later merges those hashes with the built-in ones into the pin set.
 */
package ctrip.android.network.sslpinning.pinning;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.network.sslpinning.configuration.PublicKeyPin;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;

import org.json.JSONArray;
import org.json.JSONObject;

public class OkHttp3Helper {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Last value read from the config's "enable" flag. It stays true until a config read sets it
     * otherwise, and keeps its last value if a later read throws.
     */
    private static boolean enableSSLPinning = true;
    /**
     * Hosts matched exactly by isInBlackList. isEnableSSLPinning fills it, and nothing in this
     * class removes entries, so they accumulate across reads.
     */
    private static HashSet<String> balckList = new HashSet<>();
    /**
     * Extra hashes from the config's cerHashList, trimmed and non-empty, which
     * makeConfigPublicKeyPins merges with the built-in ones.
     */
    private static HashSet<String> configCerHashKeys = new HashSet<>();

    /**
     * URL fragments matched as substrings by isInBlackUrlList; starts with one entry and grows
     * with the config's androidBlackUrlList.
     */
    private static HashSet<String> blackUrlList = new HashSet<>(Arrays.asList("18088/GetAppConfig.json"));
    /**
     * Key-value store domain that holds the global disable_ssl_pinning switch.
     */
    private static final String KVDomain = "SSLPinKVConfig";

    /**
     * The single instance returned by getTrustManager and used by getSSLSocketFactory and
     * getPinningInterceptor; the interceptor's per-thread host reaches the handshake check only
     * because all three share this object.
     */
    private static X509TrustManager trustManager = new OkHttpRootTrustManager();

    /**
     * Starts as pins for the built-in hashes only; getDefaultPublicKeyPins later replaces it with
     * the merged set.
     */
    private static Set<PublicKeyPin> publicKeyPins = constructPublicKeyPins();

    private static Set<PublicKeyPin> constructPublicKeyPins() {
        // When the patch proxy supplies a result, that result is returned and the body is skipped;
        // the same guard opens most methods here.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12750, new Class[0]);
        if (result.isSupported) {
            return (Set<PublicKeyPin>) result.result;
        }
        Set<PublicKeyPin> finalList = new HashSet<>();
        Set<String> hashList = getDefaultCerHashKeys();
        try {
            if (hashList != null && hashList.size() > 0) {
                // One try surrounds the whole loop, so a hash whose PublicKeyPin constructor
                // throws ends the loop, while pins added before it are kept.
                for (String s : hashList) {
                    finalList.add(new PublicKeyPin(s));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalList;
    }

    /**
     * 获取全局关闭开关的配置 没有kv或者没有关闭的key-kv则认为不需要禁用pin检验
     */
    private static boolean disableSSLPinningFromConfig() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12748, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Missing means false; a stored true turns pinning off even when the mobile config enables
        // it.
        return CTKVStorage.getInstance().getBoolean(KVDomain, "disable_ssl_pinning", false);
    }

    /**
     * 获取内置配置的证书摘要
     */
    private static Set<String> getDefaultCerHashKeys() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12749, new Class[0]);
        if (result.isSupported) {
            return (Set<String>) result.result;
        }
        // A new mutable set on every call, so makeConfigPublicKeyPins can add configured hashes to
        // it without changing what later calls return.
        Set<String> cerHashKeys = new HashSet<>();
        //内置证书公钥摘要
        cerHashKeys.add("2P5DNxKj470aMBycYc8iJI7l5cireUAkhhutWDAVD50=");
        cerHashKeys.add("MIKoeatlSqVA3aCIrE0/JYoP9vF4XSCTPHy+c9vAsKk=");
        cerHashKeys.add("r/mIkG3eEpVdm+u/ko/cwxzOMo1bk4TyHIlByibiA5E=");
        cerHashKeys.add("yGXit7PiC9Rd09CnzD6sZen8QtAZXZuTwCThuvpRke8=");
        cerHashKeys.add("cGuxAXyFXFkWm61cF4HPWX8S0srS9j0aSqN0k4AP+4A=");
        cerHashKeys.add("hETpgVvaLC0bvcGG3t0cuqiHvr4XyP2MTwCiqhgRWwU=");
        cerHashKeys.add("/nBicCZmdRnwhCgv40f1uCDtF/cV7tnl5Vb6+RYeGPs=");
        cerHashKeys.add("9HZyI3F7pTmK5UaNlFubo5wd5FNccwZg7m2l4nLlmBk=");
        return cerHashKeys;
    }

    static Set<PublicKeyPin> getDefaultPublicKeyPins() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12743, new Class[0]);
        if (result.isSupported) {
            return (Set<PublicKeyPin>) result.result;
        }
        // Rebuilds from the current config hashes and stores the result, so the next call can
        // reuse it when the hash count is unchanged.
        return publicKeyPins = makeConfigPublicKeyPins();
    }

    @NonNull
    @RequiresApi(17)
    public static Interceptor getPinningInterceptor() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12742, new Class[0]);
        if (result.isSupported) {
            return (Interceptor) result.result;
        }
        // The cast holds because trustManager is created as an OkHttpRootTrustManager; each call
        // makes a new interceptor, but all of them share that one instance.
        return new OkHttp3PinningInterceptor((OkHttpRootTrustManager) trustManager);
    }

    @NonNull
    public static SSLSocketFactory getSSLSocketFactory() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12741, new Class[0]);
        if (result.isSupported) {
            return (SSLSocketFactory) result.result;
        }
        try {
            // A new context on each call, each wired to the shared trust manager so its handshakes
            // go through the pin or system check.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new X509TrustManager[]{trustManager}, null);

            return sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException |

                KeyManagementException e) {
            e.printStackTrace();
        }

        // Reached only after one of the two caught exceptions, so callers get an unchecked error
        // instead of a null factory.
        throw new IllegalStateException("SSLSocketFactory creation failed");
    }

    @NonNull
    public static X509TrustManager getTrustManager() {

        return trustManager;
    }

    /**
     * 读取mobileConfig中的开关、黑名单与证书摘要配置；
     * 仅在生产环境且未被全局开关关闭时启用pin校验
     */
    static boolean isEnableSSLPinning() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12746, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            // Reparsed on every call, and checkServerTrusted calls this whenever a host is
            // recorded, so config changes apply from the next such handshake.
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("SSLPinningConfig");
            if (configModel != null && configModel.configJSON() != null) {
                JSONObject jsonObject = configModel.configJSON();
                // A missing "enable" key counts as true.
                enableSSLPinning = jsonObject.optBoolean("enable", true);
                JSONArray jsonArray = jsonObject.optJSONArray("blackList");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String value = jsonArray.optString(i);
                        if (StringUtil.isNotEmpty(value)) {
                            balckList.add(value);
                        }
                    }
                }
                JSONArray blackUrls = jsonObject.optJSONArray("androidBlackUrlList");

                // 黑名单路径
                if (blackUrls != null && blackUrls.length() > 0) {
                    for (int i = 0; i < blackUrls.length(); i++) {
                        String value = blackUrls.optString(i);
                        // Entries are trimmed before storing, so a configured " a/b " matches URLs
                        // containing "a/b".
                        if (null != value && StringUtil.isNotEmpty(value.trim())) {
                            blackUrlList.add(value.trim());
                        }
                    }
                }
                // 针对配置的证书公钥摘要
                JSONArray cerHashList = jsonObject.optJSONArray("cerHashList");
                if (cerHashList != null && cerHashList.length() > 0) {
                    for (int i = 0; i < cerHashList.length(); i++) {
                        String value = cerHashList.optString(i);
                        if (null != value && StringUtil.isNotEmpty(value.trim())) {
                            configCerHashKeys.add(value.trim());
                        }
                    }
                }
            }

        } catch (Exception e) {
            LogUtil.e("OkHttp3Helper", "isEnableSSLPinning exception", e);
        }
        // All three must hold: "enable" true in a non-production environment gives false, as does
        // a stored disable_ssl_pinning of true in production.
        return enableSSLPinning && Env.isProductEnv() && !disableSSLPinningFromConfig();
    }

    /**
     * 检查域名是否在黑名单中
     */
    static boolean isInBlackList(String host) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{host}, null, changeQuickRedirect, true, 12745,
                new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Only an exact match counts: with "a.example" listed, "b.a.example" is not in the list.
        if (TextUtils.isEmpty(host) || balckList.isEmpty()) {
            return false;
        }
        return balckList.contains(host);
    }

    /**
     * 检查url是否命中黑名单路径
     *
     * @param url
     */
    public static boolean isInBlackUrlList(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 12747,
                new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (TextUtils.isEmpty(url) || blackUrlList.isEmpty()) {
            return false;
        }
        try {
            Iterator<String> iterator = blackUrlList.iterator();
            while (iterator.hasNext()) {
                String blackUrl = iterator.next();
                // Substring test against the whole URL: the built-in "18088/GetAppConfig.json"
                // matches any URL that contains that text, whatever its host or query.
                if (!TextUtils.isEmpty(blackUrl) && url.contains(blackUrl)) {
                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 构建合法的证书公钥 pinset ；
     * 将构造的公钥pinset 列表 缓存在 publicKeyPins 变量中，并且下次调用时先判断是否在缓存中
     */
    private static Set<PublicKeyPin> makeConfigPublicKeyPins() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12751, new Class[0]);
        if (result.isSupported) {
            return (Set<PublicKeyPin>) result.result;
        }
        Set<PublicKeyPin> finalList = new HashSet<>();
        // A fresh built-in set each time, so the merging below never grows the stored defaults.
        Set<String> hashList = getDefaultCerHashKeys();
        try {
            if (null != configCerHashKeys && configCerHashKeys.size() > 0) {
                for (String key : configCerHashKeys) {
                    if (!hashList.contains(key)) {
                        hashList.add(key);
                    }
                }
            }
            // if == , 就不用再次解析已经解析过的 cerHashkeys了;
            if (null != publicKeyPins && publicKeyPins.size() == hashList.size()) {
                return publicKeyPins;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A hash that throws, such as a malformed configured one, is left out alone; the hashes
        // after it are still added.
        if (hashList != null && hashList.size() > 0) {
            for (String s : hashList) {
                try {
                    finalList.add(new PublicKeyPin(s));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return finalList;
    }

    /**
     * 检查域名是否需要 pin
     */
    static boolean needCertificateCheck(@NonNull String host) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{host}, null, changeQuickRedirect, true, 12744,
                new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Suffix match with the leading dot: "a.service-one.example" needs a check, while the bare
        // "service-one.example" does not.
        return host.endsWith(".service-one.example")
                || host.endsWith(".service-two.example")
                || host.endsWith(".service-three.example")
                || host.endsWith(".service-four.example")
                || host.endsWith(".service-five.example")
                || host.endsWith(".service-six.example")
                || host.endsWith(".service-seven.example")
                || host.endsWith(".service-eight.example")
                || host.endsWith(".service-nine.example")
                || host.endsWith(".service-ten.example")
                || host.endsWith(".service-eleven.example");
    }
}

/*
 * Sets up two networking stacks from caller-supplied option objects, filling any gaps with
 * defaults: the SOTP channel through CommConfig and the HTTP client through HttpConfig. init works
 * in a fixed order. First it reads signing lists from remote config, then configures SOTP and then
 * HTTP, and finally schedules a server-IP request on a background thread.
 * DefaultSOTPSwitchProvider answers SOTP switch queries from values cached in key-value storage
 * and rewrites that storage when the remote CommunicationConfig arrives. ServerIPProviderImpl
 * turns server-IP config callbacks into separate recommended and default IP lists. Separate entry
 * points hold and release queued requests on both stacks, and start network quality estimation
 * from remote config.
 */
package ctrip.android.network;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.HttpConfig;
import ctrip.android.http.SSLPinningFactory;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPRequestBlockQueue;
import ctrip.android.httpv2.nqe.NqeManger;
import ctrip.android.httpv2.params.ISOAGatewayConfig;
import ctrip.android.network.monitors.NetworkPerformanceMonitor;
import ctrip.android.network.serverip.ServerIPConfigManager;
import ctrip.android.network.serverip.TimeZoneIP;
import ctrip.android.network.sslpinning.TrustKit;
import ctrip.android.network.sslpinning.pinning.OkHttp3Helper;
import ctrip.android.network.sslpinning.pinning.OnPinningResultCallback;
import ctrip.android.network.sslpinning.pinning.PinningTrustManager;
import ctrip.android.network.tcphttp.CTHTTPSOTPForPBSender;
import ctrip.android.network.tcphttp.CTHTTPSender;
import ctrip.android.network.tcphttp.CtripAppHttpSotpManager;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.cache.CachePolicy;
import ctrip.business.cache.DefaultMemCachePolicy;
import ctrip.business.comm.CommConfig;
import ctrip.business.comm.Executors;
import ctrip.business.comm.SOTPClient;
import ctrip.business.comm.SOTPRequestBlockQueue;
import ctrip.business.comm.Task;
import ctrip.business.ipstrategyv2.AkamaiManager;
import ctrip.business.ipstrategyv2.IPListManager;
import ctrip.business.ipstrategyv2.IPListProviderCallback;
import ctrip.business.proxy.HttpServiceProxyClient;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.sign.BaseSign;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;
import ctrip.wireless.android.nqelib.NQE;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A process-wide singleton reached through getInstance. It keeps no instance fields, so everything
 * it configures ends up in the static singletons it calls.
 */
public class NetworkConfigManager {
    /**
     * Static hook passed to every PatchProxy.proxy guard in this class. When a guard's result
     * reports isSupported, the method returns that result (or just returns) and skips its own
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Holder idiom: instance is built when InstanceHolder is first initialised, which happens on
     * the first getInstance call. JVM class initialisation runs once, so only one
     * NetworkConfigManager is created.
     */
    public static class InstanceHolder {
        public static final NetworkConfigManager instance = new NetworkConfigManager();

        private InstanceHolder() {
        }
    }

    /**
     * Private, so InstanceHolder is the only place an instance is built.
     */
    private NetworkConfigManager() {
    }

    public static NetworkConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Delegates with enableAsyncSign set to true. As a result, BaseSign.baseSignInit runs whenever
     * remote config turns on the new token.
     */
    public void init(SOTPConfigOption configSOTP, HttpConfig.HttpConfigOptions configHTTP) {
        if (PatchProxy.proxy(new Object[]{configSOTP, configHTTP}, this, changeQuickRedirect, false, 12599, new Class[]{SOTPConfigOption.class, HttpConfig.HttpConfigOptions.class}).isSupported) {
            return;
        }
        init(configSOTP, configHTTP, true);
    }

    /**
     * The order matters. loadSignListConfig runs first so that the SOTP sign list is on CommConfig
     * before initSOTP calls CommConfig.init, and the SOA sign list is already on httpConfig when
     * initHTTP hands it to HttpConfig.init. Both option objects must be non-null, because initSOTP
     * and initHTTP read their fields without checks.
     */
    public void init(SOTPConfigOption sotpConfig, HttpConfig.HttpConfigOptions httpConfig, boolean enableAsyncSign) {
        if (PatchProxy.proxy(new Object[]{sotpConfig, httpConfig, new Byte(enableAsyncSign ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12601, new Class[]{SOTPConfigOption.class, HttpConfig.HttpConfigOptions.class, Boolean.TYPE}).isSupported) {
            return;
        }
        loadSignListConfig(httpConfig, enableAsyncSign);
        initSOTP(sotpConfig);
        initHTTP(httpConfig);
        // Runs last and only posts work to a background thread, so init returns before any
        // server-IP request is sent.
        requestServerIP();
    }

    /**
     * No default is substituted here: whatever clientIDProvider the option holds, null included,
     * is handed to CommConfig.
     */
    private void configClientId(SOTPConfigOption configSOTP) {
        if (PatchProxy.proxy(new Object[]{configSOTP}, this, changeQuickRedirect, false, 12609, new Class[]{SOTPConfigOption.class}).isSupported) {
            return;
        }
        CommConfig.getInstance().setClientIDProvider(configSOTP.clientIDProvider);
    }

    /**
     * Substitutes DefaultSOTPTestConfig when the option carries none, so this step never passes a
     * null test config to CommConfig. The default is not written back into the option.
     */
    private void configDevTools(SOTPConfigOption configSOTP) {
        if (PatchProxy.proxy(new Object[]{configSOTP}, this, changeQuickRedirect, false, 12610, new Class[]{SOTPConfigOption.class}).isSupported) {
            return;
        }
        if (configSOTP.testConfig == null) {
            CommConfig.getInstance().setSotpTestConfig(new CommConfig.DefaultSOTPTestConfig());
        } else {
            CommConfig.getInstance().setSotpTestConfig(configSOTP.testConfig);
        }
    }

    /**
     * Wraps the caller's SOTP callback so that every response is first counted by
     * NetworkPerformanceMonitor. The caller's callback is read once, here, so calling
     * setSotpResponseCallback on the option after init does not change what the wrapper forwards
     * to.
     */
    private void configResponseCallback(SOTPConfigOption configSOTP) {
        if (PatchProxy.proxy(new Object[]{configSOTP}, this, changeQuickRedirect, false, 12611, new Class[]{SOTPConfigOption.class}).isSupported) {
            return;
        }
        final Executors.SOTPResponseCallback outerObserver = configSOTP.getSotpResponseCallback();
        final Executors.SOTPResponseCallback responseCallback = new Executors.SOTPResponseCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResponse(Task task, boolean isSuccess) {
                if (PatchProxy.proxy(new Object[]{task, new Byte(isSuccess ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12626, new Class[]{Task.class, Boolean.TYPE}).isSupported) {
                    return;
                }
                // Success and failure are both recorded before forwarding, and they are recorded
                // even when the caller registered no callback.
                NetworkPerformanceMonitor.getInstance().reportSOTP(isSuccess);
                if (outerObserver != null) {
                    outerObserver.onResponse(task, isSuccess);
                }
            }
        };
        Executors.setSOTPResponseCallback(responseCallback);
    }

    /**
     * A null serverIPProvider is replaced by an empty anonymous subclass that keeps
     * ServerIPProviderImpl's defaults (not oversea, built-in IP lists). The same provider object
     * serves both ServerIPConfigManager, for location data, and CommConfig, for IP lists.
     */
    private void configServerIP(SOTPConfigOption configSOTP) {
        if (PatchProxy.proxy(new Object[]{configSOTP}, this, changeQuickRedirect, false, 12612, new Class[]{SOTPConfigOption.class}).isSupported) {
            return;
        }
        ServerIPProviderImpl provider = configSOTP.serverIPProvider;
        if (provider == null) {
            provider = new ServerIPProviderImpl() {
            };
        }
        // A final copy is needed because the anonymous class below captures it, and provider
        // itself is reassigned above.
        final ServerIPProviderImpl serverIPProviderTmp = provider;
        ServerIPConfigManager.setServerIpDataProvider(new ServerIPConfigManager.ServerIpDataProvider() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public ServerIPConfigManager.ServerIpLocationDataModel getServerIpLocationData() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12617, new Class[0]);
                // Each call asks the provider again rather than caching a model, so a subclass can
                // return changing location data.
                ServerIPConfigManager.ServerIpLocationDataModel model = result.isSupported ? (ServerIPConfigManager.ServerIpLocationDataModel) result.result : serverIPProviderTmp.getServerIpLocationData();
                return model;
            }
        });
        CommConfig.getInstance().setServerIPProvider(provider);
        // defaultIP and defaultIPList are passed through exactly as set on the option, including
        // null when the caller never set them.
        CommConfig.getInstance().setDefaultServerIP(configSOTP.defaultIP);
        CommConfig.getInstance().setDefaultServerList(configSOTP.defaultIPList);
    }

    /**
     * Converts a JSON array into a list of trimmed, non-empty strings. It always returns a new
     * list and never null: a null or empty array yields an empty list. Example: ["/a ", "", " /b"]
     * becomes ["/a", "/b"].
     */
    private List<String> formatSingList(JSONArray array) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{array}, this, changeQuickRedirect, false, 12615, new Class[]{JSONArray.class});
        if (result.isSupported) {
            return (List) result.result;
        }
        List<String> signList = new ArrayList<>();
        if (array != null && array.length() >= 1) {
            for (int index = 0; index < array.length(); index++) {
                String item = array.optString(index);
                if (StringUtil.isNotEmpty(item)) signList.add(item.trim());
            }
        }
        return signList;
    }

    /**
     * Fills in only the options the caller left null, wraps the response observer, optionally
     * installs certificate pinning, and decides which HTTP paths go over SOTP. HttpConfig.init is
     * called last, so every setter above has run before the options are consumed.
     */
    private void initHTTP(HttpConfig.HttpConfigOptions configHTTP) {
        if (PatchProxy.proxy(new Object[]{configHTTP}, this, changeQuickRedirect, false, 12602, new Class[]{HttpConfig.HttpConfigOptions.class}).isSupported) {
            return;
        }
        if (configHTTP.getSotpSender() == null) configHTTP.setSotpSender(new CTHTTPSOTPForPBSender());
        if (configHTTP.getHTTPSender() == null) configHTTP.setHttpSender(new CTHTTPSender());
        // When the caller gave no debug mode, it follows whether the app runs in the test
        // environment.
        if (configHTTP.getDebugMode() == null) configHTTP.setDebugMode(Env.isTestEnv());
        // The caller's observer must be read before the wrapper below replaces it. If it were read
        // afterwards, getHttpResponseObserver would return the wrapper itself and the wrapper
        // would forward to itself.
        final CtripHTTPClientV2.HttpResponseObserver outerObserver = configHTTP.getHttpResponseObserver();
        if (configHTTP.getSoaGatewayConfig() == null) {
            configHTTP.setSoaGatewayConfig(new ISOAGatewayConfig() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public String getSubEnv() {
                    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12618, new Class[0]);
                    if (result.isSupported) {
                        return (String) result.result;
                    }
                    // The sub-environment is looked up on every call rather than captured, so
                    // later changes to the SOTP test config are picked up. It is an empty string
                    // when no test config is set.
                    return CommConfig.getInstance().getSotpTestConfig() != null ? CommConfig.getInstance().getSotpTestConfig().getSubEnv() : "";
                }
            });
        }
        // The wrapper reports each HTTP success or failure to NetworkPerformanceMonitor and then
        // forwards it to the caller's observer, if one was given.
        configHTTP.setHttpResponseObserver(new CtripHTTPClientV2.HttpResponseObserver() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onFailed(String request, Exception e) {
                if (PatchProxy.proxy(new Object[]{request, e}, this, changeQuickRedirect, false, 12619, new Class[]{String.class, Exception.class}).isSupported) {
                    return;
                }
                NetworkPerformanceMonitor.getInstance().reportHTTP(false);
                if (outerObserver != null) {
                    outerObserver.onFailed(request, e);
                }
            }

            @Override
            public void onSuccess(String resport) {
                if (PatchProxy.proxy(new Object[]{resport}, this, changeQuickRedirect, false, 12620, new Class[]{String.class}).isSupported) {
                    return;
                }
                NetworkPerformanceMonitor.getInstance().reportHTTP(true);
                if (outerObserver != null) {
                    outerObserver.onSuccess(resport);
                }
            }
        });

        // Pinning is set up only when the options enable it. The factory fetches the socket
        // factory, trust manager and interceptor from OkHttp3Helper on every call, not once at
        // setup.
        if (configHTTP.isSslPinningEnable()) {
            configHTTP.setSslPinningFactory(new SSLPinningFactory() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public SSLSocketFactory provideSSLSocketFactory() {
                    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12621, new Class[0]);
                    if (result.isSupported) {
                        return (SSLSocketFactory) result.result;
                    }
                    return OkHttp3Helper.getSSLSocketFactory();
                }

                @Override
                public X509TrustManager provideTrustManager() {
                    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12622, new Class[0]);
                    if (result.isSupported) {
                        return (X509TrustManager) result.result;
                    }
                    return OkHttp3Helper.getTrustManager();
                }

                @Override
                public Interceptor provideInterceptor() {
                    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12623, new Class[0]);
                    if (result.isSupported) {
                        return (Interceptor) result.result;
                    }
                    return OkHttp3Helper.getPinningInterceptor();
                }
            });
            // TrustKit is initialised from the app context's network security configuration. This
            // happens only inside the pinning branch, so without pinning it is never initialised
            // here.
            TrustKit.initializeWithNetworkSecurityConfiguration(FoundationContextHolder.getContext(),
                new OnPinningResultCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onPinningFailed(String s, List<X509Certificate> list, List<X509Certificate> list1, PinningTrustManager.PinningValidationResult pinningValidationResult) {
                    }

                    @Override
                    public void onPinningSuccess(String s, List<X509Certificate> list, List<X509Certificate> list1) {
                    }
                }
            );
        }
        // The HTTP-to-TCP white list is read once, at init time, and stored on the options.
        configHTTP.setSotpWhiteListConfig(CtripAppHttpSotpManager.getHttpToTcpWhiteList());
        // An empty or null path never goes over SOTP. Any other path is decided by
        // CtripAppHttpSotpManager.needHttpToTcpForSoa on each request.
        configHTTP.setHttpToSotpHandler(new HttpConfig.IHttpToSotpHandler() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean needGoSotp(String path) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 12624, new Class[]{String.class});
                if (result.isSupported) {
                    return ((Boolean) result.result).booleanValue();
                }
                if (TextUtils.isEmpty(path)) {
                    return false;
                }
                return CtripAppHttpSotpManager.needHttpToTcpForSoa(path);
            }
        });
        HttpConfig.init(configHTTP);
    }

    /**
     * Sets every CommConfig dependency before CommConfig.init runs, so init sees the switch
     * provider, server-code policy, params provider, server IPs, client ID, test config, response
     * callback and cache policy. Client-ID refresh is enabled on SOTPClient only after init.
     */
    private void initSOTP(SOTPConfigOption configSOTP) {
        if (PatchProxy.proxy(new Object[]{configSOTP}, this, changeQuickRedirect, false, 12603, new Class[]{SOTPConfigOption.class}).isSupported) {
            return;
        }
        // Goes first because it may construct DefaultSOTPSwitchProvider. That constructor reads
        // stored switches and registers for remote CommunicationConfig updates.
        loadConfig(configSOTP);
        CommConfig.getInstance().setServerCodeActionPolicy(configSOTP.actionPolcy);
        CommConfig.getInstance().setSotpParamsProvider(configSOTP.paramsProvider);
        configServerIP(configSOTP);
        configClientId(configSOTP);

        configDevTools(configSOTP);
        configResponseCallback(configSOTP);

        // The default cache policy is written back into the option, so the option afterwards holds
        // the policy actually in use.
        if (configSOTP.cachePolicy == null) {
            configSOTP.cachePolicy = new DefaultMemCachePolicy(20);
        }
        CommConfig.getInstance().setCachePolicy(configSOTP.cachePolicy);
        CommConfig.getInstance().init();
        SOTPClient.getInstance().enableRefreshClientId(configSOTP.refreshClientId);
    }

    /**
     * A null switch provider is replaced with DefaultSOTPSwitchProvider and written back into the
     * option before it is handed to CommConfig.
     */
    private void loadConfig(SOTPConfigOption configSOTP) {
        if (PatchProxy.proxy(new Object[]{configSOTP}, this, changeQuickRedirect, false, 12606, new Class[]{SOTPConfigOption.class}).isSupported) {
            return;
        }
        if (configSOTP.sotpSwitchProvider == null) {
            configSOTP.sotpSwitchProvider = new DefaultSOTPSwitchProvider();
        }
        CommConfig.getInstance().setSOTPSwitchProvider(configSOTP.sotpSwitchProvider);
    }

    /**
     * Sets the HTTP/3 SOA list only when all of the following hold: the Network_HTTP3 config
     * enables it, SOA_LIST is non-empty, and options are given. Otherwise the options are left
     * untouched rather than cleared. Example: {"ENABLE_HTTP3":true,"SOA_LIST":[" /a "]} sets
     * ["/a"].
     */
    private void loadHTTP3Config(HttpConfig.HttpConfigOptions configHTTP) {
        if (PatchProxy.proxy(new Object[]{configHTTP}, this, changeQuickRedirect, false, 12613, new Class[]{HttpConfig.HttpConfigOptions.class}).isSupported) {
            return;
        }
        CtripMobileConfigManager.CtripMobileConfigModel mobileConfigModel = CtripMobileConfigManager.getMobileConfigModelByCategory("Network_HTTP3");
        boolean http3Enabled = false;
        org.json.JSONArray list = null;
        if (mobileConfigModel != null) {
            JSONObject config = mobileConfigModel.configJSON();
            if (config != null) {
                http3Enabled = config.optBoolean("ENABLE_HTTP3", false);
                list = config.optJSONArray("SOA_LIST");
            }
        }
        if (http3Enabled && configHTTP != null && list != null && list.length() > 0) {
            configHTTP.setSoa_http3(formatSingList(list));
        }
    }

    /**
     * Uses the CommunicationConfig model available at call time, without waiting for it. If the
     * model or its JSON is missing, enableNewToken stays false and nothing is set, so both lists
     * keep their earlier values.
     */
    private void loadSignListConfig(HttpConfig.HttpConfigOptions configHTTP, boolean enableAsyncSign) {
        if (PatchProxy.proxy(new Object[]{configHTTP, new Byte(enableAsyncSign ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12614, new Class[]{HttpConfig.HttpConfigOptions.class, Boolean.TYPE}).isSupported) {
            return;
        }
        CtripMobileConfigManager.CtripMobileConfigModel mobileConfigModel = CtripMobileConfigManager.getMobileConfigModelByCategory("CommunicationConfig");
        boolean enableNewToken = false;
        org.json.JSONArray sotpSign = null;
        org.json.JSONArray soaSign = null;
        if (mobileConfigModel != null) {
            JSONObject config = mobileConfigModel.configJSON();
            if (config != null) {
                enableNewToken = config.optBoolean("enableBetaNewToken", false);
                sotpSign = config.optJSONArray("SOTP_TOKEN");
                soaSign = config.optJSONArray("SOA_TOKEN");
            }
        }
        // With the token enabled, both lists are always replaced. A missing SOTP_TOKEN or
        // SOA_TOKEN array therefore becomes an empty list through formatSingList, not null.
        if (enableNewToken) {
            if (enableAsyncSign) {
                BaseSign.baseSignInit();    // token 开启 Sign 必先初始化
                LogUtil.d("BetaNew", "init by network");
            }
            CommConfig.getInstance().setSotpSignList(formatSingList(sotpSign));
            // The SOTP list is set on CommConfig unconditionally, while the SOA list needs
            // non-null HTTP options.
            if (configHTTP != null) configHTTP.setSoa_sign(formatSingList(soaSign));
        }
    }

    /**
     * Posts the request to a background thread with a delay argument of 200. Only the main process
     * asks for server IPs and sends the time-zone request; other processes do nothing.
     */
    private void requestServerIP() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12604, new Class[0]).isSupported) {
            return;
        }
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12625, new Class[0]).isSupported) {
                    return;
                }
                if (AppInfoUtil.isMainProcess(FoundationContextHolder.getContext())) {
                    ServerIPConfigManager.getInstance().requestServerIpInAppLaunch();
                    TimeZoneIP.sendTimeZoneRequest();
                }
            }
        }, 200);
    }

    /**
     * Turns on blocking in both the HTTP and SOTP request block queues. swipeAllBlockedNetwork is
     * the counterpart that clears both flags and drains the queues.
     */
    public void blockAllNetwork() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12607, new Class[0]).isSupported) {
            return;
        }
        CTHTTPRequestBlockQueue.getInstance().setNeedBlock(true);
        SOTPRequestBlockQueue.getInstance().setNeedBlock(true);
    }

    /**
     * Waits for the CTNQEConfig model and then applies it. If ctnqeMainEnable is true, NqeManger
     * is initialised with the whole config content parsed into a map. If it is false or absent,
     * NqeManger is switched off. A null model or null JSON changes nothing.
     */
    public void initNQE() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12600, new Class[0]).isSupported) {
            return;
        }
        CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady("CTNQEConfig", new CtripMobileConfigManager.AsyncCtripMobileConfigCallBack() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void getCtripMobileConfigModel(@Nullable CtripMobileConfigManager.CtripMobileConfigModel ctripMobileConfigModel) {
                if (PatchProxy.proxy(new Object[]{ctripMobileConfigModel}, this, changeQuickRedirect, false, 12616, new Class[]{CtripMobileConfigManager.CtripMobileConfigModel.class}).isSupported) {
                    return;
                }
                if (ctripMobileConfigModel != null) {
                    // An exception thrown while reading or applying the config is caught here, so
                    // it does not leave the callback.
                    try {
                        LogUtil.e("nqe", " getCtripMobileConfigModel:" + ctripMobileConfigModel.configJSON());
                        JSONObject object = ctripMobileConfigModel.configJSON();
                        if (object != null) {
                            final boolean ctnqeMainEnable = object.optBoolean("ctnqeMainEnable", false);
                            if (ctnqeMainEnable) {
                                // The map is built from the raw configContent string, not from the
                                // JSONObject checked above. The init call therefore receives every
                                // key, not just ctnqeMainEnable.
                                NqeManger.getInstance().init(JsonUtils.toSimpleObjectMap(ctripMobileConfigModel.configContent), NQE.getInstance());
                            } else {
                                NqeManger.getInstance().off();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }, false);

    }

    /**
     * Answered entirely by IPListManager; this class keeps no oversea state of its own.
     */
    public boolean isNetworkOversea() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12605, new Class[0]);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return IPListManager.getInstance().isNetworkOversea();
    }

    /**
     * The block flags are cleared before the queues are drained. If the drain ran first while
     * blocking was still on, a request arriving during the drain would be queued with nothing left
     * to release it.
     */
    public void swipeAllBlockedNetwork() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12608, new Class[0]).isSupported) {
            return;
        }
        CTHTTPRequestBlockQueue.getInstance().setNeedBlock(false);
        SOTPRequestBlockQueue.getInstance().setNeedBlock(false);

        SOTPRequestBlockQueue.getInstance().swipeBlockQueue();
        CTHTTPRequestBlockQueue.getInstance().swipeBlockQueue();
    }

    /**
     * Mutable option holder whose package-private fields are read directly by
     * NetworkConfigManager. Some nulls are replaced during init: the switch provider and cache
     * policy are written back into the option, while the server-IP provider and test config
     * defaults are not. All other fields pass through as set.
     */
    public static class SOTPConfigOption {
        public static ChangeQuickRedirect changeQuickRedirect;
        CommConfig.SOTPServerCodeActionPolcy actionPolcy;
        CommConfig.SOTPParamsProvider paramsProvider;
        CommConfig.SOTPSwitchProvider sotpSwitchProvider;
        ServerIPProviderImpl serverIPProvider;
        CommConfig.SOTPClientIDProvider clientIDProvider;
        /**
         * Stays false unless setRefreshClientId is called. initSOTP passes it to
         * SOTPClient.enableRefreshClientId.
         */
        boolean refreshClientId;
        Executors.SOTPResponseCallback sotpResponseCallback;
        CachePolicy cachePolicy;
        CommConfig.SOTPTestConfig testConfig;
        String defaultIP;
        List<String> defaultIPList;

        /**
         * Package-private, so only code in this package reads the callback that
         * configResponseCallback wraps.
         */
        Executors.SOTPResponseCallback getSotpResponseCallback() {
            return sotpResponseCallback;
        }

        public void setSotpSwitchProvider(CommConfig.SOTPSwitchProvider provider) {
            sotpSwitchProvider = provider;
        }

        public void setCachePolicy(CachePolicy policy) {
            cachePolicy = policy;
        }

        public void setClientIDProvider(CommConfig.SOTPClientIDProvider clientIDProvider) {
            this.clientIDProvider = clientIDProvider;
        }

        /**
         * Null here leads configDevTools to install CommConfig.DefaultSOTPTestConfig.
         */
        public void setDevTestConfig(CommConfig.SOTPTestConfig config) {
            testConfig = config;
        }

        public void setDefaultIP(String IP) {
            defaultIP = IP;
        }

        public void setDefaultIPList(List<String> ipList) {
            defaultIPList = ipList;
        }

        public void setRefreshClientId(boolean enable) {
            refreshClientId = enable;
        }

        public void setServerCodeActionPolcy(CommConfig.SOTPServerCodeActionPolcy polcy) {
            actionPolcy = polcy;
        }

        /**
         * Stored as paramsProvider, which initSOTP passes to CommConfig.setSotpParamsProvider.
         */
        public void setStatisticsParamsProvider(CommConfig.SOTPParamsProvider provider) {
            paramsProvider = provider;
        }

        /**
         * Null here leads configServerIP to use an empty ServerIPProviderImpl subclass.
         */
        public void setServerIPProvider(ServerIPProviderImpl provider) {
            serverIPProvider = provider;
        }

        /**
         * Read only once, when configResponseCallback builds its wrapper. Setting it after init
         * has no effect.
         */
        public void setSotpResponseCallback(Executors.SOTPResponseCallback sotpResponseCallback) {
            this.sotpResponseCallback = sotpResponseCallback;
        }
    }

    /**
     * Each getter returns a field that the constructor loads from storage under
     * SOTPConfigSPDomain. The remote-config callback rewrites that storage but updates only some
     * fields in place: acceleInfo, preferIPv6, sotpMixEncode, disableUsingMobileData,
     * multiQueueTestPath and temporaryServerIpHeartBeatCheck. Values such as maxAsyncCount,
     * heartbeat settings and backupIpList change only in storage and reach a provider built later.
     */
    public static class DefaultSOTPSwitchProvider implements CommConfig.SOTPSwitchProvider {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Storage domain shared by every read and write in this class, including the time-zone
         * timestamp.
         */
        private static final String SOTPConfigSPDomain = "SOTPStorageManager";
        private int maxAsyncCount = 1;
        private boolean heatbeatEnable = false;
        private boolean networkReporterOn = false;
        private long heartbeatInterval = -1;
        private boolean useBootServerIpV2 = true;
        private boolean useOverseaIpWeightV2 = false;
        private int maxValidIdleTime = 20;
        /**
         * The constructor reads this with a default of true, so with nothing stored the value is
         * true despite the false initialiser. autoConnectEnable follows the same pattern.
         */
        private boolean forceUpdateV6 = false;
        private boolean autoConnectEnable = false;
        /**
         * Static, so it is shared by every instance. Each construction overwrites it from storage.
         */
        private static boolean resetConnectionWhenTimeOut = true;
        /**
         * Parsed from a JSON string by JsonUtils.toSimpleMap. The remote callback replaces the
         * whole map rather than editing it.
         */
        private Map<String, String> acceleInfo;
        private boolean preferIPv6 = false;
        private boolean sotpMixEncode = false;
        private boolean disableUsingMobileData = true;
        /**
         * Starts null, is not loaded from storage by the constructor, and is only assigned by the
         * remote-config callback.
         */
        private Set<String> multiQueueTestPath = null;
        private boolean disableZstdCompress = false;
        private static boolean akamaiEnable = false;
        /**
         * Static. The constructor replaces it with the stored value, or with the getString default
         * when nothing is stored.
         */
        private static String akamaiHost = "oversea-gateway.example";
        private static int akamaiPort = 443;
        private boolean temporaryServerIpHeartBeatCheck = false;
        /**
         * The initial set depends on AppInfoUtil.isInIBUApp. It is only the fallback for the
         * stored string set that the constructor reads.
         */
        private Set<String> backupIpList = AppInfoUtil.isInIBUApp() ? new HashSet<String>(Arrays.asList("gateway-one.example", "gateway-two.example", "gateway-three.example")) : new HashSet<String>(Arrays.asList("oversea-gateway.example", "203.0.113.10", "203.0.113.11", "203.0.113.12", "203.0.113.13", "203.0.113.14"));

        /**
         * Reads each switch from storage and registers the remote-config callback. Stored key
         * names differ in case from the remote keys (HeartbeatEnable is stored as
         * heartbeatEnable); the callback does that mapping. Constructing this also sets the global
         * CTHTTPClient.defaultBadNetworkConfig.
         */
        public DefaultSOTPSwitchProvider() {
            maxAsyncCount = CTKVStorage.getInstance().getInt(SOTPConfigSPDomain, "maxAsyncConnectionCount", 1);
            heatbeatEnable = CTKVStorage.getInstance().getBoolean(SOTPConfigSPDomain, "heartbeatEnable", false);
            heartbeatInterval = CTKVStorage.getInstance().getLong(SOTPConfigSPDomain, "heartbeatInterval", -1);
            forceUpdateV6 = CTKVStorage.getInstance().getBoolean(SOTPConfigSPDomain, "forceUpdateV6", true);
            autoConnectEnable = CTKVStorage.getInstance().getBoolean(SOTPConfigSPDomain, "autoConnectEnable", true);
            maxValidIdleTime = CTKVStorage.getInstance().getInt(SOTPConfigSPDomain, "maxValidIdleTime", 20);
            networkReporterOn = CTKVStorage.getInstance().getBoolean(SOTPConfigSPDomain, "networkReporterOn", false);
            akamaiHost = CTKVStorage.getInstance().getString(SOTPConfigSPDomain, "akamaiHost", "");
            akamaiPort = CTKVStorage.getInstance().getInt(SOTPConfigSPDomain, "akamaiPort", 443);
            resetConnectionWhenTimeOut = CTKVStorage.getInstance().getBoolean(SOTPConfigSPDomain, "resetConnectionWhenTimeout", true);
            useBootServerIpV2 = CTKVStorage.getInstance().getBoolean(SOTPConfigSPDomain, "useBootServerIpV2", true);
            useOverseaIpWeightV2 = CTKVStorage.getInstance().getBoolean(SOTPConfigSPDomain, "useOverseaIpWeightV2", false);
            backupIpList = CTKVStorage.getInstance().getStringSet(SOTPConfigSPDomain, "backupIpList", backupIpList);
            CTHTTPClient.defaultBadNetworkConfig = CTKVStorage.getInstance().getBoolean(SOTPConfigSPDomain, "defaultBadNetworkConfig", true);
            String acceleStr = CTKVStorage.getInstance().getString(SOTPConfigSPDomain, "acceleInfo", "");
            acceleInfo = JsonUtils.toSimpleMap(acceleStr);
            preferIPv6 = CTKVStorage.getInstance().getBoolean(SOTPConfigSPDomain, "preferIPv6", false);
            sotpMixEncode = CTKVStorage.getInstance().getBoolean(SOTPConfigSPDomain, "sotpMixEncode", false);
            // The stored flag is inverted. Example: enableForbidWifi stored as true gives
            // disableUsingMobileData false, and nothing stored gives true.
            disableUsingMobileData = !CTKVStorage.getInstance().getBoolean(SOTPConfigSPDomain, "enableForbidWifi", false);
            temporaryServerIpHeartBeatCheck = CTKVStorage.getInstance().getBoolean(SOTPConfigSPDomain, "temporaryIpHeatBeat", false);
            CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady("CommunicationConfig", new CtripMobileConfigManager.AsyncCtripMobileConfigCallBack() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void getCtripMobileConfigModel(CtripMobileConfigManager.CtripMobileConfigModel model) {
                    if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 12630, new Class[]{CtripMobileConfigManager.CtripMobileConfigModel.class}).isSupported) {
                        return;
                    }
                    // A null model or null JSON leaves storage and fields as they were.
                    if (model == null || model.configJSON() == null)
                        return;
                    JSONObject configJSON = model.configJSON();
                    // Stored only when the resulting set is non-empty. An empty array or a missing
                    // key leaves the earlier stored list in place, unlike most keys below, which
                    // are removed when absent.
                    if (configJSON.has("backupIpList")) {
                        JSONArray array = configJSON.optJSONArray("backupIpList");
                        Set<String> set = new HashSet<String>();
                        if (array != null) {
                            for (int index = 0; index < array.length(); index++) {
                                set.add(array.optString(index, ""));
                            }
                        }
                        if (!set.isEmpty()) {
                            CTKVStorage.getInstance().setStringSet(SOTPConfigSPDomain, "backupIpList", set);
                        }
                    }
                    // Written under the key useIPtrategyV2. When EnableConfigV2 is absent, the
                    // stored value is kept rather than removed.
                    if (configJSON.has("EnableConfigV2")) {
                        CTKVStorage.getInstance().setBoolean(SOTPConfigSPDomain, "useIPtrategyV2", configJSON.optBoolean("EnableConfigV2", false));
                    }
                    // Pattern for most keys below: a present key stores its value, and an absent
                    // key removes the stored entry so the next constructor read falls back to its
                    // own default. Example: without maxConnectionCount the entry is removed and
                    // the next getInt returns 1.
                    if (configJSON.has("maxConnectionCount")) {
                        CTKVStorage.getInstance().setInt(SOTPConfigSPDomain, "maxAsyncConnectionCount", configJSON.optInt("maxConnectionCount", 1));
                    } else {
                        CTKVStorage.getInstance().remove(SOTPConfigSPDomain, "maxAsyncConnectionCount");
                    }
                    if (configJSON.has("useSOTPClient")) {
                        CTKVStorage.getInstance().setBoolean(SOTPConfigSPDomain, "useSOTPClient", configJSON.optBoolean("useSOTPClient", false));
                    } else {
                        CTKVStorage.getInstance().remove(SOTPConfigSPDomain, "useSOTPClient");
                    }
                    if (configJSON.has("HeartbeatEnable")) {
                        CTKVStorage.getInstance().setBoolean(SOTPConfigSPDomain, "heartbeatEnable", configJSON.optBoolean("HeartbeatEnable", false));
                    } else {
                        CTKVStorage.getInstance().remove(SOTPConfigSPDomain, "heartbeatEnable");
                    }
                    if (configJSON.has("HeartbeatInterval")) {
                        CTKVStorage.getInstance().setLong(SOTPConfigSPDomain, "heartbeatInterval", configJSON.optLong("HeartbeatInterval", -1));
                    } else {
                        CTKVStorage.getInstance().remove(SOTPConfigSPDomain, "heartbeatInterval");
                    }
                    if (configJSON.has("NetworkReporterOn")) {
                        CTKVStorage.getInstance().setBoolean(SOTPConfigSPDomain, "networkReporterOn", configJSON.optBoolean("NetworkReporterOn", false));
                    } else {
                        CTKVStorage.getInstance().remove(SOTPConfigSPDomain, "networkReporterOn");
                    }
                    if (configJSON.has("ResetConnectionWhenTimeout")) {
                        CTKVStorage.getInstance().setBoolean(SOTPConfigSPDomain, "resetConnectionWhenTimeout", configJSON.optBoolean("ResetConnectionWhenTimeout", true));
                    } else {
                        CTKVStorage.getInstance().remove(SOTPConfigSPDomain, "resetConnectionWhenTimeout");
                    }
                    if (configJSON.has("autoConnectEnable")) {
                        CTKVStorage.getInstance().setBoolean(SOTPConfigSPDomain, "autoConnectEnable", configJSON.optBoolean("autoConnectEnable", true));
                    } else {
                        CTKVStorage.getInstance().remove(SOTPConfigSPDomain, "autoConnectEnable");
                    }
                    if (configJSON.has("maxValidIdleTime")) {
                        CTKVStorage.getInstance().setInt(SOTPConfigSPDomain, "maxValidIdleTime", configJSON.optInt("maxValidIdleTime", 20));
                    } else {
                        CTKVStorage.getInstance().remove(SOTPConfigSPDomain, "maxValidIdleTime");
                    }
                    if (configJSON.has("useBootServerIpV2")) {
                        // The optBoolean fallback here is false, but the constructor default is
                        // true. A present non-boolean value therefore stores false, while an
                        // absent key is removed and later read as true.
                        CTKVStorage.getInstance().setBoolean(SOTPConfigSPDomain, "useBootServerIpV2", configJSON.optBoolean("useBootServerIpV2", false));
                    } else {
                        CTKVStorage.getInstance().remove(SOTPConfigSPDomain, "useBootServerIpV2");
                    }
                    if (configJSON.has("useOverseaIpWeightV2")) {
                        CTKVStorage.getInstance().setBoolean(SOTPConfigSPDomain, "useOverseaIpWeightV2", configJSON.optBoolean("useOverseaIpWeightV2", false));
                    } else {
                        CTKVStorage.getInstance().remove(SOTPConfigSPDomain, "useOverseaIpWeightV2");
                    }
                    if (configJSON.has("forceUpdateV6")) {
                        CTKVStorage.getInstance().setBoolean(SOTPConfigSPDomain, "forceUpdateV6", configJSON.optBoolean("forceUpdateV6", true));
                    } else {
                        CTKVStorage.getInstance().remove(SOTPConfigSPDomain, "forceUpdateV6");
                    }
                    // Also applied at once to the static CTHTTPClient.defaultBadNetworkConfig.
                    // When the key is absent, the static is reset to true, matching the
                    // constructor's default.
                    if (configJSON.has("defaultBadNetworkConfig")) {
                        CTHTTPClient.defaultBadNetworkConfig = configJSON.optBoolean("defaultBadNetworkConfig", true);
                        CTKVStorage.getInstance().setBoolean(SOTPConfigSPDomain,"defaultBadNetworkConfig", CTHTTPClient.defaultBadNetworkConfig);
                    } else {
                        CTKVStorage.getInstance().remove(SOTPConfigSPDomain, "defaultBadNetworkConfig");
                        CTHTTPClient.defaultBadNetworkConfig = true;
                    }
                    // Both proxy switches are applied directly to HttpServiceProxyClient and are
                    // never stored. A missing key turns the feature off.
                    if (configJSON.has("getResourceByProxyEnable")) {
                        HttpServiceProxyClient.getInstance().enableResourceByProxy(configJSON.optBoolean("getResourceByProxyEnable", false));
                    } else {
                        HttpServiceProxyClient.getInstance().enableResourceByProxy(false);
                    }
                    if (configJSON.has("sendRequestByProxyInWebviewEnable")) {
                        HttpServiceProxyClient.getInstance().enableSendRequestByProxyInWebview(configJSON.optBoolean("sendRequestByProxyInWebviewEnable", false));
                    } else {
                        HttpServiceProxyClient.getInstance().enableSendRequestByProxyInWebview(false);
                    }
                    // The raw string is stored, and the parsed map replaces acceleInfo
                    // immediately.
                    if (configJSON.has("acceleration")) {
                        String acceleration = configJSON.optString("acceleration");
                        acceleInfo = JsonUtils.toSimpleMap(acceleration);
                        CTKVStorage.getInstance().setString(SOTPConfigSPDomain, "acceleInfo", acceleration);
                    } else {
                        CTKVStorage.getInstance().remove(SOTPConfigSPDomain, "acceleInfo");
                    }
                    if (configJSON.has("preferIPv6")) {
                        CTKVStorage.getInstance().setBoolean(SOTPConfigSPDomain, "preferIPv6", configJSON.optBoolean("preferIPv6", false));
                        preferIPv6 = configJSON.optBoolean("preferIPv6", false);
                    } else {
                        CTKVStorage.getInstance().remove(SOTPConfigSPDomain, "preferIPv6");
                        preferIPv6 = false;
                    }
                    if (configJSON.has("sotpMixEncode")) {
                        boolean mix = configJSON.optBoolean("sotpMixEncode", false);
                        CTKVStorage.getInstance().setBoolean(SOTPConfigSPDomain, "sotpMixEncode", mix);
                        sotpMixEncode = mix;
                    } else {
                        CTKVStorage.getInstance().remove(SOTPConfigSPDomain, "sotpMixEncode");
                        sotpMixEncode = false;
                    }
                    // Inverted as in the constructor. Example: enableForbidWifi true sets
                    // disableUsingMobileData false; a missing key restores true.
                    if (configJSON.has("enableForbidWifi")) {
                        boolean enableForbi = configJSON.optBoolean("enableForbidWifi", false);
                        CTKVStorage.getInstance().setBoolean(SOTPConfigSPDomain, "enableForbidWifi", enableForbi);
                        disableUsingMobileData = !enableForbi;
                    } else {
                        CTKVStorage.getInstance().remove(SOTPConfigSPDomain, "enableForbidWifi");
                        disableUsingMobileData = true;
                    }
                    // Only stored; nothing in this class reads it back.
                    if (configJSON.has("mergeTaskUBTLogToHttp")) {
                        boolean mix = configJSON.optBoolean("mergeTaskUBTLogToHttp", false);
                        CTKVStorage.getInstance().setBoolean(SOTPConfigSPDomain, "mergeTaskUBTLogToHttp", mix);
                    } else {
                        CTKVStorage.getInstance().remove(SOTPConfigSPDomain, "mergeTaskUBTLogToHttp");
                    }
                    // The in-memory field is assigned even when the set is empty, but storage is
                    // written only for a non-empty set. Example: [] leaves multiQueueTestPath an
                    // empty set and the stored set unchanged.
                    if (configJSON.has("multiQueueTestPath")) {
                        JSONArray array = configJSON.optJSONArray("multiQueueTestPath");
                        Set<String> set = new HashSet<String>();
                        if (array != null && array.length() > 0) {
                            for (int index = 0; index < array.length(); index++) {
                                set.add(array.optString(index, ""));
                            }
                        }
                        if (!set.isEmpty()) {
                            CTKVStorage.getInstance().setStringSet(SOTPConfigSPDomain, "multiQueueTestPath", set);
                        }
                        multiQueueTestPath = set;
                    } else {
                        CTKVStorage.getInstance().remove(SOTPConfigSPDomain, "multiQueueTestPath");
                        multiQueueTestPath = null;
                    }
                    if (configJSON.has("temporaryIpHeatBeat")) {
                        boolean temporaryHeatBeatConf = configJSON.optBoolean("temporaryIpHeatBeat", false);
                        CTKVStorage.getInstance().setBoolean(SOTPConfigSPDomain, "temporaryIpHeatBeat", temporaryHeatBeatConf);
                        temporaryServerIpHeartBeatCheck = temporaryHeatBeatConf;
                    } else {
                        CTKVStorage.getInstance().remove(SOTPConfigSPDomain, "temporaryIpHeatBeat");
                        temporaryServerIpHeartBeatCheck = false;
                    }
                }
            }

            );
        }

        @Override
        public int getAsyncConnectionCount() {
            return maxAsyncCount;
        }

        @Override
        public boolean isHeatBeatOpen() {
            return heatbeatEnable;
        }

        @Override
        public long heatBeatInteval() {
            return heartbeatInterval;
        }

        @Override
        public boolean useDefaultIPListV2() {
            return useBootServerIpV2;
        }

        @Override
        public boolean useOverseaIPV2() {
            return useOverseaIpWeightV2;
        }

        @Override
        public boolean useHeadV6() {
            return forceUpdateV6;
        }

        @Override
        public boolean autoConnectEnable() {
            return autoConnectEnable;
        }

        @Override
        public boolean isNetworkReporterOn() {
            return networkReporterOn;
        }

        /**
         * Always true, independent of storage and remote config.
         */
        @Override
        public boolean isTcpHeadV6Enable() {
            return true;
        }

        @Override
        public boolean resetConnectionWhenTimeOut() {
            return resetConnectionWhenTimeOut;
        }

        @Override
        public boolean isPreferIPv6() {
            return preferIPv6;
        }

        @Override
        public boolean isSotpMixEncode() {
            return sotpMixEncode;
        }

        /**
         * Returns the current map object. A remote update swaps in a new map instead of changing
         * the one already handed out.
         */
        @Override
        public Map<String, String> getAcceletationInfo() {
            return acceleInfo;
        }

        /**
         * A new config object is built on every call. Its host and enable flag come from the
         * static fields, so they reflect the last constructed instance.
         */
        @Override
        public AkamaiManager.AkamaiConfig akamaiConfig() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12627, new Class[0]);
            if (result.isSupported) {
                return (AkamaiManager.AkamaiConfig) result.result;
            }
            AkamaiManager.AkamaiConfig akamaiConfig = new AkamaiManager.AkamaiConfig();
            akamaiConfig.akamaiHost = akamaiHost;
            akamaiConfig.enable = akamaiEnable;
            return akamaiConfig;
        }

        @Override
        public boolean isEnableMultiPathForImage() {
            // Always false.
            return false;
        }

        @Override
        public boolean isDisableUsingMobileData() {
            return disableUsingMobileData;
        }

        /**
         * Null until the remote-config callback assigns it, and null again whenever the key is
         * absent.
         */
        @Override
        public Set<String> getSotpMultiQueueTestPath() {
            return multiQueueTestPath;
        }

        /**
         * Reads the stored timestamp, or -1 when setTimeZoneUpdateTime has never stored one.
         */
        @Override
        public long getTimeZoneUpdateTime() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12629, new Class[0]);
            if (result.isSupported) {
                return ((Long) result.result).longValue();
            }
            long lastUpdateTime = CTKVStorage.getInstance().getLong(SOTPConfigSPDomain, "timeZoneLastUpdateTime", -1);
            return lastUpdateTime;
        }

        @Override
        public void setTimeZoneUpdateTime(long time) {
            if (PatchProxy.proxy(new Object[]{new Long(time)}, this, changeQuickRedirect, false, 12628, new Class[]{Long.TYPE}).isSupported) {
                return;
            }
            CTKVStorage.getInstance().setLong(SOTPConfigSPDomain, "timeZoneLastUpdateTime", time);
        }

        /**
         * Returns the set loaded at construction. Remote updates only change storage, which
         * reaches a provider built later.
         */
        @Override
        public Set<String> backupIpList() {
            return backupIpList;
        }

        @Override
        public boolean disableZSTDCompress() {
            return disableZstdCompress;
        }

        @Override
        public boolean temporaryIpHeartBeatOpen() {
            return temporaryServerIpHeartBeatCheck;
        }
    }

    /**
     * Default server-IP provider: needEnc is false for every IP, and location data reports not
     * oversea. configServerIP uses an empty subclass of it when the option has no provider, so
     * every method here acts as the default unless a subclass overrides it.
     */
    public static abstract class ServerIPProviderImpl implements IPListManager.ServerIPProvider {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public boolean needEnc(String IP) {
            return false;
        }

        public ServerIPConfigManager.ServerIpLocationDataModel getServerIpLocationData() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12631, new Class[0]);
            if (result.isSupported) {
                return (ServerIPConfigManager.ServerIpLocationDataModel) result.result;
            }
            ServerIPConfigManager.ServerIpLocationDataModel serverIpLocationDataModel = new ServerIPConfigManager.ServerIpLocationDataModel();
            serverIpLocationDataModel.isOversea = false;
            return serverIpLocationDataModel;
        }

        /**
         * Registers a ServerIPConfigManager callback. On each success it splits the pushed IPs
         * into global and oversea lists, logs a monitor event, and passes all four lists to the
         * caller's callback.
         */
        @Override
        public void addServerIPSuccessCallback(final IPListProviderCallback callback) {
            if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 12632, new Class[]{IPListProviderCallback.class}).isSupported) {
                return;
            }
            ServerIPConfigManager.getInstance().addServerIPConfigCallback(
                new ServerIPConfigManager.ServerIPConfigCallBack() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSeveripConfigSuccess(int overseaFlag, Map<String, List<ServerIPConfigManager.SeverIPDetailModel>> severIPMapDatas, List<ServerIPConfigManager.ServerIPDefaultModel> defaultIPDatas, boolean isForbidLocalIpConfig, Map<String, String> header) {
                        if (PatchProxy.proxy(new Object[]{new Integer(overseaFlag), severIPMapDatas, defaultIPDatas, new Byte(isForbidLocalIpConfig ? (byte) 1 : (byte) 0), header}, this, changeQuickRedirect, false, 12635, new Class[]{Integer.TYPE, Map.class, List.class, Boolean.TYPE, Map.class}).isSupported) {
                            return;
                        }
                        // If either the IP map or the callback is null, nothing is logged or
                        // forwarded.
                        if (severIPMapDatas != null && callback != null) {
                            // Only the "common" entry of the map is read.
                            List<ServerIPConfigManager.SeverIPDetailModel> globalRecommendList = severIPMapDatas.get("common");
                            List<String> globalRecommendIPList = new ArrayList<>();
                            List<String> overseaRecommendIPList = new ArrayList<>();
                            if (globalRecommendList != null) {
                                for (ServerIPConfigManager.SeverIPDetailModel model : globalRecommendList) {
                                    if (model != null && !TextUtils.isEmpty(model.ip) && !TextUtils
                                        .isEmpty(model.ipType)) {
                                        // An ipType of "global", in any case, goes to the global
                                        // list; any other non-empty type goes to the oversea list.
                                        // Entries with an empty ip or type are dropped. Example:
                                        // (A, "GLOBAL") and (B, "oversea") give global [A] and
                                        // oversea [B].
                                        if (model.ipType.equalsIgnoreCase("global")) {
                                            globalRecommendIPList.add(model.ip);
                                        } else {
                                            overseaRecommendIPList.add(model.ip);
                                        }
                                    }
                                }
                            }
                            List<String> globalDefaultIPList = new ArrayList<>();
                            List<String> overseaDefaultIPList = new ArrayList<>();
                            if (defaultIPDatas != null) {
                                for (ServerIPConfigManager.ServerIPDefaultModel model : defaultIPDatas) {
                                    // Default IPs are split by each model's oversea flag, with no
                                    // filtering of empty values.
                                    if (model.oversea) {
                                        overseaDefaultIPList.add(model.ip);
                                    } else {
                                        globalDefaultIPList.add(model.ip);
                                    }
                                }
                            }
                            Map<String, String> ip_id = new HashMap<>();
                            ip_id.put("overseaFlag", overseaFlag + "");
                            // An overseaFlag of 2 logs the oversea lists, and any other value logs
                            // the global ones. Example: flag 2 with oversea recommended [B, C]
                            // logs "B, C".
                            ip_id.put("recommend", overseaFlag == 2 ? TextUtils.join(", ", overseaRecommendIPList) : TextUtils.join(", ", globalRecommendIPList));
                            ip_id.put("default", overseaFlag == 2 ? TextUtils.join(", ", overseaDefaultIPList) : TextUtils.join(", ", globalDefaultIPList));
                            ip_id.put("isForbidLocalIp", isForbidLocalIpConfig ? "1" : "0");
                            UBTLogPrivateUtil.logMonitor("o_serverip_list", 0, ip_id);
                            // All four lists are forwarded whatever the flag is, so the receiver
                            // makes its own choice.
                            callback.onCallback(overseaFlag, globalRecommendIPList, overseaRecommendIPList, globalDefaultIPList, overseaDefaultIPList, isForbidLocalIpConfig, header);
                        }
                    }
                }
            );
        }

        @Override
        public List<String> getDefaultGlobalIPList() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12633, new Class[0]);
            if (result.isSupported) {
                return (List) result.result;
            }
            // Taken from CommConfig on each call, not cached.
            return CommConfig.getInstance().getDefaultGlobalServerList();
        }

        @Override
        public List<String> getDefaultOverseaIPList() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12634, new Class[0]);
            if (result.isSupported) {
                return (List) result.result;
            }
            // The list depends on AppInfoUtil.isInIBUApp. Arrays.asList returns a fixed-size list,
            // so callers cannot add to or remove from it.
            if (AppInfoUtil.isInIBUApp()) {
                return Arrays.asList("gateway-one.example", "gateway-two.example", "gateway-three.example");
            } else
                return Arrays.asList("203.0.113.13", "203.0.113.14");
        }
    }
}

/*
 * Sets up the app's network stack in one call: initNetwork builds SOTP options (dev test config
 * and client ID handling) and HTTP options (cookies, headers, converters, params policy, optional
 * test base URL). It hands both to the NetworkConfigManager singleton and then makes sure the NQE
 * module is loaded before initializing it. The NQE step either initializes at once or defers to a
 * dynamic load callback. Every method first asks Robust's PatchProxy whether an applied patch
 * replaces it; if so, it returns the patch's result instead of running its own body.
 */
package com.elvalio.atom.uc.base.http;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvalio.base.env.EnvConfig;
import com.elvalio.base.env.IDevEnvSetting;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.debug.CustomerHeaderManager;
import ctrip.android.dynamic.bean.DynamicLoadType;
import ctrip.android.dynamic.manager.CTSDKLoadManager;
import ctrip.android.dynamic.manager.inner.DynamicTaskManager;
import ctrip.android.dynamic.manager.inner.OnDynamicStatusChangeListener;
import ctrip.android.dynamic.status.DynamicLoadStatus;
import ctrip.android.http.HttpConfig;
import ctrip.android.httpv2.params.DefaultCTHTTPUrlPolicy;
import ctrip.android.network.NetworkConfigManager;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.comm.CommConfig;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

public class CTNetworkInitializer {

    /**
     * Robust hot-fix hook, assigned when a patch for this class is loaded. While it is null, each
     * PatchProxy check below reports unsupported and the method's own body runs. The anonymous
     * classes carry their own copy for the same purpose.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Initializes NQE at once when its SDK is already loaded. Otherwise it registers a front-load
     * dynamic task and initializes only from the listener, once the load reports success.
     */
    private static void checkNQE() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1634, new Class[0]).isSupported) {
            return;
        }
        boolean checkSDKLoad = CTSDKLoadManager.checkSDKLoad(FoundationContextHolder.getContext(), "NQE");
        LogUtil.d("nqe", "checkNQE sdkLoaded:" + checkSDKLoad);
        if (!checkSDKLoad) {
            DynamicTaskManager.getInstance()
                    .addDynamicLoadTask(FoundationContextHolder.getContext(), "NQE", DynamicLoadType.TYPE_FRONT_LOAD,
                            new OnDynamicStatusChangeListener() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onStatusChange(@NonNull DynamicLoadStatus status, @NonNull String moduleName, @NonNull String soName, @NonNull String version,
                                                           @Nullable String errMessage) {
                                    if (PatchProxy.proxy(new Object[]{status, moduleName, soName, version, errMessage}, this, changeQuickRedirect, false, 1637, new Class[]{DynamicLoadStatus.class, String.class, String.class, String.class, String.class}).isSupported) {
                                        return;
                                    }
                                    LogUtil.d("nqe", "checkNQE onStatusChange:" + status.name());
                                    // Only STATUS_LOAD_SUCCESS triggers initNQE, so any other
                                    // status is only logged and leaves NQE uninitialized, with no
                                    // retry from this method.
                                    if (status == DynamicLoadStatus.STATUS_LOAD_SUCCESS) {
                                        NetworkConfigManager.getInstance().initNQE();
                                    }
                                }
                            });
        } else {
            NetworkConfigManager.getInstance().initNQE();
        }
    }

    /**
     * Builds the HTTP options with cookies set automatically, debug mode off, the debug header
     * manager's target headers, the CF convert and params policies, and SSL pinning disabled.
     */
    private static HttpConfig.HttpConfigOptions getHTTPConfig() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1635, new Class[0]);
        if (proxy.isSupported) {
            return (HttpConfig.HttpConfigOptions) proxy.result;
        }
        HttpConfig.HttpConfigOptions httpConfigOptions = new HttpConfig.HttpConfigOptions().setAutoSetCookie(true).setDebugMode(false);
        httpConfigOptions.setCustomerHeader(CustomerHeaderManager.getInstance().getTargetHttpHeaderMap());
        httpConfigOptions.setHttpConvertProvider(new CFHTTPConvertProvider());
        httpConfigOptions.setHttpParamsPolicy(new CFHTTPParamsPolicy());
        httpConfigOptions.setSslPinningEnable(false);
        // Only packages that are not the MCD release package get the overriding URL policy; for
        // the MCD release package no URL policy is set here.
        if (!ctrip.android.basebusiness.env.Package.isMCDReleasePackage()) {
            httpConfigOptions.setUrlPolicy(new DefaultCTHTTPUrlPolicy() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public String getBaseUrl(boolean secondaryDomain) {
                    PatchProxyResult proxy2 = PatchProxy.proxy(new Object[]{new Byte(secondaryDomain ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1638, new Class[]{Boolean.TYPE});
                    if (proxy2.isSupported) {
                        return (String) proxy2.result;
                    }
                    // A non-empty value stored under test_soa_base_url is returned for
                    // getBaseUrl(true) and getBaseUrl(false) alike. An empty or missing one
                    // (default "") falls back to the parent's URL for the requested domain.
                    String testSoaUrl = SharedPreferenceUtil.getString("test_soa_base_url", "");
                    if (TextUtils.isEmpty(testSoaUrl)) {
                        return super.getBaseUrl(secondaryDomain);
                    }
                    return testSoaUrl;
                }
            });
        }
        return httpConfigOptions;
    }

    /**
     * Public, unlike the other builders, so other code can obtain the same SOTP options. Each call
     * returns a new option object with a new client ID provider.
     */
    public static NetworkConfigManager.SOTPConfigOption getSOTPConfigOption() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1636, new Class[0]);
        if (proxy.isSupported) {
            return (NetworkConfigManager.SOTPConfigOption) proxy.result;
        }
        NetworkConfigManager.SOTPConfigOption configOption = new NetworkConfigManager.SOTPConfigOption();
        // The debug tool's environment setting, when it also names the SOTP test servers, is the
        // test config; otherwise the network init installs its default one.
        IDevEnvSetting devEnvSetting = EnvConfig.getDevEnvSetting();
        if (devEnvSetting instanceof CommConfig.SOTPTestConfig) {
            configOption.setDevTestConfig((CommConfig.SOTPTestConfig) devEnvSetting);
        }
        // The client-generated ID is the device's Android ID, and an ID handed to saveClientID is
        // persisted through ClientID. isCurrentNewClientID answers false on every call and has no
        // patch hook.
        configOption.setClientIDProvider(new CommConfig.SOTPClientIDProvider() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean isCurrentNewClientID() {
                return false;
            }

            @Override
            public String getClientIDCreateByClient() {
                PatchProxyResult proxy2 = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1640, new Class[0]);
                if (proxy2.isSupported) {
                    return (String) proxy2.result;
                }
                return DeviceUtil.getAndroidID();
            }

            @Override
            public void saveClientID(String s) {
                if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 1639, new Class[]{String.class}).isSupported) {
                    return;
                }
                ClientID.saveClientID(s);
            }
        });
        return configOption;
    }

    /**
     * The manager is initialized with both option sets before checkNQE. As a result, initNQE,
     * whether called directly or from the load callback, runs on a manager that has already been
     * configured.
     */
    public static void initNetwork() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1633, new Class[0]).isSupported) {
            return;
        }
        NetworkConfigManager.getInstance().init(getSOTPConfigOption(), getHTTPConfig());
        checkNQE();
    }
}

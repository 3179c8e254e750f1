/*
 * Picks server base URLs by environment. When Env reports production it returns fixed release
 * addresses; otherwise it takes the address from a replaceable IDevEnvSetting. That setting lives
 * in one static field, which is filled lazily with DefaultDevEnvSetting or replaced by
 * setDevEnvSetting. initDebugSetting loads a debug implementation by class name and turns on debug
 * log files, so URL lookups made before it runs use the default setting.
 */
package com.elvalio.base.env;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.util.LogUtil;

/**
 * 环境配置
 */
public class EnvConfig {

    /**
     * When a patch registered here handles a call, each method returns the patch's result and
     * skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    //base url
    private static final String SERVER_ADDRESS_RELEASE = "https://finance-web.example";

    //finapp base_url
    private static final String SERVER_ADDRESS_CTRIP_FINAPP = "https://mobile-api.example/restapi/finance/finapp/";

    public static final String SERVER_ADDRESS_BETA_M = "http://test-server.example";

    /**
     * Shared by every non-production lookup; stays null until getDevEnvSetting or setDevEnvSetting
     * assigns it.
     */
    private static IDevEnvSetting sIDevEnvSetting;

    public static String getAppServerUrl() {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3617, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        if (Env.isProductEnv()) {
            return SERVER_ADDRESS_CTRIP_FINAPP;
        } else {
            // Appends "/app/" to the dev server address, so with the default setting the result is
            // SERVER_ADDRESS_BETA_M followed by "/app/".
            return getDevEnvSetting().getDevServerAddress() + "/app/";
        }
    }

    /**
     * 金融baseurl
     */
    public static String getBaseServerUrl() {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3616, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (Env.isProductEnv()) {
            // Unlike the app URL, this release address has no trailing slash.
            return SERVER_ADDRESS_RELEASE;
        } else {
            return getDevEnvSetting().getDevServerAddress();
        }

    }

    /**
     * 调试工具接口实现
     */
    public static IDevEnvSetting getDevEnvSetting() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3614, new Class[0]);
        if (proxy.isSupported) {
            return (IDevEnvSetting) proxy.result;
        }
        if (sIDevEnvSetting == null) {
            sIDevEnvSetting = new DefaultDevEnvSetting();
        }
        return sIDevEnvSetting;
    }

    public static void initDebugSetting() {

        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3615, new Class[0]).isSupported) {
            return;
        }

        try {
            // Reflection needs a public no-argument constructor; if the class cannot be loaded,
            // the exception is printed and the current setting is kept, but the debug log files
            // are still enabled below.
            IDevEnvSetting devEnvSetting = (IDevEnvSetting) Class.forName("com.elvalio.atom.debug.DevEnvSetting").newInstance();
            EnvConfig.setDevEnvSetting(devEnvSetting);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.makeDebugFile(true);
        LogUtil.makeNetworkDebugFile(true);
    }

    /**
     * Passing null here makes the next getDevEnvSetting call create a new default.
     */
    public static void setDevEnvSetting(IDevEnvSetting devEnvSetting) {
        EnvConfig.sIDevEnvSetting = devEnvSetting;
    }

    /**
     * Used when no debug implementation is installed; its string getters other than the server
     * address return empty strings.
     */
    public static class DefaultDevEnvSetting implements IDevEnvSetting {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public String getDevServerAddress() {
            return SERVER_ADDRESS_BETA_M;
        }

        @Override
        public String getDevCrnUrl() {
            return "";
        }

        @Override
        public String getSubEnv() {
            return "";
        }

        @Override
        public boolean isShowDebugToast() {
            return true;
        }

        @Override
        public String getTabCRNURL(String tabName) {
            return "";
        }

        @Override
        public int getDevSleepTime() {
            return 10000;
        }
    }
}

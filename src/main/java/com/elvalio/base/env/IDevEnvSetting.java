package com.elvalio.base.env;

/**
 * Settings of the test environments, which the debug tool (com.elvalio.atom.debug.DevEnvSetting)
 * can supply in place of EnvConfig.DefaultDevEnvSetting.
 */
public interface IDevEnvSetting {

    /** Base address of the test server, e.g. "http://test-server.example". */
    String getDevServerAddress();

    /** A React Native url to open in place of the packaged one; empty for none. */
    String getDevCrnUrl();

    /** The sub environment to send requests to; empty for the default. */
    String getSubEnv();

    /** Whether debug toasts are shown. */
    boolean isShowDebugToast();

    /** A React Native url for the home tab of the name; empty for the packaged one. */
    String getTabCRNURL(String tabName);

    /** Milliseconds that test builds wait in debug waits. */
    int getDevSleepTime();
}

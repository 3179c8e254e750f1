/*
 * Runnable that handleFailure posts with a 30-second delay; on the main thread it logs and calls
 * loadConfig again for the same app ID, so the ConfigState gate is checked anew.
 */
package com.jd.ad.sdk.config;

import com.jd.ad.sdk.state.ConfigState;
import com.jd.ad.sdk.util.AdLog;

import java.util.Objects;

public final class ConfigRetryTask implements Runnable {

    public final String appId;

    public ConfigRetryTask(String appId) {
        this.appId = appId;
    }

    @Override
    public void run() {
        AdLog.info("[config] rag ~  ");
        Objects.toString(ConfigState.retryCount);
        ConfigManager2.loadConfig(appId);
    }

}

package com.mirazo.sdk.net;

import com.mirazo.sdk.model.response.SdkResult;

/**
 * The APIs of the authorisation SDK.
 */
public enum ServiceMap implements IServiceMap {
    /** Asks for the auth page URL and the minimum auth-app version. */
    QMP_AUTH_SDK(SdkResult.class, "正在请求授权……");

    private final Class<? extends BaseResult> clazz;
    private final String progressMessage;

    ServiceMap(Class<? extends BaseResult> clazz, String progressMessage) {
        this.clazz = clazz;
        this.progressMessage = progressMessage;
    }

    @Override
    public int getCode() {
        return 0;
    }

    @Override
    public Class<? extends BaseResult> getClazz() {
        return clazz;
    }

    @Override
    public String getProgressMessage(IServiceMap key) {
        return key instanceof ServiceMap ? ((ServiceMap) key).progressMessage : null;
    }
}

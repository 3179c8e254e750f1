package com.mirazo.sdk.model.request;

import com.mirazo.sdk.net.BaseParam;

/**
 * Fields of the QMP_AUTH_SDK request: the client app's id, its redirect URI and extra data, the
 * platform (2: Android) and the SDK version.
 */
public class SdkParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String client_id;
    public String ext;
    public String redirect_uri;
    public String mobileType;
    public String sdkVersion;
}

package com.mirazo.sdk.model.response;

import com.mirazo.sdk.net.BaseResult;

import java.io.Serializable;

/**
 * Reply of QMP_AUTH_SDK: whether it succeeded (ret, else errMsg) and the auth page URL with the
 * lowest auth-app version that can open it (0: use the in-app page).
 */
public class SdkResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public boolean ret;
    public String errMsg;
    public SdkData data;

    public static class SdkData implements Serializable {
        private static final long serialVersionUID = 1L;

        public String url;
        public int version;
    }
}

package com.lantalio.core;

import com.elvalio.atom.uc.base.UCBaseHttpResponse;
import com.elvalio.atom.uc.base.http.CFHTTPRequestUtil;
import com.elvalio.base.util.DataUtils;

import java.util.UUID;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;

/**
 * The new-install report ({@link com.ctrip.jr.install.NewInstallRequest}) as the launcher sends
 * it: {@link #request()} posts it with a fresh uuid until the server has acknowledged one
 * (errorCode 200), after which the "newInstall" flag is cleared and nothing more is sent.
 */
public class NewInstallRequest extends com.ctrip.jr.install.NewInstallRequest {

    private static final String KEY_NEW_INSTALL = "newInstall";

    public void request() {
        if (!DataUtils.getPreferences(KEY_NEW_INSTALL, true)) {
            return;
        }
        uuid = UUID.randomUUID().toString();
        CTHTTPRequest httpRequest = CFHTTPRequestUtil.buildHTTPRequest(getUrl(), this, UCBaseHttpResponse.class);
        CTHTTPClient.getInstance().sendRequest(httpRequest, new CTHTTPCallback<UCBaseHttpResponse>() {
            @Override
            public void onResponse(CTHTTPResponse<UCBaseHttpResponse> response) {
                if (response != null && response.responseBean != null && response.responseBean.errorCode == 200) {
                    DataUtils.putPreferences(KEY_NEW_INSTALL, false);
                }
            }

            @Override
            public void onError(CTHTTPError error) {
            }
        });
    }
}

/*
 * Sends a filter-config HTTP request and passes the outcome to the hybrid bridge. A parsed
 * response goes to handleFilterConfig, while a missing response or a transport error makes the
 * bridge open the request's fallback URL instead.
 */
package app.filter;

import com.elvalio.atom.uc.base.http.CFHTTPRequestUtil;
import com.elvalio.atom.uc.hytive.model.CFHyCommonRequest;
import com.elvalio.atom.uc.hytive.model.CFHyFilterConfigResponse;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;

import hybrid.HybridCommonBridge;

public class FilterConfigFetcher {
    private HybridCommonBridge presenter;

    public FilterConfigFetcher(HybridCommonBridge presenter) {
        this.presenter = presenter;
    }

    public void fetchFilterConfig(CFHyCommonRequest request) {
        // Copied into a final local when the request is sent, so the callback that runs later can
        // use it for every outcome.
        final String failJumpUrl = request.failJumpUrl;
        // The response body is parsed as CFHyFilterConfigResponse, which is the type the callback
        // receives.
        CTHTTPRequest httpRequest = CFHTTPRequestUtil.buildHTTPRequest(request.getUrl(), request, CFHyFilterConfigResponse.class);
        CTHTTPClient.getInstance().sendRequest(httpRequest, new CTHTTPCallback<CFHyFilterConfigResponse>() {
            @Override
            public void onResponse(CTHTTPResponse<CFHyFilterConfigResponse> ctHTTPResponse) {
                // A null response and a response without a parsed bean are both failures, handled
                // the same way as onError.
                if (ctHTTPResponse != null && ctHTTPResponse.responseBean != null) {
                    CFHyFilterConfigResponse configResponse = ctHTTPResponse.responseBean;
                    // Puts the fallback URL on the response, so handleFilterConfig receives it
                    // along with the config.
                    configResponse.failJumpUrl = failJumpUrl;
                    presenter.handleFilterConfig(configResponse);
                } else {
                    presenter.openUrl(failJumpUrl);
                }
            }

            @Override
            public void onError(CTHTTPError ctHTTPError) {
                presenter.openUrl(failJumpUrl);
            }
        });
    }
}

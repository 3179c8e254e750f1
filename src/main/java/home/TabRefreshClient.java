/*
 * Sends a tab red-dot refresh request over CTHTTPClient and routes a usable response back to the
 * HomeTabPresenter that created this client. The presenter hands itself in through the
 * constructor. refreshTabs builds the HTTP request from the request object's own URL. The
 * anonymous callback reaches the presenter through the static getPresenter accessor to call
 * showRedTips.
 */
package home;

import com.elvalio.atom.home.model.RefreshTabRequest;
import com.elvalio.atom.home.model.RefreshTabResponse;
import com.elvalio.atom.uc.base.http.CFHTTPRequestUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import homecontrol.HomeTabPresenter;

public class TabRefreshClient {

    public static ChangeQuickRedirect changeQuickRedirect;
    private HomeTabPresenter presenter;

    public TabRefreshClient(HomeTabPresenter presenter) {
        this.presenter = presenter;
    }

    public void refreshTabs(RefreshTabRequest tabRequest) {
        // When the PatchProxy hook reports isSupported, the replacement has already run and the
        // request is not sent.
        if(PatchProxy.proxy(new Object[]{tabRequest}, this, changeQuickRedirect, false, 766, new Class[] { RefreshTabRequest.class }).isSupported) {
            return;
        }
        CTHTTPRequest<RefreshTabResponse> httpRequest = CFHTTPRequestUtil.buildHTTPRequest(tabRequest.getUrl(), tabRequest, RefreshTabResponse.class);
        CTHTTPClient.getInstance().sendRequest(httpRequest, new CTHTTPCallback<RefreshTabResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(CTHTTPError error) {
            }

            @Override
            public void onResponse(CTHTTPResponse<RefreshTabResponse> cTHTTPResponse) {
                if(PatchProxy.proxy(new Object[]{cTHTTPResponse}, this, changeQuickRedirect, false, 767, new Class[] { CTHTTPResponse.class }).isSupported) {
                    return;
                }
                // Null responses and responses without a parsed bean are dropped silently, as are
                // errors in onError, so the tabs keep whatever tips they had.
                if (cTHTTPResponse != null && cTHTTPResponse.responseBean != null) {
                    TabRefreshClient.getPresenter(TabRefreshClient.this).showRedTips(cTHTTPResponse.responseBean);
                }
            }
        });
    }

    static HomeTabPresenter getPresenter(TabRefreshClient tabRefreshClient) {
        return tabRefreshClient.presenter;
    }

}

/*
 * Sends a login-way operation request over CTHTTPClient and passes the outcome to the
 * FingerprintSwitchPresenter given at construction. A response with a body goes to
 * handleLoginWayResponse, and a failure goes to showRequestError. That presenter is the only state
 * the client keeps.
 */
package loginverify;

import com.elvalio.atom.uc.base.http.CFHTTPRequestUtil;
import com.elvalio.atom.uc.page.support.fingerprint.switchverify.model.OperLoginWayRequest;
import com.elvalio.atom.uc.page.support.fingerprint.switchverify.model.OperLoginWayResponse;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;

import fingerprint.FingerprintSwitchPresenter;

public class LoginWayClient {
  public static ChangeQuickRedirect changeQuickRedirect;
  private FingerprintSwitchPresenter listener;

  public LoginWayClient(FingerprintSwitchPresenter presenter) {
    listener = presenter;
  }

  public void requestLoginWay(OperLoginWayRequest request) {
    if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 2996, new Class[]{OperLoginWayRequest.class}).isSupported) {
      return;
    }
    // The URL comes from the request object itself, and the response is parsed into
    // OperLoginWayResponse.
    CTHTTPRequest<OperLoginWayResponse> httpRequest = CFHTTPRequestUtil.buildHTTPRequest(request.getUrl(), request, OperLoginWayResponse.class);
    CTHTTPClient.getInstance().sendRequest(httpRequest, new CTHTTPCallback<OperLoginWayResponse>() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void onResponse(CTHTTPResponse<OperLoginWayResponse> response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2997, new Class[]{CTHTTPResponse.class}).isSupported) {
          return;
        }
        // A response without a body is dropped, and neither presenter method is called.
        if (response != null && response.responseBean != null) {
          OperLoginWayResponse result = response.responseBean;
          getListener().handleLoginWayResponse(result);
        }
      }

      @Override
      public void onError(CTHTTPError error) {
        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 2998, new Class[]{CTHTTPError.class}).isSupported) {
          return;
        }
        // Errors are handed over unchanged, and the presenter decides how to show them.
        getListener().showRequestError(error);
      }
    });
  }

  private FingerprintSwitchPresenter getListener() {
    return listener;
  }
}

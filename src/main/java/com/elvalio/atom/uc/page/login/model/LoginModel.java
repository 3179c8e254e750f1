/*
 * Issues the login screen's network calls, mobile match lookup and auth login, each through the
 * base model's request helper with an AccountInfoResponse callback that routes results back to the
 * presenter. A successful mobile match call goes to the presenter's SIM account handler, and a
 * successful auth login goes to its generic onResponse. Failures from both calls go to onError.
 * restartRequest resends the held mRequest according to its runtime type, so a retried call takes
 * the same path as the first one.
 */
package com.elvalio.atom.uc.page.login.model;

import com.elvalio.atom.uc.model.CFBaseModel;
import com.elvalio.atom.uc.page.login.LoginPresenter;
import com.elvalio.atom.uc.page.login.base.LoginBaseModel;
import com.elvalio.atom.uc.page.login.request.AuthLoginRequest;
import com.elvalio.atom.uc.page.login.request.UserLoginRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;

import ctrip.android.httpv2.CTHTTPError;

public class LoginModel extends LoginBaseModel {
  /**
   * Patch redirect slot; when it is set and PatchProxy reports the call as supported, each method
   * below returns at once and skips its own body, including the trace marks.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  public LoginModel(LoginPresenter presenter) {
    super(presenter);
  }

  /**
   * Sends a mobile match login request and hands the result to the login presenter.
   */
  public void fetchMobileMatchLogin(FetchMobileMatchRequest request) {
    if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 2751, new Class[]{FetchMobileMatchRequest.class}, Void.TYPE).isSupported) {
      return;
    }
    // Trace entry mark paired with the exit mark at the end of the method; an early return from
    // the patch check skips both marks.
    AppMethodBeat.i(98921);
    request(request, AccountInfoResponse.class, new CFBaseModel.CFHttpCallback<AccountInfoResponse>() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void onResponse(AccountInfoResponse response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2754, new Class[]{AccountInfoResponse.class}, Void.TYPE).isSupported) {
          return;
        }
        AppMethodBeat.i(98881);
        // The response goes to handleSimAccountInfo only when the presenter is a LoginPresenter;
        // for any other presenter a successful response is dropped silently, while errors still
        // reach onError.
        if (mPresenter instanceof LoginPresenter) {
          LoginPresenter loginPresenter = (LoginPresenter) mPresenter;
          loginPresenter.handleSimAccountInfo(response);
        }
        AppMethodBeat.o(98881);
      }

      @Override
      public void onError(CTHTTPError error) {
        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 2755, new Class[]{CTHTTPError.class}, Void.TYPE).isSupported) {
          return;
        }
        AppMethodBeat.i(98884);
        mPresenter.onError(error);
        AppMethodBeat.o(98884);
      }
    });
    AppMethodBeat.o(98921);
  }

  public void authLogin(AuthLoginRequest request) {
    if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 2752, new Class[]{AuthLoginRequest.class}, Void.TYPE).isSupported) {
      return;
    }
    AppMethodBeat.i(98928);
    request(request, AccountInfoResponse.class, new CFBaseModel.CFHttpCallback<AccountInfoResponse>() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void onResponse(AccountInfoResponse response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2757, new Class[]{AccountInfoResponse.class}, Void.TYPE).isSupported) {
          return;
        }
        AppMethodBeat.i(98900);
        // Unlike the mobile match path, the response goes to the presenter's generic onResponse
        // with no check on the presenter's type.
        mPresenter.onResponse(response);
        AppMethodBeat.o(98900);
      }

      @Override
      public void onError(CTHTTPError error) {
        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 2758, new Class[]{CTHTTPError.class}, Void.TYPE).isSupported) {
          return;
        }
        AppMethodBeat.i(98905);
        mPresenter.onError(error);
        AppMethodBeat.o(98905);
      }
    });
    AppMethodBeat.o(98928);
  }

  @Override
  public void restartRequest() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2753, new Class[0], Void.TYPE).isSupported) {
      return;
    }
    AppMethodBeat.i(98939);
    // Dispatch on the runtime type of the stored request: a UserLoginRequest goes back through the
    // base class's sendLoginRequest, and the other two types go through this class's methods. A
    // null or any other type falls through, nothing is resent, and the base restartRequest is
    // never called.
    if (mRequest instanceof UserLoginRequest) {
      sendLoginRequest((UserLoginRequest) mRequest);
    } else if (mRequest instanceof FetchMobileMatchRequest) {
      fetchMobileMatchLogin((FetchMobileMatchRequest) mRequest);
    } else if (mRequest instanceof AuthLoginRequest) {
      authLogin((AuthLoginRequest) mRequest);
    }
    AppMethodBeat.o(98939);
  }
}

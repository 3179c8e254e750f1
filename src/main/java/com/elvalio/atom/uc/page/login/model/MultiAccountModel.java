/*
 * Loads the account list for the multi-account screen through the base model's request helper and
 * hands the AccountInfoResponse to the presenter, with errors going to its onError. restartRequest
 * resends only a held FetchAccountRequest and otherwise leaves the retry to the base model.
 */
package com.elvalio.atom.uc.page.login.model;

import com.elvalio.atom.uc.model.CFBaseModel;
import com.elvalio.atom.uc.page.login.MultiAccountPresenter;
import com.elvalio.atom.uc.page.login.base.LoginBaseModel;
import com.elvalio.atom.uc.page.login.request.FetchAccountRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;

import ctrip.android.httpv2.CTHTTPError;

public class MultiAccountModel extends LoginBaseModel {
  public static ChangeQuickRedirect changeQuickRedirect;

  public MultiAccountModel(MultiAccountPresenter presenter) {
    super(presenter);
  }

  public void fetchAccount(FetchAccountRequest request) {
    if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 2760, new Class[]{FetchAccountRequest.class}, Void.TYPE).isSupported) {
      return;
    }
    // Trace entry mark matched by the exit mark at the end of the method; both are skipped when
    // the patch redirect handles the call.
    AppMethodBeat.i(98971);
    request(request, AccountInfoResponse.class, new CFBaseModel.CFHttpCallback<AccountInfoResponse>() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void onResponse(AccountInfoResponse response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2762, new Class[]{AccountInfoResponse.class}, Void.TYPE).isSupported) {
          return;
        }
        AppMethodBeat.i(98954);
        // The result is forwarded only when the presenter is a MultiAccountPresenter; for any
        // other presenter a success is dropped, while errors still reach onError below.
        if (mPresenter instanceof MultiAccountPresenter) {
          MultiAccountPresenter loginPresenter = (MultiAccountPresenter) mPresenter;
          loginPresenter.onResponse(response);
        }
        AppMethodBeat.o(98954);
      }

      @Override
      public void onError(CTHTTPError error) {
        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 2763, new Class[]{CTHTTPError.class}, Void.TYPE).isSupported) {
          return;
        }
        AppMethodBeat.i(98958);
        mPresenter.onError(error);
        AppMethodBeat.o(98958);
      }
    });
    AppMethodBeat.o(98971);
  }

  @Override
  public void restartRequest() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2761, new Class[0], Void.TYPE).isSupported) {
      return;
    }
    AppMethodBeat.i(98975);
    // A FetchAccountRequest is resent through fetchAccount; a null or any other request type is
    // passed to the base restartRequest, unlike LoginModel, which ignores types it does not match.
    if (mRequest != null && mRequest instanceof FetchAccountRequest) {
      fetchAccount((FetchAccountRequest) mRequest);
    } else {
      super.restartRequest();
    }
    AppMethodBeat.o(98975);
  }
}

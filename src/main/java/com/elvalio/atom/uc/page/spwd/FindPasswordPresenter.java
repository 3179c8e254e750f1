/*
 * Presenter for FindPasswordActivity that gives it a fresh FindPasswordDao and, when asked, sends
 * a scheme URL that opens the find-password page and waits for its result.
 */
package com.elvalio.atom.uc.page.spwd;

import android.os.Bundle;

import com.elvalio.atom.uc.base.BasePresenter;
import com.elvalio.atom.uc.model.net.dataholder.FindPasswordDao;
import com.elvalio.atom.uc.scheme.SchemeConstants;
import com.elvalio.base.router.SchemeDispatcher;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class FindPasswordPresenter extends BasePresenter<FindPasswordActivity, FindPasswordDao> {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void createData(Bundle bundle) {
        // When Robust's PatchProxy reports the call as supported, a redirected body has already
        // run and the original body is skipped; every method in these files starts with the same
        // guard.
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 2608,
                new Class[]{Bundle.class}).isSupported) {
            return;
        }
        setDataHolder(new FindPasswordDao());

    }

    public void openFindPasswordPage(int type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 2607,
                new Class[]{int.class}).isSupported) {
            return;
        }
        // The URL carries the caller's type and the holder's operationProcess, so this relies on
        // createData having set the holder first. 1024 is the request code that the reply comes
        // back with.
        SchemeDispatcher.sendSchemeForResult(getView(),
                SchemeConstants.SCHEME + "://pcenter/findpassword?" + "type=" + type + "&operationProcess=" + getDataHolder().operationProcess,
                1024);
    }

}

/*
 * Receives the identifier SDK's callback and passes each IdSupplier, null included, to the
 * OaidManager singleton. All storage and logging happen in OaidManager.onSupport.
 */
package com.elvalio.atom.uc.manager.oaid;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class OnIdentifierListener implements IIdentifierListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onSupport(IdSupplier idSupplier) {
        if (PatchProxy.proxy(new Object[]{idSupplier}, this, changeQuickRedirect, false, 2209, new Class[]{IdSupplier.class}).isSupported) {
            return;
        } else {
            OaidManager.getInstance().onSupport(idSupplier);
        }
    }
}

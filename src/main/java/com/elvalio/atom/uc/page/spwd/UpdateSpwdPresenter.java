/*
 * Presenter for UpdateSpwdActivity that keeps the old and new password in an UpdateSpwdDao and
 * decides whether the new one may go on to EnsurePasswordActivity. createData takes the old
 * password and checkToken from a VerifyOldSpwdDao passed in the bundle. submitUpdatePwd then
 * requires the new password to pass EncryptionUtils.checkPwd and to differ from the old one, and
 * clears the input otherwise.
 */
package com.elvalio.atom.uc.page.spwd;

import android.os.Bundle;
import android.text.TextUtils;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.BasePresenter;
import com.elvalio.atom.uc.model.net.dataholder.UpdateSpwdDao;
import com.elvalio.atom.uc.model.net.dataholder.VerifyOldSpwdDao;
import com.elvalio.atom.uc.page.spwd.ensure.EnsurePasswordActivity;
import com.elvalio.atom.uc.utils.EncryptionUtils;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

public class UpdateSpwdPresenter extends BasePresenter<UpdateSpwdActivity, UpdateSpwdDao> {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void createData(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 2635,
                new Class[]{Bundle.class}).isSupported) {
            return;
        }
        // With no holder, or a holder of another type, oldPwd and checkToken keep the new holder's
        // defaults.
        Serializable holder = bundle.getSerializable("key_bundle_data_holder");
        UpdateSpwdDao dataHolder = new UpdateSpwdDao();
        if(holder != null) {
            if (holder instanceof VerifyOldSpwdDao) {
                dataHolder.setOldPwd(((VerifyOldSpwdDao)holder).getVerifySpwd());
                dataHolder.checkToken = ((VerifyOldSpwdDao)holder).checkToken;
            }
        }
        setDataHolder(dataHolder);
    }

    public void submitUpdatePwd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2632, new Class[0]).isSupported) {
            return;
        }
        // The && short-circuits, so checkNewPwdDiffers and its toast run only for a password that
        // checkPwd has already accepted.
        if (EncryptionUtils.checkPwd(dataHolder.getOrigPwd()) && checkNewPwdDiffers()) {
            goToEnsurePassword();
        } else {
            getView().pvPwd.clear();
        }
    }

    private boolean checkNewPwdDiffers() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                2633,
                new Class[0]);
        if (proxyResult.isSupported) {
            return ((Boolean)proxyResult.result).booleanValue();
        }
        // For example, old "135790" and new "135790" shows the toast and returns false. An empty
        // or null new password is never treated as a repeat, because isEmpty is checked before
        // equals is called on it.
        if (!TextUtils.isEmpty(dataHolder.getOrigPwd()) && dataHolder.getOrigPwd().equals(dataHolder.getOldPwd())) {
            ToastMaker.showToast(view.getString(R.string.atom_uc_spwd_no_same_with_old_pwd));
            return false;
        } else {
            return true;
        }
    }

    private void goToEnsurePassword() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2634, new Class[0]).isSupported) {
            return;
        }
        // This is the same hand-off as in GartaTraPresenter: request code 10, with the reply
        // handled in UpdateSpwdActivity.onActivityResult.
        Bundle bundle = buildDataBundle(view.getCurActivityAnimationType());
        startActivityForResult(EnsurePasswordActivity.class, bundle, 10);
    }

}

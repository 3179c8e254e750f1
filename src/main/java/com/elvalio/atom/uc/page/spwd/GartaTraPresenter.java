/*
 * Builds a GartaTraDao from the holder that the previous step put in the launching bundle, then
 * checks the password typed on GartaTraActivity. createData copies that holder's checkToken and
 * operationProcess and records which step it came from in comeFrom. checkOrigPwd either opens
 * EnsurePasswordActivity with a bundle built from the current state or clears the view's
 * PasswordView so the user can retype.
 */
package com.elvalio.atom.uc.page.spwd;

import android.os.Bundle;

import com.elvalio.atom.uc.model.net.dataholder.CalteRelSupportDao;
import com.elvalio.atom.uc.model.net.dataholder.GartaTraDao;
import com.elvalio.atom.uc.model.net.dataholder.SMSVCodeVerifyDao;
import com.elvalio.atom.uc.model.net.dataholder.VerifyPwdDao;
import com.elvalio.atom.uc.page.spwd.ensure.EnsurePasswordActivity;
import com.elvalio.atom.uc.utils.EncryptionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import session.TemporaryUserActivityBase;

public class GartaTraPresenter extends TemporaryUserActivityBase<GartaTraActivity, GartaTraDao> {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void createData(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 2621,
                new Class[]{Bundle.class}).isSupported) {
            return;
        }
        // The key must match the one the sending page used. A missing entry gives null, which
        // leaves comeFrom, checkToken and operationProcess at the new holder's defaults.
        Serializable holder = bundle.getSerializable("key_bundle_data_holder");
        GartaTraDao dataHolder = new GartaTraDao();
        // Only three source holder types are recognised. Any other Serializable is ignored the
        // same way as null, and the holder is still installed by setDataHolder below.
        if(holder != null) {
            if (holder instanceof VerifyPwdDao) {
                // comeFrom is set to a fixed string naming the step that supplied the token, so
                // later code can tell the three entry paths apart.
                dataHolder.comeFrom = "VerifyPwdFragment";
                dataHolder.checkToken = ((VerifyPwdDao) holder).checkToken;
                dataHolder.operationProcess = ((VerifyPwdDao)holder).operationProcess;
            }else if (holder instanceof SMSVCodeVerifyDao) {
                dataHolder.comeFrom = "SMSVCodeVerifyActivity";
                dataHolder.checkToken = ((SMSVCodeVerifyDao)holder).checkToken;
                dataHolder.operationProcess = ((SMSVCodeVerifyDao)holder).operationProcess;
            }else if (holder instanceof CalteRelSupportDao) {
                dataHolder.comeFrom = "CalteRelSupportActivity";
                dataHolder.checkToken = ((CalteRelSupportDao)holder).checkToken;
                dataHolder.operationProcess = ((CalteRelSupportDao)holder).operationProcess;
            }
        }

        setDataHolder(dataHolder);
    }

    /**
     * 校验用户输入的支付密码，校验通过则跳转到确认密码页面，否则清空输入
     */
    public void checkOrigPwd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2619, new Class[0]).isSupported) {
            return;
        }
        // EncryptionUtils.checkPwd alone decides whether the typed password is accepted. A
        // rejection only clears the input and keeps the user on this page.
        if (EncryptionUtils.checkPwd(dataHolder.getOrigPwd())) {
            goToEnsurePassword();
        } else {
            getView().pvPwd.clear();
        }
    }

    private void goToEnsurePassword() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2620, new Class[0]).isSupported) {
            return;
        }
        // The bundle uses the activity's current animation type. EnsurePasswordActivity is started
        // with request code 10, so its reply goes back to the view's onActivityResult.
        Bundle bundle = buildDataBundle(view.getCurActivityAnimationType());
        startActivityForResult(EnsurePasswordActivity.class, bundle, 10);
    }

}

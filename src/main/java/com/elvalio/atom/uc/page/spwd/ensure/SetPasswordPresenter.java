/*
 * Runs the page where a new payment password is typed. createData builds a SetPasswordDao from any
 * LoginBaseDao in the bundle. checkPasswordAndNext checks the typed password and opens
 * EnsurePasswordActivity for a result, and that page's presenter reads a SetPasswordDao to carry
 * the token and flow fields forward.
 */
package com.elvalio.atom.uc.page.spwd.ensure;

import android.os.Bundle;

import com.elvalio.atom.uc.model.net.dataholder.SetPasswordDao;
import com.elvalio.atom.uc.page.login.base.LoginBaseDao;
import com.elvalio.atom.uc.utils.EncryptionUtils;

import java.io.Serializable;

import session.TemporaryUserActivityBase;

/**
 * 设置新支付密码的 presenter.
 *
 */
public class SetPasswordPresenter extends TemporaryUserActivityBase<SetPasswordActivity, SetPasswordDao> {

    /**
     * 检查密码，并进入下一页，来确认编辑的密码
     */
    public void checkPasswordAndNext() {

        String spwd = dataHolder.getOrigPwd();

        // A password that fails checkPwd clears the input widget and keeps the user on this page.
        if (EncryptionUtils.checkPwd(spwd)) {

            navigateToEnsurePassword();
        } else {
            // 密码无效
            getView().pvPwd.clear();
        }
    }

    private void navigateToEnsurePassword() {
        int anim = view.getCurActivityAnimationType();


        Bundle data = buildDataBundle(anim);

        // Request code 10. On success the confirm page finishes with RESULT_OK.
        startActivityForResult(EnsurePasswordActivity.class, data, 10);
    }

    @Override
    public void createData(Bundle data) {

        Serializable ser = data.getSerializable("key_bundle_data_holder");

        SetPasswordDao setPasswordDao = new SetPasswordDao();
        // Without a LoginBaseDao, the token and flow fields keep their defaults, and the confirm
        // page later sees them empty.
        if ((null != ser) && (ser instanceof LoginBaseDao)) {

            LoginBaseDao loginBaseDao = (LoginBaseDao) ser;
            setPasswordDao.checkToken = loginBaseDao.checkToken;
            setPasswordDao.operationProcess = loginBaseDao.operationProcess;
            setPasswordDao.cAuthToastMsg = loginBaseDao.cAuthToastMsg;
            setPasswordDao.needBindNewUserKey = loginBaseDao.needBindNewUserKey;
        }

        setDataHolder(setPasswordDao);
    }
}

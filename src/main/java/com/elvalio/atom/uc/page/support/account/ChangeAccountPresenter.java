/*
 * Presenter for ChangeAccountActivity, which switches to a stored account or sends the user to a
 * login page. createData builds the ChangeAccountDao, taking operationProcess from an incoming
 * FastLoginDao. selectUser switches only when a device token is stored for the account; otherwise
 * it falls back to LoginActivity. Login pages are started with request code 22, and the activity
 * routes their results to onLoginResult, which finishes only on status 0.
 */
package com.elvalio.atom.uc.page.support.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.model.net.dataholder.ChangeAccountDao;
import com.elvalio.atom.uc.model.net.dataholder.FastLoginDao;
import com.elvalio.atom.uc.page.login.LoginActivity;
import com.elvalio.atom.uc.page.login.LoginDispatchActivity;
import com.elvalio.atom.uc.utils.ToastMaker;

import java.io.Serializable;

import session.TemporaryUserActivityBase;

public class ChangeAccountPresenter extends TemporaryUserActivityBase<ChangeAccountActivity, ChangeAccountDao> {

    @Override
    public void createData(Bundle bundle) {
        Serializable serializable = bundle.getSerializable("key_bundle_data_holder");
        ChangeAccountDao changeAccountDao = new ChangeAccountDao();
        // Only a FastLoginDao passes its operationProcess on; a missing holder or any other type
        // leaves the new dao at its defaults.
        if (serializable != null && serializable instanceof FastLoginDao) {
            changeAccountDao.operationProcess = ((FastLoginDao) serializable).operationProcess;
        }
        setDataHolder(changeAccountDao);
    }

    public void selectUser(UserInfo userInfo) {
        String devToken = UCDataCache.getDevTokenByUserId(userInfo.platOpenId);
        // A null or empty token means the stored session cannot be reused: the code logs, shows a
        // toast and opens LoginActivity, because of false, instead of switching.
        if (TextUtils.isEmpty(devToken)) {
            LogEngine.getInstance().logCustom("DevTokenInvalid", null, "finapp_login");
            ToastMaker.showCenterToast(view.getString(R.string.atom_uc_login_devtoken_invalidate));
            startQuickRegister(false);
        } else {
            // The account and cookies are switched first, then the page finishes with RESULT_OK,
            // status 0 and changeAccount true.
            changeUserInfoAndCookie(userInfo);

            final Bundle bundle = buildStatusBundle(0);
            bundle.putBoolean("changeAccount", true);

            backForResult(Activity.RESULT_OK, bundle);
        }
    }

    /**
     * Finishes only for RESULT_OK with statusCode 0. For example, RESULT_OK with statusCode 1, a
     * canceled result or null data all leave the page open.
     */
    public void onLoginResult(int resultCode, Intent data) {
        final Bundle bundle = data != null ? data.getExtras() : null;
        if (resultCode == Activity.RESULT_OK && bundle != null && bundle.containsKey("statusCode")) {
            int statusCode = bundle.getInt("statusCode");
            if (statusCode == 0) {
                backForResult(Activity.RESULT_OK, data.getExtras());
            }
        }
    }

    /**
     * Returns false for a null or empty openId; otherwise it compares the id with platOpenId of
     * getUserInfo().
     */
    public boolean isCurrentAccount(String openId) {
        if (TextUtils.isEmpty(openId)) {
            return false;
        }
        UserInfo userInfo = getUserInfo();
        if (openId.equals(userInfo.platOpenId)) {
            return true;
        }
        return false;
    }

    public void startQuickRegister(boolean onBackReturnLast) {
        LogEngine.getInstance().logAction("ChangeAccount_Page_ClickQuickRegister", null, "finapp_login");
        ((ChangeAccountDao) dataHolder).operationProcess = "Process_ChangeAccount";
        // request code 22 is handled in ChangeAccountActivity.onActivityResult
        if (onBackReturnLast) {
            // true opens LoginDispatchActivity, false opens LoginActivity; both use request code
            // 22 and the activity's stored animation type.
            startActivityForResult(LoginDispatchActivity.class, buildDataBundle(this.view.getCurActivityAnimationType()), 22);
        } else {
            startActivityForResult(LoginActivity.class, buildDataBundle(this.view.getCurActivityAnimationType()), 22);
        }
    }
}

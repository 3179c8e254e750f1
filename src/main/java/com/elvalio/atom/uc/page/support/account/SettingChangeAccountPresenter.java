/*
 * Presenter for the account-switch page. Given a chosen account, it does nothing if that account
 * is already signed in. Otherwise it opens fast login when a device token is cached for the
 * account, or shows a toast and opens the full login page. Login screens are started for result
 * with request code 23 (fast login) or 22 (login), and onLoginResult passes a successful result
 * back to this page's caller. Each method first offers the call to PatchProxy and skips its body
 * when a patch handles it. createData sets up the SettingChangeAccountDao that goToLogin later
 * writes to.
 */
package com.elvalio.atom.uc.page.support.account;

import android.app.Activity;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.BasePresenter;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.model.net.dataholder.SettingChangeAccountDao;
import com.elvalio.atom.uc.page.login.FastLoginActivity;
import com.elvalio.atom.uc.page.login.LoginActivity;
import com.elvalio.atom.uc.page.login.LoginDispatchActivity;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SettingChangeAccountPresenter extends BasePresenter<SettingChangeAccountActivity , SettingChangeAccountDao> {
    /**
     * Passed to every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void createData(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 2870, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        setDataHolder(new SettingChangeAccountDao());
    }

    /**
     * 切换到指定账户：非当前用户时，有 devToken 则进入快速登录，否则提示后进入登录页
     */
    public void handleUserInfo(UserInfo userInfo) {
        if (PatchProxy.proxy(new Object[]{userInfo}, this, changeQuickRedirect, false, 2867, new Class[]{UserInfo.class}).isSupported) {
            return;
        }
        // Choosing the account that is already signed in does nothing.
        if (!isCurrentUser(userInfo)) {
            // An empty or missing cached device token rules out fast login, so the event is logged
            // and the user falls back to LoginActivity through goToLogin(false).
            if(TextUtils.isEmpty(UCDataCache.getDevTokenByUserId(userInfo.platOpenId))){
                LogEngine.getInstance().logCustom("DevTokenInvalid", null, "finapp_login");
                ToastMaker.showCenterToast(view.getString(R.string.atom_uc_login_devtoken_invalidate));
                goToLogin(false);
            }else{
                // Request code 23 separates this launch from the 22 used by goToLogin.
                Bundle bundle = buildDataBundle(view.getCurActivityAnimationType());
                bundle.putSerializable("showUserInfo", userInfo); //如果有本地以前登录过的账户信息，传给下层
                startActivityForResult(FastLoginActivity.class, bundle, 23);

            }
        }

    }


    /**
     * 从登录流的login页面返回的结果
     */
    public void onLoginResult(int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(resultCode), data}, this, changeQuickRedirect, false, 2869, new Class[]{Integer.TYPE, Intent.class}).isSupported) {
            return;
        }
       // With null data the bundle stays null, so the success check below fails and the page stays
       // open.
       BaseBundle bundle = null;
       if(data != null)
           bundle = data.getExtras();
        // The containsKey check is needed because getInt returns 0 for a missing key, which would
        // pass as success. Any other outcome leaves this page open.
        if (resultCode == Activity.RESULT_OK && bundle!=null && bundle.containsKey("statusCode") && bundle.getInt("statusCode") == 0) {
            // Forwards the same result code and extras to whoever opened this page.
            backForResult(resultCode, data.getExtras());
        }
    }

    /**  判断给定账户是否为当前已登录的账户 */
    public boolean isCurrentUser(UserInfo userInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{userInfo}, this, changeQuickRedirect, false, 2866, new Class[]{UserInfo.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (userInfo == null) {
            return false;
        } else {
            // Example: a current id "a1" and a platOpenId of "a1" give true. With no cached
            // current id, every account counts as not current, so handleUserInfo will try to
            // switch.
            String currentOpenId = UCDataCache.getCurPlatOpenId();
            if (TextUtils.isEmpty(currentOpenId)) {
                return false;
            }
            return currentOpenId.equals(userInfo.platOpenId);
        }
    }

    public void goToLogin(boolean jumpQuick) {
        // The boolean is boxed as a Byte of 1 or 0 for the proxy call, while the declared
        // parameter type stays Boolean.TYPE.
        if (PatchProxy.proxy(new Object[]{new Byte(jumpQuick ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 2868, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        LogEngine.getInstance().logAction("SettingChangeAccount_Page_ClickQuickRegister", null, "finapp_login");
        // Marks the data holder with the change-account flow before leaving. Both branches below
        // use request code 22.
        dataHolder.operationProcess = "Process_ChangeAccount";
        // true opens LoginDispatchActivity; false, as passed by handleUserInfo, opens
        // LoginActivity directly.
        if (jumpQuick) {
            startActivityForResult(LoginDispatchActivity.class, buildDataBundle(view.getCurActivityAnimationType()), 22);
        } else {
            startActivityForResult(LoginActivity.class, buildDataBundle(view.getCurActivityAnimationType()), 22);
        }
    }

}

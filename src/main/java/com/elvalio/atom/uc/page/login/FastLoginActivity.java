/*
 * Shows a one-tap login screen for a remembered account, letting the user confirm with a password
 * or a biometric check, switch account, recover a password or register. The activity owns only the
 * views, and the presenter and its FastLoginDao data holder carry the user, phone and mode state.
 * onCreate resolves the user before the views are bound, and updateUIData then derives every
 * visibility from the presenter's isPwdLogin flag. It runs again on each onResume. Results from
 * launched screens come back through onActivityResult and are routed to presenter handlers by
 * request code.
 */
package com.elvalio.atom.uc.page.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.TransparentFragmentActivity;
import com.elvalio.atom.uc.base.UCBaseActivity;
import com.elvalio.atom.uc.common.views.menu.FastLoginPageMenu;
import com.elvalio.atom.uc.common.views.theme.ActButton;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.manager.login.FastLoginManager;
import com.elvalio.atom.uc.manager.util.LoginHelper;
import com.elvalio.atom.uc.model.cache.UserListManager;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.model.net.dataholder.FastLoginDao;
import com.elvalio.atom.uc.page.spwd.verify.VerifyPwdFragment;
import com.elvalio.atom.uc.page.support.account.ChangeAccountActivity;
import com.elvalio.atom.uc.utils.CFImage;
import com.elvalio.base.widget.IconFontView;

public class FastLoginActivity extends UCBaseActivity implements View.OnClickListener {
    protected IconFontView close;
    private TextView accountName;
    private ImageView accountImage;
    public ActButton btnLogin;
    private LinearLayout normalLayout;
    private LinearLayout fingerVerifyLayout;
    private LinearLayout fingerVerify;
    private TextView txtChangeAccount;
    private TextView txtPwdLogin;
    private TextView txtMore;
    private FastLoginPageMenu menu;
    /**
     * Guards the automatic biometric prompt; updateUIData clears it on its first full pass, which
     * happens inside onCreate, so the prompt fires there and not again on the onResume calls that
     * follow.
     */
    private boolean isFirstOnResume = true;
    /**
     * Result code returned to the caller when the resolved user has no platform open id.
     */
    public static final int RESULT_FAIL = 100;

    @Override
    @Nullable
    public FastLoginPresenter createPresenter() {
        return new FastLoginPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate; the same value is read back through
        // getCurActivityAnimationType and put into every bundle this screen builds for the screens
        // it launches.
        setCurActivityAnimationType(2);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_fast_login);
        UserInfo userInfo;
        // A user already in the data holder wins; otherwise the most recent successfully logged-in
        // user is used and written back into the holder, so later reads of the holder and the
        // presenter see the same user.
        if (((FastLoginDao) ((FastLoginPresenter) mPresenter).getDataHolder()).userInfo != null) {
            userInfo = ((FastLoginDao) ((FastLoginPresenter) mPresenter).getDataHolder()).userInfo;
        } else {
            userInfo = UserListManager.getRecentLoginSuccUserInfo();
            ((FastLoginDao) ((FastLoginPresenter) mPresenter).getDataHolder()).userInfo = userInfo;
        }
        ((FastLoginPresenter) mPresenter).changeUserInfoAndCookie(userInfo);
        ((FastLoginPresenter) mPresenter).refreshPwdLoginState();

        // The views must be bound before handleView attaches listeners and builds the menu, and
        // both must happen before updateUIData touches them.
        initView();
        handleView();
        updateUIData();

        JSONObject jsonObject = new JSONObject();
        // Records which mode the page opened in, "SixPwd" for password and "FINGER" for biometric.
        jsonObject.put("scene", ((FastLoginPresenter) mPresenter).isPwdLogin() ? "SixPwd" : "FINGER");
        LogEngine.getInstance().logCustom("QuickLogin_Page_Enter", jsonObject, "finapp_login");

    }

    private void initView() {
        close = (IconFontView) findViewById(R.id.atom_uc_fast_login_close);
        accountImage = (ImageView) findViewById(R.id.atom_uc_fast_login_image);
        accountName = (TextView) findViewById(R.id.atom_uc_fast_login_account);
        btnLogin = (ActButton) findViewById(R.id.atom_uc_fast_login_sure);
        normalLayout = (LinearLayout) findViewById(R.id.atom_uc_fast_login_normal_layout);
        fingerVerifyLayout = (LinearLayout) findViewById(R.id.atom_uc_fast_login_finger_verify_layout);
        fingerVerify = (LinearLayout) findViewById(R.id.atom_uc_fast_login_finger_verify);
        txtChangeAccount = (TextView) findViewById(R.id.atom_uc_fast_login_change_account);
        txtPwdLogin = (TextView) findViewById(R.id.atom_uc_fast_login_pwd_login);
        txtMore = (TextView) findViewById(R.id.atom_uc_fast_login_more);
    }

    private void handleView() {
        close.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        fingerVerify.setOnClickListener(this);
        txtChangeAccount.setOnClickListener(this);
        txtPwdLogin.setOnClickListener(this);
        txtMore.setOnClickListener(this);
        // The menu is built with the mode at creation time; updateUIData re-syncs it with
        // menu.updateUI on every pass.
        menu = new FastLoginPageMenu(this, this, ((FastLoginPresenter) mPresenter).isPwdLogin());
    }

    private void updateUIData() {
        UserInfo userInfo = ((FastLoginPresenter) mPresenter).getUserInfo();
        // With no platform open id the screen closes with RESULT_FAIL and returns before any view
        // is filled, so isFirstOnResume stays true in that case.
        if (!userInfo.hasPlatOpenId()) {
            qBackForResult(RESULT_FAIL, null);
            return;
        }
        ((FastLoginPresenter) mPresenter).refreshPwdLoginState();

        // Only these two origin channels change the title; any other channel keeps the title the
        // title bar already had.
        if ("QUNAR".equals(userInfo.orgChannel) || "CTRIP".equals(userInfo.orgChannel)) {
            mTitleBar.setTitle(getString(R.string.atom_uc_auth_login));
        }
        // A phone stored in the data holder takes precedence over the user's display name.
        if (!TextUtils.isEmpty(((FastLoginDao) ((FastLoginPresenter) mPresenter).getDataHolder()).phone)) {
            accountName.setText(((FastLoginDao) ((FastLoginPresenter) mPresenter).getDataHolder()).phone);
        } else {
            accountName.setText(userInfo.displayName);
        }

        if (!TextUtils.isEmpty(userInfo.imageUrl)) {
            CFImage.displayRoundImage(userInfo.imageUrl, accountImage);
        } else {
            accountImage.setImageResource(R.drawable.atom_uc_user_default_icon);
        }

        // The two modes are mirror images: password mode shows the normal layout and the
        // change-account link, while biometric mode shows the biometric layout and the
        // password-login link.
        normalLayout.setVisibility(((FastLoginPresenter) mPresenter).isPwdLogin() ? View.VISIBLE : View.GONE);
        fingerVerifyLayout.setVisibility(((FastLoginPresenter) mPresenter).isPwdLogin() ? View.GONE : View.VISIBLE);
        menu.updateUI(((FastLoginPresenter) mPresenter).isPwdLogin());
        txtChangeAccount.setVisibility(((FastLoginPresenter) mPresenter).isPwdLogin() ? View.VISIBLE : View.GONE);
        txtPwdLogin.setVisibility(!((FastLoginPresenter) mPresenter).isPwdLogin() ? View.VISIBLE : View.GONE);
        // On the first pass in biometric mode the biometric entry is clicked for the user, so
        // onClick logs the action and starts the biometric verification right away.
        if (isFirstOnResume && !((FastLoginPresenter) mPresenter).isPwdLogin()) {
            fingerVerify.performClick();
        }
        isFirstOnResume = false;
    }

    public Bundle getMyBundle() {
        return myBundle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request 21 comes from the change-account screen and 22 from the register entry in the
        // menu, both launched in onClick.
        switch (requestCode) {
            case 22:
                ((FastLoginPresenter) mPresenter).handleLoginResult(resultCode, intent);
                break;
            case 18:
                ((FastLoginPresenter) mPresenter).handleFingerprintResult(resultCode, intent);
                break;
            case 21:
                ((FastLoginPresenter) mPresenter).handleChangeAccountResult(resultCode, intent);
                break;
            case 25:
                // this request code is deliberately ignored
                break;
            // The password screen is launched with request 6, which has no case of its own and
            // lands here. Its result is passed back to this screen's caller only when it is
            // RESULT_OK with extras that hold "statusCode"; any other result is dropped and the
            // screen stays open.
            default:
                if (resultCode == RESULT_OK && intent != null && intent.getExtras() != null && intent.hasExtra("statusCode")) {
                    qBackForResult(resultCode, intent.getExtras());
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open menu, and only a back press with the menu closed is
        // treated like the close button.
        if (menu.isShowing()) {
            menu.hide();
        } else {
            ((FastLoginPresenter) mPresenter).handleCloseClick();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fast-login manager is told the action ended only when the presenter reports that the
        // flow came from the system.
        if (((FastLoginPresenter) mPresenter).isFastLoginFromSys()) {
            FastLoginManager.getInstance().onFastLoginActionEnd();
        }

    }

    @Override
    public void onClick(View v) {
        // The login button and the password-login link share one path: both open VerifyPwdFragment
        // inside TransparentFragmentActivity with the presenter's data bundle, and they differ
        // only in the event that is logged.
        if (v.equals(btnLogin) || v.equals(txtPwdLogin)) {
            if (v.equals(btnLogin)) {
                LogEngine.getInstance().logAction("QuickLogin_Page_ClickLogin", null, "finapp_login");
            } else if (v.equals(txtPwdLogin)) {
                LogEngine.getInstance().logAction("QuickLogin_Page_PwdLogin", null, "finapp_login");
            }
            Intent intent = new Intent();
            intent.putExtras(((FastLoginPresenter) mPresenter).buildDataBundle(getCurActivityAnimationType()));
            intent.putExtra("_fragmentName_key", VerifyPwdFragment.class.getName());
            intent.setClass(this, TransparentFragmentActivity.class);
            FastLoginActivity.this.startActivityForResult(intent, 6, null);
        } else if (v.equals(close)) {
            ((FastLoginPresenter) mPresenter).handleCloseClick();
        } else if (v.equals(fingerVerify)) {
            LogEngine.getInstance().logAction("QuickLogin_Page_ClickBiologyVerifyLogin", null, "finapp_login");
            ((FastLoginPresenter) mPresenter).startFingerVerify();
        } else if (v.equals(txtMore)) {
            menu.show();
        } else if (v.getId() == R.id.atom_uc_fastlogin_menu_cancel) {
            menu.hide();
        } else if (v.equals(txtChangeAccount) || v.getId() == R.id.atom_uc_fastlogin_menu_change_account) {
            if (v.equals(txtChangeAccount)) {
                LogEngine.getInstance().logAction("QuickLogin_Page_ChangeAccount", null, "finapp_login");
            } else if (v.getId() == R.id.atom_uc_fastlogin_menu_change_account) {
                LogEngine.getInstance().logAction("QuickLogin_Page_ClickMenu_ChangeAccount", null, "finapp_login");
            }
            // The menu is hidden before navigating so it is not left open when the user comes
            // back.
            menu.hide();
            qStartActivityForResult(ChangeAccountActivity.class, ((FastLoginPresenter) mPresenter).buildDataBundle(getCurActivityAnimationType()),
                    21);
        } else if (v.getId() == R.id.atom_uc_fastlogin_menu_find_pwd) {
            LogEngine.getInstance().logAction("QuickLogin_Page_ClickMenu_ForgetPwd", null, "finapp_login");
            menu.hide();
            LoginHelper.getInstance().toFindPwd(this, ((FastLoginDao) ((FastLoginPresenter) mPresenter).getDataHolder()).operationProcess, ((FastLoginPresenter) mPresenter).getUserInfo());
        } else if (v.getId() == R.id.atom_uc_fastlogin_menu_fast_register) {
            LogEngine.getInstance().logAction("QuickLogin_Page_ClickMenu_QuickRegister", null, "finapp_login");
            menu.hide();
            // Registration is launched with request 22, so its result goes to handleLoginResult
            // like any other login result.
            qStartActivityForResult(LoginDispatchActivity.class, ((FastLoginPresenter) mPresenter).buildDataBundle(getCurActivityAnimationType()),
                    22);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the account and mode views each time the screen returns, for example after an
        // account switch has changed the presenter's user.
        updateUIData();
    }
}

/*
 * Hosts an authorization flow on an empty layout and delegates its steps to an
 * AuthSupportPresenter. On creation it reads the presenter's auth type. An empty type cancels at
 * once. One value shows a confirm dialog if its app is installed, and any other value starts
 * authorization if one of two packages is installed; otherwise a not-installed dialog offers only
 * cancel. Later new intents, activity results, focus changes and pause/resume are forwarded to the
 * presenter.
 */
package com.elvalio.atom.loginV2.authlogin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.elvalio.atom.home.base.IPresenter;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseActivity;
import com.elvalio.atom.uc.page.auth.QauthConfirmDialogFragment;
import com.elvalio.atom.uc.utils.SysUtils;
import com.elvalio.atom.uc.utils.TextComUtil;
import com.elvalio.base.widget.UCAlertDialog;

import ctrip.android.basebusiness.env.Env;

@UIWatchIgnore
public class AuthSupportActivity extends UCBaseActivity {
    @Override
    @Nullable
    public IPresenter createPresenter() {
        // Overrides of createAuthPresenter must return an AuthSupportPresenter, since every method
        // here casts mPresenter to that type.
        return createAuthPresenter();
    }

    @Nullable
    public AuthSupportPresenter createAuthPresenter() {
        return new AuthSupportPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setCurActivityAnimationType(0);
        super.onCreate(savedInstanceState);
        // An empty FrameLayout is the whole content, so all visible UI comes from dialogs.
        setContentView(new FrameLayout(this));
        // With no auth type, it cancels through the presenter and returns before any app check or
        // dialog.
        if(TextUtils.isEmpty(((AuthSupportPresenter) mPresenter).getAuthType())) {
            ((AuthSupportPresenter) mPresenter).callCancel2();
            return;
        }
        if (((AuthSupportPresenter) mPresenter).getAuthType().equals("QUNAR")) {
            if (SysUtils.isAppInstalled(this, "com.Qunar")) {
                ShowAuthConfirmDialog();
            }else {
                showAppNotInstalledDialog("\u53bb\u54ea\u513fAPP");
            }
        } else {
            // The debug package counts only outside the product environment, so in production only
            // the release package allows authorization.
            if (SysUtils.isAppInstalled(this, "ctrip.android.view")
                    || (SysUtils.isAppInstalled(this, "ctrip.android.view.debug")
                            && !Env.isProductEnv())) {
                ((AuthSupportPresenter) mPresenter).startAuthorization();
            } else {
                showAppNotInstalledDialog("\u643a\u7a0b\u65c5\u884cAPP");
            }
        }
    }

    /**
     * 去哪儿登录授权弹框
     */
    private void ShowAuthConfirmDialog() {
        // Confirm registers the presenter's auth receiver and dismiss cancels; the fragment is
        // shown under the tag QAUTH.
        new QauthConfirmDialogFragment(new QauthConfirmDialogFragment.onDialogClickListener() {
            @Override
            public void onClickAuth() {
                ((AuthSupportPresenter) mPresenter).registerAuthReceiver();
            }

            @Override
            public void onClickDismiss() {
                ((AuthSupportPresenter) mPresenter).callCancel2();
            }
        })
                .show(getSupportFragmentManager(), "QAUTH");
    }

    /**
     * 未安装授权APP时弹框提示
     */
    private void showAppNotInstalledDialog(String appName) {
        // The app name fills the format placeholder in both title and message, and the single
        // button cancels the flow.
        new UCAlertDialog.Builder()
                .setTitle(getResources().getString(R.string.atom_uc_app_not_installed_title,appName))
                .setContent(getResources().getString(R.string.atom_uc_app_not_installed_message, appName))
                .setConfirmListener(getString(R.string.atom_uc_qauth_refuse_btn),()-> ((AuthSupportPresenter) mPresenter).callCancel2()).show(this);
    }
    /**
     * 授权拒绝对话框
     */
    public void showQAuthRefuseDialog(String msg) {
        // An empty message is replaced by the default refuse text.
        if (TextComUtil.isStringEmpty(msg)) {
            msg = getString(R.string.atom_uc_qauth_refuse_msg);
        }
        new UCAlertDialog.Builder()
                .setTitle(getString(R.string.atom_uc_qauth_refuse_title))
                .setContent(msg)
                .setConfirmListener(getString(R.string.atom_uc_qauth_refuse_btn),()-> ((AuthSupportPresenter) mPresenter).callCancel2()).show(this);
    }
    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed, because a result set after the activity
        // finishes is not delivered to the caller.
        setResult(RESULT_CANCELED,new Intent().putExtras(((AuthSupportPresenter) mPresenter).buildStatusBundle(1)));
        super.onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ((AuthSupportPresenter) mPresenter).handleAuthResult(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 19 and 26 go to the general result handler and 51 to the risk handler; any
        // other code is passed on only when it succeeded with extras holding statusCode.
        if (requestCode == 19 || requestCode == 26) {
            ((AuthSupportPresenter) mPresenter).handleActivityResult(requestCode, resultCode, data);
        }else if(requestCode == 51){
            ((AuthSupportPresenter) mPresenter).handleRiskResult(resultCode, data);
        }else{
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                if (data.hasExtra("statusCode")) {
                    qBackForResult(resultCode, data.getExtras());
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ((AuthSupportPresenter) mPresenter).handleWindowFocus(hasFocus);
    }

    @Override
    public void onPause() {
        // Pause and resume report focus as false and true, so the presenter gets focus state from
        // lifecycle changes as well as window focus callbacks.
        super.onPause();
        ((AuthSupportPresenter) mPresenter).handleWindowFocus(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AuthSupportPresenter) mPresenter).handleWindowFocus(true);
    }
}

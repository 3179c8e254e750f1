/*
 * Hosts the old-password entry screen: a six-digit password view driven by a numeric keyboard, a
 * next button and a find-password link. Input of six or more digits enables both submit paths and
 * is stored in the presenter's data holder, and submitting hands off to OldSpwdPresenter. Results
 * return through onActivityResult, split between the extra risk check and the pages opened
 * afterwards. The find-password path closes this screen once a reset-success event arrives.
 */
package com.elvalio.atom.uc.page.spwd.oldpwd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseActivity;
import com.elvalio.atom.uc.common.views.keyboard.KeyCode;
import com.elvalio.atom.uc.common.views.keyboard.NumKeyboardView;
import com.elvalio.atom.uc.common.views.keyboard.OnSinglePwdInputListener;
import com.elvalio.atom.uc.common.views.keyboard.PasswordView;
import com.elvalio.atom.uc.common.views.theme.ActButton;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.manager.util.LoginHelper;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.util.CFClickListener;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;

import org.json.JSONObject;

@UIWatchIgnore
public class VerifyOldSpwdActivity extends UCBaseActivity implements View.OnClickListener {

    private ActButton btnNext;
    private TextView mFindPwd;
    /**
     * Public so the presenter's error dialogs can clear it.
     */
    public PasswordView pvPwd;
    private NumKeyboardView numKeyboardView;

    @Override
    public OldSpwdPresenter createPresenter() {
        return new OldSpwdPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_verify_old_spwd);
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays while the
        // password is on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        initView();
        setTitleBarBackStyle();
        LogEngine.getInstance().logCustom("ModifyPwd_CheckOldPwd_Page_Enter", null, "finapp_login");
        handleView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, including after the update or find-password pages,
        // so earlier digits never remain.
        pvPwd.clear();
    }

    private void initView() {
        pvPwd = findViewById(R.id.atom_uc_pv_pwd);
        btnNext = findViewById(R.id.atom_uc_btn_next);
        numKeyboardView = findViewById(R.id.atom_uc_num_keyboard);
        mFindPwd = findViewById(R.id.atom_uc_find_pwd);
    }

    private void handleView() {
        // Sets only the initial state; later changes arrive through handlePwdInput.
        boolean needEnable = pvPwd.getPassword().length() >=6;
        btnNext.setEnabled(needEnable);
        btnNext.setOnClickListener(new CFClickListener(this));

        mFindPwd.setOnClickListener(new CFClickListener(this));

        numKeyboardView.bindPwdView(pvPwd, new OnSinglePwdInputListener() {
            @Override
            public void singlePwdInput(String pwdText) {
                handlePwdInput(pwdText);
            }
        }, new NumKeyboardView.OnKeySureListener() {
            @Override
            public void onKeySure(NumKeyboardView keyboardView, KeyCode codeType) {
                // The keyboard's confirm key submits exactly like the next button.
                toVerifyOldSpwd();
            }
        });
    }

    /**
     * Keeps the button, the keyboard confirm key and the stored password in step: for "12345" both
     * are disabled and the stored value is null, and the sixth digit enables both and stores the
     * text.
     */
    private void handlePwdInput(String pwdText) {
        boolean nextEnable = pwdText.length() >= 6;
        btnNext.setEnabled(nextEnable);
        numKeyboardView.setSureEnable(nextEnable);
        if (nextEnable) {
            ((OldSpwdPresenter) mPresenter).getDataHolder().setVerifySpwd(pwdText);
        } else {
            ((OldSpwdPresenter) mPresenter).getDataHolder().setVerifySpwd(null);
        }
    }

    private void toVerifyOldSpwd() {
        ((OldSpwdPresenter) mPresenter).submitOldSpwdCheck();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 50 is the request code the presenter passes for the extra risk check; any other code,
        // such as 7 from the update page, only passes on a RESULT_OK that carries extras.
        if (requestCode == 50) {
            ((OldSpwdPresenter) mPresenter).onRiskResult(resultCode, data);
        } else {
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                qBackForResult(resultCode, data.getExtras());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Status 1 marks a back-out; the reset-success handler below reports status 0 with
        // RESULT_OK.
        setResult(Activity.RESULT_CANCELED, new Intent().putExtras(((OldSpwdPresenter) mPresenter).buildStatusBundle(1)));
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Drops the listener registered when the find-password link is tapped.
        CtripEventCenter.getInstance().unregister(this, "reset_pwd_success");
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if(view == btnNext) {
            toVerifyOldSpwd();
        }else if(view == mFindPwd) {
            LoginHelper.getInstance().toFindPwd(this, ((OldSpwdPresenter) mPresenter).getDataHolder().operationProcess, UCDataCache.getUserInfo());
            // Registered after the find-password flow starts; when that flow posts
            // reset_pwd_success, this screen reports success to its caller and closes.
            CtripEventCenter.getInstance().register(this, "reset_pwd_success", new CtripEventCenter.OnInvokeResponseCallback() {
                @Override
                public void invokeResponseCallback(String url, JSONObject jsonObject) {
                    ToastMaker.showSuccessToast("\u5bc6\u7801\u4fee\u6539\u6210\u529f");
                    setResult(Activity.RESULT_OK, new Intent().putExtras(((OldSpwdPresenter) mPresenter).buildStatusBundle(0)));
                    finish();
                }
            });
        }
    }

}

/*
 * Checks the user's current six-digit password before it is changed, on a screen marked
 * FLAG_SECURE. Each key entry enables the next button and the keyboard's sure key at six digits
 * and stores the password in the data holder. Either control then asks the presenter to verify it.
 * The field is cleared on every resume, and a title bar tap sends the user to a channel-specific
 * or phone-based password recovery. Results for request 50 go to the presenter; other successful
 * results with extras are passed straight back to this activity's caller.
 */
package com.elvalio.atom.uc.page.spwd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.ActivityPresenter;
import com.elvalio.atom.uc.base.UCBasePresenterActivity;
import com.elvalio.atom.uc.common.views.UCTitleBarItem;
import com.elvalio.atom.uc.common.views.keyboard.KeyCode;
import com.elvalio.atom.uc.common.views.keyboard.NumKeyboardView;
import com.elvalio.atom.uc.common.views.keyboard.OnSinglePwdInputListener;
import com.elvalio.atom.uc.common.views.keyboard.PasswordView;
import com.elvalio.atom.uc.common.views.theme.ActButton;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.model.net.dataholder.BaseDao;
import com.elvalio.atom.uc.model.net.dataholder.VerifyOldSpwdDao;
import com.elvalio.atom.uc.page.FindPwdByPhoneActivity;
import com.elvalio.atom.uc.scheme.SchemeUtils;
import com.lantalio.qav.uelog.QavOnClickListener;

/**
 * 验证旧密码
 */
public class VerifyOldSpwdActivity extends UCBasePresenterActivity {
    public PasswordView passwordView;
    ActButton nextButton;
    NumKeyboardView keyboardView;
    private UCTitleBarItem titleBarItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_verify_old_spwd);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        passwordView = (PasswordView) findViewById(R.id.atom_uc_pv_pwd);
        nextButton = (ActButton) findViewById(R.id.atom_uc_btn_next);
        keyboardView = (NumKeyboardView) findViewById(R.id.atom_uc_num_keyboard);

        initTitleBar();

        LogEngine.getInstance().log("ModifyPwd_CheckOldPwd_Page_Enter");

        // The button starts disabled until six digits are entered.
        nextButton.setEnabled(passwordView.getPassword().length() < 6 ? false : true);//默认不可点击

        nextButton.setOnClickListener(new QavOnClickListener(this, true));

        keyboardView.bindPwdView(passwordView, new OnSinglePwdInputListener() {
            @Override
            public void singlePwdInput(String s) {
                // At six or more digits the entry is stored for verification; below that the
                // stored value is set to null, so a partial entry is never sent.
                boolean isComplete = s.length() < 6 ? false : true;
                nextButton.setEnabled(isComplete);
                keyboardView.setSureEnable(isComplete);

                if (isComplete) {//密码长度不少于6位
                    ((VerifyOldSpwdDao) getDataHolder()).setVerifySpwd(s);
                } else {
                    ((VerifyOldSpwdDao) getDataHolder()).setVerifySpwd(null);
                }
            }
        }, new NumKeyboardView.OnKeySureListener() {
            @Override
            public void onKeySure(NumKeyboardView numKeyboardView, KeyCode keyCode) {
                submitOldPassword();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing on each resume means a user returning from another screen must type the old
        // password again.
        passwordView.clear();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == nextButton) {
            submitOldPassword();
        } else if (v == titleBarItem) {
            UserInfo userInfo = UCDataCache.getUserInfo();
            // The user's orgChannel picks the recovery route: "QUNAR" and "CTRIP" each call
            // SchemeUtils.calteRel with a different second argument; any other channel opens
            // FindPwdByPhoneActivity with request code 11.
            if ("QUNAR".equals(userInfo.orgChannel)) {
                SchemeUtils.calteRel(this, 2, 12);
            } else if ("CTRIP".equals(userInfo.orgChannel)) {
                SchemeUtils.calteRel(this, 3, 12);
            } else {
                qStartActivityForResult(FindPwdByPhoneActivity.class, createArguments(), 11);
            }
        }
    }

    /**
     * 提交旧密码
     */
    final void submitOldPassword() {
        ((VerifyOldSpwdPresenter) presenter).verifyOldPassword();
    }

    @Override
    public void onBackPressed() {
        // The back key reports RESULT_CANCELED with status 1 to the caller.
        setResult(Activity.RESULT_CANCELED, new Intent().putExtras(VerifyOldSpwdPresenter.createStatusBundle(1)));
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 50 always goes to the presenter, whatever the result code, and skips the
        // forwarding below.
        if (requestCode == 50) {
            ((VerifyOldSpwdPresenter) presenter).handleActivityResult(resultCode, data);
            return;
        }

        // Any other request is forwarded only when it is RESULT_OK and has non-null extras;
        // otherwise the page stays open.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null || data.getExtras() == null) {
            return;
        }
        qBackForResult(resultCode, data.getExtras());
    }

    @Override
    protected final BaseDao createDataHolder(BaseDao fromDataHolder) {
        return new VerifyOldSpwdDao();
    }

    @Override
    protected final ActivityPresenter createPresenter2() {
        return new VerifyOldSpwdPresenter();
    }

}

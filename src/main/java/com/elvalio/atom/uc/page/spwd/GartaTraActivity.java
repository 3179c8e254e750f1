package com.elvalio.atom.uc.page.spwd;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseActivity;
import com.elvalio.atom.uc.common.views.keyboard.KeyCode;
import com.elvalio.atom.uc.common.views.keyboard.NumKeyboardView;
import com.elvalio.atom.uc.common.views.keyboard.OnSinglePwdInputListener;
import com.elvalio.atom.uc.common.views.keyboard.PasswordView;

/**
 * Screen for entering the new payment password when it is reset (after SMS, old-password or
 * authorised verification). The numeric keyboard fills pvPwd; the sure key lets GartaTraPresenter
 * check the password and go on to the confirmation page.
 */
public class GartaTraActivity extends UCBaseActivity<GartaTraPresenter> {

    protected PasswordView pvPwd;

    private NumKeyboardView numKeyboardView;

    @Override
    public GartaTraPresenter createPresenter() {
        return new GartaTraPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_update_spwd);
        // Keeps the password screen out of screenshots and the recent-apps preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        pvPwd = findViewById(R.id.atom_uc_pv_pwd);
        numKeyboardView = findViewById(R.id.atom_uc_num_keyboard);
        setTitleBarBackStyle();
        numKeyboardView.bindPwdView(pvPwd, new OnSinglePwdInputListener() {
            @Override
            public void singlePwdInput(String inPwd) {
                handleInputPwd(inPwd);
            }
        }, new NumKeyboardView.OnKeySureListener() {
            @Override
            public void onKeySure(NumKeyboardView keyboardView, KeyCode key) {
                mPresenter.checkOrigPwd();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        pvPwd.clear();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent().putExtras(mPresenter.buildStatusBundle(1)));
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful confirmation ends this page too, passing its result on.
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            qBackForResult(resultCode, data.getExtras());
        }
    }

    private void handleInputPwd(String pwd) {
        boolean pwdFullInput = pwd.length() >= 6;
        numKeyboardView.setSureEnable(pwdFullInput);
        mPresenter.getDataHolder().setOrigPwd(pwdFullInput ? pwd : "");
    }
}

/*
 * Second entry of a six-digit password, compared with the first entry carried in from the previous
 * page. createDataHolder copies the first password, the token and the process data from a
 * SetPasswordDao, GartaTraDao or UpdateSpwdDao, and records which page the flow came from. Each
 * key entry updates the next button and the keyboard's sure key, and at full length it either
 * stores the confirmation or clears the field and logs a mismatch. confirmPassword, reached from
 * the button or the sure key, submits only when both entries match, choosing set or reset by the
 * recorded origin.
 */
package com.elvalio.atom.uc.page.spwd;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.ActivityPresenter;
import com.elvalio.atom.uc.base.UCBasePresenterActivity;
import com.elvalio.atom.uc.common.views.keyboard.KeyCode;
import com.elvalio.atom.uc.common.views.keyboard.NumKeyboardView;
import com.elvalio.atom.uc.common.views.keyboard.OnSinglePwdInputListener;
import com.elvalio.atom.uc.common.views.keyboard.PasswordView;
import com.elvalio.atom.uc.common.views.theme.ActButton;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.net.dataholder.BaseDao;
import com.elvalio.atom.uc.model.net.dataholder.EnsurePasswordDao;
import com.elvalio.atom.uc.model.net.dataholder.GartaTraDao;
import com.elvalio.atom.uc.model.net.dataholder.SetPasswordDao;
import com.elvalio.atom.uc.model.net.dataholder.UpdateSpwdDao;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.lantalio.qav.uelog.QavOnClickListener;

/**
 * 二次确认密码
 */
public class EnsurePasswordActivity extends UCBasePresenterActivity {

    /**
     * Keyboard, password field and next button are package-visible, unlike the two title views.
     */
    NumKeyboardView keyboardView;
    PasswordView passwordView;
    private TextView subTitleView;
    ActButton nextButton;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_ensure_pwd);
        // FLAG_SECURE stops screenshots and display of the password screen on non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        keyboardView = (NumKeyboardView) findViewById(R.id.atom_uc_num_keyboard);
        passwordView = (PasswordView) findViewById(R.id.atom_uc_pv_pwd);
        subTitleView = (TextView) findViewById(R.id.atom_uc_tv_spwd_sub_title);
        nextButton = (ActButton) findViewById(R.id.atom_uc_btn_next);
        titleView = (TextView) findViewById(R.id.atom_uc_tv_spwd_title);

        initTitleBar();
        // Fewer than 6 digits disables the button, so a fresh, empty field starts disabled.
        nextButton.setEnabled(passwordView.getPassword().length() < 6 ? false : true);//默认不可点击

        nextButton.setOnClickListener(new QavOnClickListener(this, true));


        keyboardView.bindPwdView(passwordView, new OnSinglePwdInputListener() {
            @Override
            public void singlePwdInput(String s) {
                // An empty string returns at once, so button and sure-key state are left as they
                // were, and no confirmation is cleared.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                // Six or more digits count as complete: "12345" (length 5) disables both controls
                // and sets the confirmation to null, while "123456" enables them and is compared
                // with the first password.
                boolean isComplete = s.length() < 6 ? false : true;
                nextButton.setEnabled(isComplete);
                keyboardView.setSureEnable(isComplete);
                if (isComplete) {
                    if (s.equals(((EnsurePasswordDao) getDataHolder()).getOrigPwd())) {
                        ((EnsurePasswordDao) getDataHolder()).setConfirmPwd(s);
                    } else {
                        // On a mismatch the field is cleared and no confirmation is stored, so
                        // confirmPassword will not submit.
                        ToastMaker.showToast("两次密码不一致，请重新输入");
                        passwordView.clear();
                        // The mismatch log name depends on origin; both reset and update flows log
                        // the reset event.
                        if ("SetPasswordActivity".equals(((EnsurePasswordDao) dataHolder).comeFrom)) {
                            new LogEngine.Builder().log("SetPwd_Input_NotSame");
                        } else {
                            new LogEngine.Builder().log("ResetPwd_Input_NotSame");
                        }
                    }
                } else {
                    ((EnsurePasswordDao) getDataHolder()).setConfirmPwd(null);
                }
            }
        }, new NumKeyboardView.OnKeySureListener() {
            @Override
            public void onKeySure(NumKeyboardView numKeyboardView, KeyCode keyCode) {
                confirmPassword();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == nextButton) {
            confirmPassword();
        }
    }

    /**
     * Does nothing unless both entries match, and nothing for an unknown origin; the update flow
     * uses the same reset submit as the reset flow.
     */
    final void confirmPassword() {
        if (((EnsurePasswordDao) getDataHolder()).isPwdEqual()) {//两次密码一致
            if ("SetPasswordActivity".equals(((EnsurePasswordDao) dataHolder).comeFrom)) {
                ToastMaker.showDebugToast("密码一致，去注册");
                ((EnsurePasswordPresenter) presenter).submitSetPassword();
            } else if ("ResetSPasswordActivity".equals(((EnsurePasswordDao) dataHolder).comeFrom)) {
                ToastMaker.showDebugToast("密码一致，去重置");
                ((EnsurePasswordPresenter) presenter).submitResetPassword();
            } else if ("UpdateSpwdActivity".equals(((EnsurePasswordDao) dataHolder).comeFrom)){
                ToastMaker.showDebugToast("密码一致，去修改");
                ((EnsurePasswordPresenter) presenter).submitResetPassword();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The close event is logged after super.onBackPressed has already started closing the
        // page.
        LogEngine.getInstance().log("ConfirmSetPwd_Page_Close");
    }

    @Override
    protected final BaseDao createDataHolder(BaseDao fromDataHolder) {
        // A null or unknown source holder yields an empty holder with no first password and no
        // origin, so confirmPassword can never submit.
        EnsurePasswordDao ensurePasswordDao = new EnsurePasswordDao();
        if (fromDataHolder != null) {
            if (fromDataHolder instanceof SetPasswordDao) {
                LogEngine.getInstance().log("ConfirmSetPwd_Page_Enter");
                ensurePasswordDao.setOrigPwd(((SetPasswordDao) fromDataHolder).getOrigPwd());
                // Only the set-password source carries cAuthToastMsg and only it logs the set-page
                // enter event; the other two log the reset enter event.
                ensurePasswordDao.cAuthToastMsg = ((SetPasswordDao) fromDataHolder).cAuthToastMsg;
                ensurePasswordDao.checkToken = ((SetPasswordDao) fromDataHolder).checkToken;
                ensurePasswordDao.operationProcess = ((SetPasswordDao) fromDataHolder).operationProcess;
                ensurePasswordDao.comeFrom = "SetPasswordActivity";
            } else if (fromDataHolder instanceof GartaTraDao) {
                LogEngine.getInstance().log("ConfirmResetPwd_Page_Enter");
                ensurePasswordDao.setOrigPwd(((GartaTraDao) fromDataHolder).getOrigPwd());
                ensurePasswordDao.checkToken = ((GartaTraDao) fromDataHolder).checkToken;
                ensurePasswordDao.operationProcess = ((GartaTraDao) fromDataHolder).operationProcess;
                ensurePasswordDao.comeFrom = "ResetSPasswordActivity";
            } else if (fromDataHolder instanceof UpdateSpwdDao) {
                LogEngine.getInstance().log("ConfirmResetPwd_Page_Enter");
                // The update source carries no operationProcess, so that field keeps its default
                // here.
                ensurePasswordDao.setOrigPwd(((UpdateSpwdDao) fromDataHolder).getOrigPwd());
                ensurePasswordDao.checkToken = ((UpdateSpwdDao) fromDataHolder).checkToken;
                ensurePasswordDao.comeFrom = "UpdateSpwdActivity";
            }
        }
        return ensurePasswordDao;
    }

    @Override
    protected final ActivityPresenter createPresenter2() {
        return new EnsurePasswordPresenter();
    }

}

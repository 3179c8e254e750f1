/*
 * Runs the full-screen SMS code verification page. createDataHolder builds an SMSVCodeVerifyDao
 * from the calling page's data holder or, failing that, from scheme parameters in the bundle;
 * onCreate then checks phone and country, shows the prompt, and either sends a code right away or
 * waits for a tap. Each send clears the code input, restarts a 60 second countdown on the resend
 * button and asks the presenter's code handler for a new code, while CodeInputChangedListener
 * hands completed input to the same handler for checking. Results from pages opened here are
 * routed to the presenter by request code.
 */
package com.elvalio.atom.uc.page;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.UCServiceMap;
import com.elvalio.atom.uc.base.ActivityPresenter;
import com.elvalio.atom.uc.base.UCBasePresenterActivity;
import com.elvalio.atom.uc.common.views.UCAlertDialog;
import com.elvalio.atom.uc.common.views.VerificationCodeInput;
import com.elvalio.atom.uc.common.views.theme.ActButton;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.net.cell.resp.LoginVerifyWithRiskResult;
import com.elvalio.atom.uc.model.net.dataholder.AuthAccountConfirmDao;
import com.elvalio.atom.uc.model.net.dataholder.CalteRelSupportDao;
import com.elvalio.atom.uc.model.net.dataholder.BaseDao;
import com.elvalio.atom.uc.model.net.dataholder.BindPhoneDao;
import com.elvalio.atom.uc.model.net.dataholder.FindPwdByPhoneDao;
import com.elvalio.atom.uc.model.net.dataholder.LoginDao;
import com.elvalio.atom.uc.model.net.dataholder.SMSVCodeVerifyDao;
import com.elvalio.atom.uc.model.net.dataholder.VerifyPwdDao;
import com.elvalio.atom.uc.scheme.model.VerifyVcodeSchemeParam;
import com.elvalio.atom.uc.utils.EncryptionUtils;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.lantalio.qav.uelog.QavOnClickListener;
import com.lantalio.spider.base.text.TextProvider;

import java.io.Serializable;

/**
 * sms verification code verify
 */
public class SMSVCodeVerifyActivity extends UCBasePresenterActivity {

    private TextView phoneText;
    private Button getCodeButton;

    /**
     * Package-private so CodeInputChangedListener can hide its keyboard; also returned by
     * getCodeInput.
     */
    VerificationCodeInput codeInput;
    private ActButton sureButton;

    /**
     * At most one countdown runs, because startCountDown cancels any previous timer before
     * creating a new one; onStop cancels it only when the activity is finishing.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_sms_vcode_verify);

        phoneText = (TextView) findViewById(R.id.atom_uc_sms_vcode_verify_phone_tv);
        getCodeButton = (Button) findViewById(R.id.atom_uc_btn_get_vcode);
        codeInput = (VerificationCodeInput) findViewById(R.id.atom_uc_sms_vcode_input);
        sureButton = (ActButton) findViewById(R.id.atom_uc_sms_vcode_verify_sure);

        // Both phone and country are required; with either empty the page shows a toast and
        // finishes, and the return skips all view setup and the code request.
        if (TextUtils.isEmpty(((SMSVCodeVerifyDao) dataHolder).phone) || TextUtils.isEmpty(((SMSVCodeVerifyDao) dataHolder).country)) {
            ToastMaker.showToast(getString(R.string.atom_uc_dont_find_phone_or_country));
            finish();
            return;
        }

        new LogEngine.Builder().put("scene", ((SMSVCodeVerifyDao) getDataHolder()).getSceneString()).put("screen", ((SMSVCodeVerifyDao) getDataHolder()).screen).log("SendVCode_Page_Enter");
        setupPage();

        // The resend button starts disabled; it is enabled below only for scheme entries without
        // auto send, otherwise the countdown started by sendVCode keeps it disabled until it
        // finishes.
        getCodeButton.setEnabled(false);
        QavOnClickListener qavOnClickListener = new QavOnClickListener(this, true);
        getCodeButton.setOnClickListener(qavOnClickListener);
        sureButton.setOnClickListener(qavOnClickListener);
        // Scheme entries with a desc show that text as the prompt; every other case shows the
        // phone masked by EncryptionUtils, with its country, inside the formatted prompt string.
        if ("come_from_scheme".equals(((SMSVCodeVerifyDao) dataHolder).comeFrom) && !TextUtils.isEmpty(((SMSVCodeVerifyDao) dataHolder).desc)) {
            phoneText.setText(((SMSVCodeVerifyDao) dataHolder).desc);
        } else {
            String phoneStr = EncryptionUtils.generateSecurityPhone(((SMSVCodeVerifyDao) getDataHolder()).country, ((SMSVCodeVerifyDao) getDataHolder()).phone);
            phoneText.setText(String.format(getString(R.string.atom_uc_get_sms_vcode_phone), phoneStr));
        }
        codeInput.setOnCodeInputChangedListener(new CodeInputChangedListener(this));

        // autoSend comes from createDataHolder, where a scheme autoSend value of 0 sets it true;
        // non-scheme entries fail the first check and always send on open.
        if ("come_from_scheme".equals(((SMSVCodeVerifyDao) dataHolder).comeFrom) && !((SMSVCodeVerifyDao) dataHolder).autoSend) {
            getCodeButton.setEnabled(true);
        } else {
            sendVCode();
        }
        addMergeServiceMap(UCServiceMap.UC_VERIFY_VCODE_FOR_MATCH_LOGIN,UCServiceMap.UC_USER_LOGIN_V2);
    }

    public final void clearInput() {
        codeInput.setText("");
    }


    // 手机号冲突的提示
    public final void showMobileConflictDialog(final LoginVerifyWithRiskResult loginVerifyWithRiskResult) {

        LogEngine.getInstance().log("MobileConflict_Alert_Show");

        new UCAlertDialog.Builder().setContent(TextProvider.getConflictContent()).setConfirmListener("直接登录", new UCAlertDialog.OnClickListener() {
            @Override
            public void onClick() {
                LogEngine.getInstance().log("MobileConflict_Alert_Gotologin");
                ((SMSVCodeVerifyPresenter) getPresenter()).loginWithRiskResult(loginVerifyWithRiskResult);

            }
        }).setCancelListener("更换其他手机号", new UCAlertDialog.OnClickListener() {
            @Override
            public void onClick() {
                SMSVCodeVerifyActivity.this.onBackPressed();
                LogEngine.getInstance().log("MobileConflict_Alert_ChangeMobile");

            }
        }).setNatureListener("取消", new UCAlertDialog.OnClickListener() {
            @Override
            public void onClick() {
                LogEngine.getInstance().log("MobileConflict_Alert_Cancel");
            }
        }).setOrientation(1).show(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Resend taps arrive here through the shared QavOnClickListener; sendVCode restarts the
        // countdown, so the button is disabled again.
        if (v.equals(getCodeButton)) {
            sendVCode();
        } else if (v.equals(sureButton)) {
            // 确认按钮点击不做处理
        }
    }

    @Override
    public void onBackPressed() {
        LogEngine.getInstance().log("SendVCode_Page_Close");
        // The canceled result is set before either exit path, so the caller receives it whether
        // the default back handling or the animation-free finish runs.
        setResult(RESULT_CANCELED, new Intent().putExtras(SMSVCodeVerifyPresenter.buildResultBundle(1)));
        if (((SMSVCodeVerifyDao) dataHolder).fullScreenExitHasAnimation()) {
            super.onBackPressed();
        } else {
            // Without an exit animation, the page finishes only when tryDoBack returns true, and
            // overridePendingTransition(0, 0) suppresses the transition.
            if (tryDoBack()) {
                finish();
                overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4:
                ((SMSVCodeVerifyPresenter) presenter).handleRequestResult(resultCode, data);
                break;
            case 19:
            case 26:
                ((SMSVCodeVerifyPresenter) presenter).onPageReturned();
                break;
            case 51:
            case 52:
            case 62:
                ((SMSVCodeVerifyPresenter) getPresenter()).handleActivityResult(requestCode, resultCode, data);
                break;
            default:
                // Other request codes act only on RESULT_OK with extras. A missing statusCode
                // reads as -1; only 0 combined with needBackToHome returns home, e.g. statusCode 0
                // with needBackToHome false still goes to handleResultBundle.
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                    int statusCode = data.getIntExtra("statusCode", -1);
                    if (statusCode == 0 && ((SMSVCodeVerifyDao) getDataHolder()).needBackToHome) {
                        backToHome();
                    } else {
                        ((SMSVCodeVerifyPresenter) getPresenter()).handleResultBundle(resultCode, data.getExtras());
                    }
                }
                break;
        }
    }


    @Override
    protected final ActivityPresenter createPresenter2() {
        return new SMSVCodeVerifyPresenter();
    }

    @Override
    protected final BaseDao createDataHolder(BaseDao src) {
        SMSVCodeVerifyDao dao = new SMSVCodeVerifyDao();
        // Logged as the screen value on page entry, distinguishing this page from the half-screen
        // fragment.
        dao.screen = "full";
        // Phone, country and operationProcess are copied from the caller's holder, and comeFrom
        // records which kind of holder it was; an unlisted holder type leaves comeFrom unchanged.
        if (src != null) {
            dao.country = src.country;
            dao.phone = src.phone;
            dao.operationProcess = src.operationProcess;
            if (src instanceof LoginDao) {
                dao.comeFrom = "LoginActivity";
            } else if (src instanceof FindPwdByPhoneDao) {
                dao.comeFrom = "FindPwdByPhoneActivity";
            } else if (src instanceof VerifyPwdDao) {
                dao.comeFrom = "VerifyPwdFragment";
            } else if (src instanceof AuthAccountConfirmDao) {
                dao.comeFrom = "AuthAccountConfirmActivity";
            } else if (src instanceof CalteRelSupportDao) {
                dao.comeFrom = "CalteRelSupportActivity";
            } else if (src instanceof BindPhoneDao) {
                dao.comeFrom = "BindPhoneActivity";
            }
        }
        // 兼容从scheme进来的
        if (TextUtils.isEmpty(dao.comeFrom)) {
            // Reached when no known caller type set comeFrom; scheme values then fill the holder
            // and overwrite any phone, country or operationProcess copied from src.
            Serializable ser = myBundle.getSerializable("key_bundle_scheme_data_holder");
            if (ser != null && ser instanceof VerifyVcodeSchemeParam) {
                VerifyVcodeSchemeParam schemeParam = (VerifyVcodeSchemeParam) ser;
                dao.comeFrom = "come_from_scheme";
                dao.phone = schemeParam.mobile;
                dao.country = schemeParam.mobileArea;
                dao.desc = schemeParam.desc;
                // Inverted mapping: autoSend is true only when the scheme value is 0, e.g. 1
                // leaves the resend button enabled and sends no code on open.
                dao.autoSend = schemeParam.autoSend == 0;
                dao.setFullBackAniType(schemeParam.fullBackAniType);
                dao.schemeScene = schemeParam.scene;
                dao.needBackToHome = schemeParam.needBackToHomeIfSucc;
                dao.isOnlyVerifyVcode = schemeParam.isOnlyVerifyVcode;
                dao.operationProcess = schemeParam.operationProcess;
            }
        }
        return dao;
    }

    private void sendVCode() {
        // Clearing first discards any code typed for the previous request before the countdown
        // restarts and the new code is requested.
        clearInput();
        startCountDown();
        ((SMSVCodeVerifyPresenter) getPresenter()).getVCodeHandler().getSMSVCode();
    }

    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // 60000 ms with a 1000 ms interval; each tick keeps the button disabled and shows whole
        // seconds left, e.g. 42700 ms shows 42s, and on finish the button is enabled with the
        // retry label.
        this.countDownTimer = new CountDownTimer(60000L, 1000) {
            @Override
            public void onFinish() {
                getCodeButton.setEnabled(true);
                getCodeButton.setText(getResources().getString(R.string.atom_uc_retry_get_code));
            }

            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setEnabled(false);
                getCodeButton.setText(String.format("%ds", millisUntilFinished / 1000));
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping without finishing leaves the countdown running, so the label is still current
        // when the page returns.
        if (isFinishing() && countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public final VerificationCodeInput getCodeInput() {
        return codeInput;
    }
}

/*
 * Shows a screen that verifies a phone number by SMS code, reading phone, country and entry flags
 * from the presenter's SMSVCodeVerifyDao data holder and displaying either a masked phone or a
 * description supplied by a scheme. Each send clears the input, restarts a 60-second countdown
 * that keeps the resend button disabled, and asks SMSVCodeVerifyPresenter to send the code. When
 * every digit is entered, the code is stored in the data holder and the presenter submits it.
 * Results from child screens are routed back to the presenter by request code. Back navigation
 * returns a cancelled result that the presenter builds.
 */
package com.elvalio.atom.uc.page.support.sms;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.elvalio.atom.home.base.IPresenter;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseActivity;
import com.elvalio.atom.uc.common.views.VerificationAction;
import com.elvalio.atom.uc.common.views.VerificationCodeInput;
import com.elvalio.atom.uc.common.views.theme.ActButton;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.net.dataholder.SMSVCodeVerifyDao;
import com.elvalio.atom.uc.page.login.model.AccountInfoResponse;
import com.elvalio.atom.uc.utils.EncryptionUtils;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.util.CFClickListener;
import com.elvalio.base.widget.UCAlertDialog;

import app2.BrandText;

@UIWatchIgnore
public class SMSVCodeVerifyActivity extends UCBaseActivity implements View.OnClickListener {
    private TextView verifyPhoneTv;
    private Button getVcodeBtn;
    private VerificationCodeInput mCodeInput;
    private ActButton sureBtn;
    /**
     * The single countdown for the resend button, cancelled and replaced on each send so two
     * timers never update the button at once.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    public IPresenter createPresenter() {
        return this.createSMSVCodeVerifyPresenter();
    }

    /**
     * createPresenter delegates to this public method, and every cast of mPresenter in this class
     * expects the SMSVCodeVerifyPresenter it returns.
     */
    public SMSVCodeVerifyPresenter createSMSVCodeVerifyPresenter() {
        return new SMSVCodeVerifyPresenter();
    }

    /**
     * Restarts the resend lockout; any running timer is cancelled first so its onFinish cannot
     * re-enable the button early.
     */
    private void countDownSmsCodeGetBtn() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        // Runs 60000 ms with a tick every 1000 ms; onTick shows whole seconds left by integer
        // division, so 59400 ms shows "59s", and onFinish re-enables the button with the retry
        // label.
        mCountDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getVcodeBtn.setEnabled(false);
                getVcodeBtn.setText(String.format("%ds", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                getVcodeBtn.setEnabled(true);
                getVcodeBtn.setText(getResources().getString(R.string.atom_uc_retry_get_code));
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Clears any partly typed code and starts the lockout before asking the presenter to send, so
     * the button is already disabled while the request runs.
     */
    private void getSMSVCodeForVerify() {
        clearText();
        countDownSmsCodeGetBtn();
        ((SMSVCodeVerifyPresenter) mPresenter).requestSendVCode();
    }

    private void handleView() {
        // Starts disabled; only the countdown finishing or onCreate, for scheme entry without
        // autoSend, enables it later.
        getVcodeBtn.setEnabled(false);

        // Both buttons share one CFClickListener wrapping this activity, so their clicks arrive in
        // onClick.
        CFClickListener listener = new CFClickListener(this);
        getVcodeBtn.setOnClickListener(listener);
        sureBtn.setOnClickListener(listener);

        // Scheme entry with a non-empty desc shows that text as is; every other case formats the
        // country and phone through EncryptionUtils.generateSecurityPhone into the phone string
        // resource.
        if ("come_from_scheme".equals(((SMSVCodeVerifyDao) ((SMSVCodeVerifyPresenter) mPresenter).getDataHolder()).comeFrom)
                && !TextUtils.isEmpty(((SMSVCodeVerifyDao) ((SMSVCodeVerifyPresenter) mPresenter).getDataHolder()).desc)) {
            verifyPhoneTv.setText(((SMSVCodeVerifyDao) ((SMSVCodeVerifyPresenter) mPresenter).getDataHolder()).desc);
        } else {
            verifyPhoneTv.setText(String.format(getString(R.string.atom_uc_get_sms_vcode_phone),
                    EncryptionUtils.generateSecurityPhone(((SMSVCodeVerifyDao) ((SMSVCodeVerifyPresenter) mPresenter).getDataHolder()).country,
                            ((SMSVCodeVerifyDao) ((SMSVCodeVerifyPresenter) mPresenter).getDataHolder()).phone)));
        }

        mCodeInput.setOnCodeInputChangedListener(new VerificationAction.OnCodeInputChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {
            }

            // The code is written into the data holder before submitVCode runs, so the presenter
            // reads the value just entered.
            @Override
            public void onInputCompleted(CharSequence s) {
                mCodeInput.hideKeyBoard(SMSVCodeVerifyActivity.this);
                ((SMSVCodeVerifyDao) ((SMSVCodeVerifyPresenter) mPresenter).getDataHolder()).inputSMSVcode = s.toString();
                ((SMSVCodeVerifyPresenter) mPresenter).submitVCode();
            }
        });
    }

    private void initView() {
        verifyPhoneTv = (TextView) findViewById(R.id.atom_uc_sms_vcode_verify_phone_tv);
        getVcodeBtn = (Button) findViewById(R.id.atom_uc_btn_get_vcode);
        mCodeInput = (VerificationCodeInput) findViewById(R.id.atom_uc_sms_vcode_input);
        sureBtn = (ActButton) findViewById(R.id.atom_uc_sms_vcode_verify_sure);
    }

    public void clearText() {
        mCodeInput.setText("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 19 and 26 go to handleActivityResult, and 62, 51 and 52 go to
        // onRiskResult; any other code falls through to the default branch.
        switch (requestCode) {
            case 19:
            case 26:
                ((SMSVCodeVerifyPresenter) mPresenter).handleActivityResult(requestCode, resultCode, data);
                break;
            case 62:
            case 51:
            case 52:
                ((SMSVCodeVerifyPresenter) mPresenter).onRiskResult(requestCode, resultCode, data);
                break;
            default:
                // Other results count only when they are OK and carry extras, and a missing
                // statusCode reads as -1. A statusCode of 0 with needBackToHome set goes home;
                // anything else goes to finishWithResult. Cancelled results, or results without
                // extras, are ignored.
                if (RESULT_OK == resultCode
                        && data != null
                        && data.getExtras() != null) {
                    int statusCode = data.getIntExtra("statusCode", -1);
                    if (statusCode == 0
                            && ((SMSVCodeVerifyDao) ((SMSVCodeVerifyPresenter) mPresenter).getDataHolder()).needBackToHome) {
                        qBackToHome();
                    } else {
                        ((SMSVCodeVerifyPresenter) mPresenter).finishWithResult(resultCode, data.getExtras());
                    }
                }
        }
    }

    public VerificationCodeInput getCodeInput() {
        return mCodeInput;
    }

    @Override
    public void onBackPressed() {
        LogEngine.getInstance().logAction("SendVCode_Page_Close", null,
                "finapp_login");
        // The cancelled result carries buildStatusBundle(1) and is set before either exit path, so
        // the caller receives it however the page closes.
        setResult(RESULT_CANCELED, new Intent().putExtras(
                ((SMSVCodeVerifyPresenter) mPresenter).buildStatusBundle(1)));
        // When the holder reports no exit animation, the activity finishes with a zero transition
        // instead of the default back handling.
        if (((SMSVCodeVerifyDao) ((SMSVCodeVerifyPresenter) mPresenter).getDataHolder()).fullScreenExitHasAnimation()) {
            super.onBackPressed();
        } else {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        if (view.equals(getVcodeBtn)) {
            getSMSVCodeForVerify();
        } else if (view.equals(sureBtn)) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_sms_vcode_verify);

        initView();

        // Phone and country are both required; if either is empty, the page shows a toast,
        // finishes and returns, so no logging, view setup or send happens.
        if (TextUtils.isEmpty(((SMSVCodeVerifyDao) ((SMSVCodeVerifyPresenter) mPresenter).getDataHolder()).phone)
                || TextUtils.isEmpty(((SMSVCodeVerifyDao) ((SMSVCodeVerifyPresenter) mPresenter).getDataHolder()).country)) {
            ToastMaker.showToast(getString(R.string.atom_uc_dont_find_phone_or_country));
            finish();
            return;
        }

        // Logs page entry with the holder's scene string and screen.
        JSONObject logMap = new JSONObject();
        logMap.put("scene", ((SMSVCodeVerifyDao) ((SMSVCodeVerifyPresenter) mPresenter).getDataHolder()).getSceneString());
        logMap.put("screen", ((SMSVCodeVerifyDao) ((SMSVCodeVerifyPresenter) mPresenter).getDataHolder()).screen);
        LogEngine.getInstance().logCustom("SendVCode_Page_Enter", logMap,
                "finapp_login");

        setTitleBarBackStyle();
        handleView();

        // Scheme entry sends at once only when autoSend is set and otherwise just enables the
        // button; any other entry sends immediately.
        if ("come_from_scheme".equals(((SMSVCodeVerifyDao) ((SMSVCodeVerifyPresenter) mPresenter).getDataHolder()).comeFrom)) {
            if (((SMSVCodeVerifyDao) ((SMSVCodeVerifyPresenter) mPresenter).getDataHolder()).autoSend) {
                getSMSVCodeForVerify();
            } else {
                getVcodeBtn.setEnabled(true);
            }
        } else {
            getSMSVCodeForVerify();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The timer is cancelled only when the activity is finishing, so a page merely moved to
        // the background keeps counting down.
        if (this.isFinishing() && mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * 当被绑定的手机号与当前帐号不一致
     */
    public void showAuthConflictDialog(final AccountInfoResponse accountInfo) {
        // Offers three choices: log in directly, which passes accountInfo to
        // handlePwdStatusResponse; change phone, which runs the same cancel-and-close path as the
        // back key; or cancel, which only logs.
        LogEngine.getInstance().logCustom("MobileConflict_Alert_Show", null,
                "finapp_login");
        new UCAlertDialog.Builder().setContent(BrandText.getBindPhoneTip())
                .setConfirmListener("直接登录", new UCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        LogEngine.getInstance().logAction("MobileConflict_Alert_Gotologin", null,
                                "finapp_login");
                        ((SMSVCodeVerifyPresenter) mPresenter).handlePwdStatusResponse(accountInfo);
                    }
                }).setCancelListener("更换其他手机号", new UCAlertDialog.OnClickListener() {
            @Override
            public void onClick() {
                // Back handling runs first, setting the cancelled result and finishing the page,
                // and the choice is logged afterwards.
                onBackPressed();
                LogEngine.getInstance().logAction("MobileConflict_Alert_ChangeMobile", null,
                        "finapp_login");
            }
        }).setNatureListener("取消", new UCAlertDialog.OnClickListener() {
            @Override
            public void onClick() {
                LogEngine.getInstance().logAction("MobileConflict_Alert_Cancel", null,
                        "finapp_login");
            }
        }).setOrientation(LinearLayout.VERTICAL)
                .show(SMSVCodeVerifyActivity.this);
    }
}

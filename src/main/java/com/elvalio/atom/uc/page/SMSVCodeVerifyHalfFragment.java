/*
 * Runs a half-screen version of the SMS code verification page with its own number keyboard.
 * createDataHolder copies phone and country from the caller's holder, or reads scheme parameters
 * only when there is no caller holder; onActivityCreated checks phone and country, sizes the
 * panel, wires listeners and either sends a code or waits for a tap. InputTextWatcher and
 * updateSureState tie the keyboard's confirm key to input length, and KeyboardSureListener hands
 * the trimmed code to the presenter's handler. Closing or any successful sub-page result finishes
 * the fragment with a result bundle.
 */
package com.elvalio.atom.uc.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.BasePresenter;
import com.elvalio.atom.uc.base.UCBasePresenterFragment;
import com.elvalio.atom.uc.common.views.input.InputView;
import com.elvalio.atom.uc.common.views.keyboard.NumKeyboardView;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.net.dataholder.BaseDao;
import com.elvalio.atom.uc.model.net.dataholder.SMSVCodeVerifyDao;
import com.elvalio.atom.uc.scheme.model.VerifyVcodeSchemeParam;
import com.elvalio.atom.uc.utils.EncryptionUtils;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.lantalio.qav.uelog.QavOnClickListener;

import java.io.Serializable;

public class SMSVCodeVerifyHalfFragment extends UCBasePresenterFragment {

    private LinearLayout contentLayout;
    private View closeView;
    private TextView titleView;

    private Button getCodeButton;
    private NumKeyboardView keyboardView;
    /**
     * Package-private so KeyboardSureListener can read the typed code.
     */
    InputView inputView;

    /**
     * Replaced on each send; onDestroy cancels it unconditionally, while onStop cancels it only
     * when the host activity is finishing.
     */
    private CountDownTimer countDownTimer;
    /**
     * True from the first tick until onFinish or a finishing onStop.
     */
    private boolean isCounting = false;

    @Override
    protected final View getContentLayout() {
        return contentLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, R.layout.atom_uc_fragment_sms_vcode_verify);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Missing phone or country finishes the host activity; the return keeps the views below
        // from being looked up or wired.
        if (TextUtils.isEmpty(((SMSVCodeVerifyDao) dataHolder).phone) || TextUtils.isEmpty(((SMSVCodeVerifyDao) dataHolder).country)) {
            ToastMaker.showToast(getString(R.string.atom_uc_dont_find_phone_or_country));
            getActivity().finish();
            return;
        }
        new LogEngine.Builder().put("scene", ((SMSVCodeVerifyDao) getDataHolder()).getSceneString()).put("screen", ((SMSVCodeVerifyDao) getDataHolder()).screen).log("SendVCode_Page_Enter");

        contentLayout = (LinearLayout) getView().findViewById(R.id.atom_uc_layout_content);
        closeView = getView().findViewById(R.id.atom_uc_iv_close);
        titleView = (TextView) getView().findViewById(R.id.atom_uc_content_title);
        inputView = (InputView) getView().findViewById(R.id.atom_uc_sms_vcode);
        getCodeButton = (Button) getView().findViewById(R.id.atom_uc_btn_get_vcode);
        keyboardView = (NumKeyboardView) getView().findViewById(R.id.atom_uc_pwd_input_keyboard);

        // The panel takes 72% of the screen height, truncated to an int, e.g. a 2000 px screen
        // gives 1440 px.
        ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
        lp.height = new Double(com.elvalio.atom.uc.common.global.GlobalEnv.getInstance().screenHeight * 0.72).intValue();
        contentLayout.setLayoutParams(lp);

        if ("come_from_scheme".equals(((SMSVCodeVerifyDao) dataHolder).comeFrom) && !TextUtils.isEmpty(((SMSVCodeVerifyDao) dataHolder).desc)) {
            titleView.setText(((SMSVCodeVerifyDao) dataHolder).desc);
        } else {
            // The masked phone is built with an empty country argument here, whereas the
            // full-screen page passes the country.
            String phoneStr = EncryptionUtils.generateSecurityPhone("", ((SMSVCodeVerifyDao) dataHolder).phone);
            titleView.setText(getString(R.string.atom_uc_sms_vcode_note, phoneStr));
        }

        QavOnClickListener qavOnClickListener = new QavOnClickListener(this, true);
        closeView.setOnClickListener(qavOnClickListener);
        getCodeButton.setOnClickListener(qavOnClickListener);

        // Run once before the watcher is attached so the confirm key matches any text already in
        // the field.
        updateSureState();
        inputView.getInputEditText().addTextChangedListener(new InputTextWatcher(this));
        // Binding the keyboard to the edit text routes key presses into it, and its confirm key
        // calls KeyboardSureListener.
        keyboardView.bindTextView(inputView.getInputEditText(), new KeyboardSureListener(this));

        if ("come_from_scheme".equals(((SMSVCodeVerifyDao) dataHolder).comeFrom) && !((SMSVCodeVerifyDao) dataHolder).autoSend) {
            getCodeButton.setEnabled(true);
        } else {
            sendVCode();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(closeView)) {
            // Close finishes with RESULT_CANCELED and the same bundle that onBackPressed sets.
            finishWithResult(Activity.RESULT_CANCELED, SMSVCodeVerifyHalfPresenter.buildResultBundle(1));
        } else if (v.equals(getCodeButton)) {
            sendVCode();
        }
    }

    /**
     * Enables the confirm key when the input has at least 6 characters, e.g. 5 digits keep it
     * disabled and a sixth enables it; longer input also enables it.
     */
    final void updateSureState() {
        if (inputView.getInput().length() >= 6) {
            keyboardView.setSureEnable(true);
        } else {
            keyboardView.setSureEnable(false);
        }
    }

    @Override
    protected final void setupViews() {
    }

    private void sendVCode() {
        // Unlike the full-screen page, the typed input is not cleared before a resend.
        startCountDown();
        ((SMSVCodeVerifyHalfPresenter) presenter).getVCodeHandler().getSMSVCode();
    }

    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Same 60 second timer as the activity, but the finished label is the get-code text rather
        // than retry; e.g. 9800 ms left shows 9s.
        this.countDownTimer = new CountDownTimer(60000L, 1000) {
            @Override
            public void onFinish() {
                isCounting = false;
                getCodeButton.setEnabled(true);
                getCodeButton.setText(getResources().getString(R.string.atom_uc_get_verify_code));
            }

            @Override
            public void onTick(long millisUntilFinished) {
                isCounting = true;
                getCodeButton.setEnabled(false);
                getCodeButton.setText(millisUntilFinished / 1000 + "s");
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Here the timer is cancelled only when the host activity is finishing.
        if (getActivity().isFinishing() && countDownTimer != null) {
            countDownTimer.cancel();
            isCounting = false;
        }
    }

    @Override
    public boolean onBackPressed() {
        // The canceled result is set on the host activity before the base class decides whether to
        // consume the back press, and its return value is passed on.
        getActivity().setResult(Activity.RESULT_CANCELED, new Intent().putExtras(SMSVCodeVerifyHalfPresenter.buildResultBundle(1)));
        return super.onBackPressed();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK with extras, whatever the request code, closes this fragment and forwards
        // those extras.
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            finishWithResult(resultCode, data.getExtras());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The close event is logged on destroy here, whereas the activity logs it on back press.
        LogEngine.getInstance().log("SendVCode_Page_Close");
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected final BasePresenter createPresenter() {
        return new SMSVCodeVerifyHalfPresenter();
    }

    @Override
    protected final BaseDao createDataHolder(BaseDao src) {
        SMSVCodeVerifyDao dao = new SMSVCodeVerifyDao();
        dao.screen = "half";
        // With a caller holder only phone and country are copied; operationProcess is not, unlike
        // the activity.
        if (src != null) {
            dao.country = src.country;
            dao.phone = src.phone;
        } else {
            Serializable ser = myBundle.getSerializable("key_bundle_scheme_data_holder");
            if (ser != null && ser instanceof VerifyVcodeSchemeParam) {
                dao.comeFrom = "come_from_scheme";
                VerifyVcodeSchemeParam schemeParam = (VerifyVcodeSchemeParam) ser;
                dao.phone = schemeParam.mobile;
                dao.country = schemeParam.mobileArea;
                dao.desc = schemeParam.desc;
                // A scheme autoSend of 0 makes autoSend true, so the code is requested as soon as
                // the views are set up.
                dao.autoSend = schemeParam.autoSend == 0;
                dao.operationProcess = schemeParam.operationProcess;
            }
        }
        return dao;
    }
}

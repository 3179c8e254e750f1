/*
 * Half-screen page where the user enters an SMS verification code. On start it checks that the
 * presenter's data holder has a phone and country, logs entry, binds the views, and then sends a
 * code or only enables the button, depending on how the page was opened. Each send starts a
 * 60-second countdown on the get-code button. A custom numeric keyboard writes into the input, and
 * its confirm key stores the trimmed code on the shared data holder and asks the presenter to
 * submit it. Closing, pressing back or getting a successful child result returns a result bundle
 * to the caller.
 */
package com.elvalio.atom.uc.page.support.smshalf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.home.base.IPresenter;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseFragment;
import com.elvalio.atom.uc.common.views.input.InputView;
import com.elvalio.atom.uc.common.views.keyboard.KeyCode;
import com.elvalio.atom.uc.common.views.keyboard.NumKeyboardView;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.net.dataholder.SMSVCodeVerifyDao;
import com.elvalio.atom.uc.utils.EncryptionUtils;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.util.CFClickListener;

import app.device.DeviceInfoHolder;

/**
 * 短信验证码页面
 */
public class SMSVCodeVerifyHalfFragment extends UCBaseFragment {

    private LinearLayout mContentView;
    private View mCloseView;
    private TextView mTitle;
    private InputView mVerifyVCode;
    private Button mGetVCodeBtn;
    private NumKeyboardView mNumKeyboardView;
    private CountDownTimer mCountDownTimer;
    /**
     * True while the countdown is ticking; cleared when it finishes or when the timer is stopped
     * in onStop.
     */
    private boolean mCountingDown = false;

    @Override
    @Nullable
    public IPresenter createPresenter() {
        return createHalfPresenter();
    }

    /**
     * Returns a new presenter each time; the fragment later casts mPresenter to this type on every
     * access.
     */
    @Nullable
    public SMSVCodeVerifyHalfPresenter createHalfPresenter() {
        SMSVCodeVerifyHalfPresenter presenter;
        presenter = new SMSVCodeVerifyHalfPresenter();

        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateViewWithTitleBar(inflater, R.layout.atom_uc_fragment_sms_vcode_verify);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a data holder, phone or country nothing can be sent, so the page shows a toast
        // and finishes before any view is set up.
        if (((SMSVCodeVerifyHalfPresenter) mPresenter).getDataHolder() == null || TextUtils.isEmpty(((SMSVCodeVerifyDao) ((SMSVCodeVerifyHalfPresenter) mPresenter).getDataHolder()).phone)
            || TextUtils.isEmpty(((SMSVCodeVerifyDao) ((SMSVCodeVerifyHalfPresenter) mPresenter).getDataHolder()).country)) {
            ToastMaker.showToast(getString(R.string.atom_uc_dont_find_phone_or_country));
            getActivity().finish();
            return;
        }
        if (((SMSVCodeVerifyHalfPresenter) mPresenter).getDataHolder() != null) {
            JSONObject logMap = new JSONObject();
            logMap.put("scene", ((SMSVCodeVerifyDao) ((SMSVCodeVerifyHalfPresenter) mPresenter).getDataHolder()).getSceneString());
            logMap.put("screen", ((SMSVCodeVerifyDao) ((SMSVCodeVerifyHalfPresenter) mPresenter).getDataHolder()).screen);
            LogEngine.getInstance().logCustom("SendVCode_Page_Enter", logMap, "finapp_login");
        }
        // The system keyboard is kept hidden because input comes from the bound numeric keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initView();
        handleView();
        //scheme跳入时判断是否autoSend,非要求自动发送情况渲染ui即可
        if (((SMSVCodeVerifyHalfPresenter) mPresenter).getDataHolder() != null && "come_from_scheme".equals(((SMSVCodeVerifyDao) ((SMSVCodeVerifyHalfPresenter) mPresenter).getDataHolder()).comeFrom)) {
            // Opened from a scheme: send at once only when autoSend is set; otherwise no timer
            // runs, so the button is enabled for a manual send.
            if (((SMSVCodeVerifyHalfPresenter) mPresenter).getDataHolder() != null && ((SMSVCodeVerifyDao) ((SMSVCodeVerifyHalfPresenter) mPresenter).getDataHolder()).autoSend) {
                getSMSVCodeForVerify();
            } else {
                mGetVCodeBtn.setEnabled(true);
            }
        } else {//非scheme跳入逻辑，直接发短信，并启动倒计时
            // Every other entry sends a code and starts the countdown immediately.
            getSMSVCodeForVerify();
        }
    }

    private void initView() {
        mContentView = (LinearLayout) getView().findViewById(R.id.atom_uc_layout_content);
        mCloseView = getView().findViewById(R.id.atom_uc_iv_close);
        mTitle = (TextView) getView().findViewById(R.id.atom_uc_content_title);
        mVerifyVCode = (InputView) getView().findViewById(R.id.atom_uc_sms_vcode);
        mGetVCodeBtn = (Button) getView().findViewById(R.id.atom_uc_btn_get_vcode);
        mNumKeyboardView = (NumKeyboardView) getView().findViewById(R.id.atom_uc_pwd_input_keyboard);
    }

    private void handleView() {
        ViewGroup.LayoutParams params = mContentView.getLayoutParams();
        // Panel height is 72% of the screen height, truncated; for example a 2000 px screen gives
        // 1440 px.
        params.height = new Double(DeviceInfoHolder.getDeviceInfo().screenHeight * 0.72).intValue();
        mContentView.setLayoutParams(params);
        //设置描述信息
        if (((SMSVCodeVerifyHalfPresenter) mPresenter).getDataHolder() != null) {
            // A scheme-supplied description wins only when the page came from a scheme and the
            // text is non-empty; otherwise the title shows the note built around a masked form of
            // the phone.
            if ("come_from_scheme".equals(((SMSVCodeVerifyDao) ((SMSVCodeVerifyHalfPresenter) mPresenter).getDataHolder()).comeFrom) && !TextUtils.isEmpty(((SMSVCodeVerifyDao) ((SMSVCodeVerifyHalfPresenter) mPresenter).getDataHolder()).desc)) {
                mTitle.setText(((SMSVCodeVerifyDao) ((SMSVCodeVerifyHalfPresenter) mPresenter).getDataHolder()).desc);
            } else {
                mTitle.setText(getString(R.string.atom_uc_sms_vcode_note, EncryptionUtils.generateSecurityPhone("", ((SMSVCodeVerifyDao) ((SMSVCodeVerifyHalfPresenter) mPresenter).getDataHolder()).phone)));
            }
        }
        CFClickListener clickListener = new CFClickListener(this);
        mCloseView.setOnClickListener(clickListener);
        mGetVCodeBtn.setOnClickListener(clickListener);
        //监控editText文字变化，控制数字键盘确认按钮是否可用
        refreshBtnStatus();
        mVerifyVCode.getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshBtnStatus();
            }
        });
        //关联键盘类
        mNumKeyboardView.bindTextView(mVerifyVCode.getInputEditText(), new NumKeyboardView.OnKeySureListener() {
            // Stores the trimmed code on the data holder, then submits through the presenter; if
            // the holder is null, submit still runs without storing.
            @Override
            public void onKeySure(NumKeyboardView keyboard, KeyCode code) {
                if (((SMSVCodeVerifyHalfPresenter) mPresenter).getDataHolder() != null) {
                    ((SMSVCodeVerifyDao) ((SMSVCodeVerifyHalfPresenter) mPresenter).getDataHolder()).inputSMSVcode = mVerifyVCode.getInput().trim();
                }
                ((SMSVCodeVerifyHalfPresenter) mPresenter).submitInputCode();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The close view cancels with a result; the get-code button resends and restarts the
        // countdown.
        super.onClick(v);
        if (v.equals(mCloseView)) {
            cancel();
        } else if (v.equals(mGetVCodeBtn)) {
            getSMSVCodeForVerify();
        }
    }

    private void refreshBtnStatus() {
        // Confirm is enabled from six characters up, with no upper bound; "12345" keeps it
        // disabled and "123456" enables it.
        if (mVerifyVCode.getInput().length() >= 6) {
            mNumKeyboardView.setSureEnable(true);
        } else {
            mNumKeyboardView.setSureEnable(false);
        }
    }

    private void cancel() {
        // Returns RESULT_CANCELED with the presenter's status bundle built from 1; back press
        // sends the same bundle.
        qBackForResult(Activity.RESULT_CANCELED, ((SMSVCodeVerifyHalfPresenter) mPresenter).buildStatusBundle(1));
    }

    /**
     * Activity Back键被点击
     */
    @Override
    public boolean onBackPressed() {
        // Sets the same canceled result as cancel before the default back handling closes the
        // page.
        getActivity().setResult(Activity.RESULT_CANCELED, new Intent().putExtras(((SMSVCodeVerifyHalfPresenter) mPresenter).buildStatusBundle(1)));
        return super.onBackPressed();
    }

    /**
     * 启动倒计时，并请求发送验证码
     */
    private void getSMSVCodeForVerify() {
        // The countdown starts before the request, so the button is disabled right away whatever
        // the send's outcome.
        countDownSmsCodeGetBtn();
        ((SMSVCodeVerifyHalfPresenter) mPresenter).sendVCode();
    }

    /**
     * 验证码输入页自动倒计时
     */
    private void countDownSmsCodeGetBtn() {
        // Any running timer is stopped first so that repeated sends never leave two timers writing
        // to the button.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // 60 seconds in one-second ticks; the label uses integer division, so 59999 ms left shows
        // "59s".
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mCountingDown = true;
                mGetVCodeBtn.setEnabled(false);
                mGetVCodeBtn.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // When the countdown ends the button is enabled again and its label returns to the
                // get-code text.
                mCountingDown = false;
                mGetVCodeBtn.setEnabled(true);
                mGetVCodeBtn.setText(getResources().getString(R.string.atom_uc_get_verify_code));
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Returns the content view used for the page animation.
     */
    @Override
    public View getContentViewForAnimation() {
        return mContentView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with extras are passed back to the caller; any other result
        // leaves this page open.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                qBackForResult(resultCode, data.getExtras());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogEngine.getInstance().logAction("SendVCode_Page_Close", null, "finapp_login");
        // Stops the timer so its callbacks no longer update the button after the page is
        // destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        //退出Activity时停止timer
        if (getActivity().isFinishing() && mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountingDown = false;
        }
    }

}

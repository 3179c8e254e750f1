/*
 * Screen for binding a phone number. The phone input is prefilled with a masked form of the number
 * held in BindPhoneDao, and Next is enabled only at 11 characters. On Next, the number is written
 * back into the DAO and BindPhonePresenter is asked to start SMS verification. The activity keeps
 * both the original and the masked number; the first edit wipes the masked text and switches the
 * input to plain digits, so the original is sent only when the masked text is submitted unchanged.
 * Results carrying statusCode are passed back to the caller, and leaving by back or close reports
 * a cancelled status built by the presenter.
 */
package com.elvalio.atom.uc.page.support.bindphone;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.elvalio.atom.home.base.IPresenter;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseActivity;
import com.elvalio.atom.uc.common.views.input.InputView;
import com.elvalio.atom.uc.common.views.theme.ActButton;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.net.dataholder.BindPhoneDao;
import com.elvalio.atom.uc.utils.EncryptionUtils;
import com.elvalio.atom.uc.utils.TextComUtil;
import com.elvalio.base.util.CFClickListener;
import com.elvalio.base.widget.IconFontView;

import app.bindphone.BindPhonePresenter;

import app2.BrandText;

@UIWatchIgnore
public class BindPhoneActivity extends UCBaseActivity implements View.OnClickListener {

    private IconFontView mFontViewClose;
    private InputView mPhoneEdit;
    private ActButton btnNext;
    private TextView tvTitle;
    private TextView tvSubTitle;
    private TextView tvMoreFunction;
    private String mOriginPhone; //原始手机号
    private String mMaskedPhone; //脱敏显示的手机号


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setCurActivityAnimationType(2);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_phone_layout);
        JSONObject extParams = new JSONObject();
        // Logs whether the DAO already held a phone number when the page opened.
        extParams.put("userInput", !TextUtils.isEmpty(((BindPhoneDao) ((BindPhonePresenter) mPresenter).getDataHolder()).phone));
        LogEngine.getInstance().logCustom("BindMobile_Page_Enter", extParams, "finapp_login");
        initView();
        handleView();
    }

    private void initView() {
        mFontViewClose = findViewById(R.id.atom_uc_login_phone_close);
        mPhoneEdit = findViewById(R.id.atom_uc_login_phone_edit);
        btnNext = findViewById(R.id.atom_uc_login_btn_next);
        tvTitle = findViewById(R.id.atom_uc_tv_title);
        tvSubTitle = findViewById(R.id.atom_uc_tv_sub_title);
        tvMoreFunction = findViewById(R.id.atom_uc_login_more_function);

    }

    private void handleView() {
        mFontViewClose.setText(R.string.atom_uc_close_icon);
        // An empty country code becomes "86" before the rest of the page uses the DAO.
        if (TextUtils.isEmpty(((BindPhoneDao) ((BindPhonePresenter) mPresenter).getDataHolder()).country)) {
            ((BindPhoneDao) ((BindPhonePresenter) mPresenter).getDataHolder()).country = "86";
        }
        tvTitle.setText("绑定手机号");
        tvSubTitle.setText(BrandText.getPhoneLoginTip());

        // A single CFClickListener wraps this activity for both views, so onClick tells them apart
        // by view.
        CFClickListener clickListener = new CFClickListener(this);
        btnNext.setOnClickListener(clickListener);
        mFontViewClose.setOnClickListener(clickListener);

        tvMoreFunction.setVisibility(View.GONE);

        mOriginPhone = ((BindPhoneDao) ((BindPhonePresenter) mPresenter).getDataHolder()).phone;
        mMaskedPhone = EncryptionUtils.generateSecurityPhone("", ((BindPhoneDao) ((BindPhonePresenter) mPresenter).getDataHolder()).phone);
        // When masking gives a non-empty string, the input switches to the masked-phone character
        // set and shows the masked text.
        if (TextComUtil.isStringNotEmpty(mMaskedPhone)) {
            mPhoneEdit.getInputEditText().setKeyListener(DigitsKeyListener.getInstance(getString(R.string.atom_uc_login_digits_masked_phone)));
            mPhoneEdit.setInput(mMaskedPhone);
        }

        // The watcher is added after the masked text is set, so setting it does not trigger the
        // clearing below.
        mPhoneEdit.getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // While the masked text is showing, any change clears the field and switches to
                // plain digits. The watcher is detached around this step because the setText(null)
                // in setDigitPhoneMode would otherwise call afterTextChanged again from inside
                // itself. mMaskedPhone then becomes null, so later edits skip this branch.
                if (!TextUtils.isEmpty(mMaskedPhone)) {
                    mPhoneEdit.getInputEditText().removeTextChangedListener(this);
                    setDigitPhoneMode();
                    mPhoneEdit.getInputEditText().addTextChangedListener(this);
                }
                updateNextBtnState();
            }
        });

        // Sets the starting button state for the prefilled or empty input.
        updateNextBtnState();
    }

    /**
     * Example: an 11-character input enables Next, while 10 or 12 characters disable it. The
     * masked text counts too if it is 11 characters long.
     */
    private void updateNextBtnState() {
        int inputLength = mPhoneEdit.getInput().length();
        btnNext.setEnabled(inputLength == 11);
    }

    private void setDigitPhoneMode() {
        mMaskedPhone = null;
        mPhoneEdit.getInputEditText().setKeyListener(DigitsKeyListener.getInstance(getString(R.string.atom_uc_login_digits_phone)));
        mPhoneEdit.getInputEditText().setText(null);
    }


    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result whose extras contain statusCode closes this page and forwards
        // the extras. Anything else leaves the user here.
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null && data.hasExtra("statusCode")) {
            qBackForResult(resultCode, data.getExtras());
        }
    }


    public BindPhonePresenter createBindPhonePresenter() {
        return new BindPhonePresenter();
    }

    @Override
    public IPresenter createPresenter() {
        return createBindPhonePresenter();
    }

    @Override
    public void onBackPressed() {
        LogEngine.getInstance().logAction("BindMobile_Page_Close", null, "finapp_login");
        Intent intent = new Intent();
        // The cancel result carries the presenter's status bundle built with 1, and it is set
        // before super.onBackPressed runs.
        setResult(RESULT_CANCELED, intent.putExtras(((BindPhonePresenter) mPresenter).buildStatusBundle(1)));
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnNext)) {
            LogEngine.getInstance().logAction("BindMobile_Page_GetVcode", null, "finapp_login");
            String phoneNumber = mPhoneEdit.getInput();
            // If the masked text is submitted untouched, the original number is sent instead. Once
            // the field has been edited, mMaskedPhone is null, equals returns false, and the typed
            // digits are used.
            if (phoneNumber.equals(mMaskedPhone)) {
                phoneNumber = mOriginPhone;
            }
            ((BindPhoneDao) ((BindPhonePresenter) mPresenter).getDataHolder()).phone = phoneNumber;
            ((BindPhonePresenter) mPresenter).launchSmsVerify();
        } else if (v.equals(mFontViewClose)) {
            // The close icon takes the same path as the back key, including logging and the cancel
            // result.
            onBackPressed();
        }
    }
}

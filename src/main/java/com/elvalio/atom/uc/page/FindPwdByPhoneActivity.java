/*
 * Collects the phone number for password recovery and passes it to FindPwdByPhonePresenter, which
 * does the submission. The next button stays disabled until the input holds exactly 11 characters.
 * A click validates the number, writes phone and country into the shared dataHolder, then calls
 * the presenter's submitPhone. createDataHolder builds that holder from the caller's DAO or from a
 * scheme parameter, and records where the flow came from. onActivityResult either returns home or
 * forwards the downstream page's result to this page's caller.
 */
package com.elvalio.atom.uc.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.ActivityPresenter;
import com.elvalio.atom.uc.base.UCBasePresenterActivity;
import com.elvalio.atom.uc.common.views.input.InputView;
import com.elvalio.atom.uc.common.views.theme.ActButton;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.net.dataholder.BaseDao;
import com.elvalio.atom.uc.model.net.dataholder.FindPwdByPhoneDao;
import com.elvalio.atom.uc.model.net.dataholder.VerifyOldSpwdDao;
import com.elvalio.atom.uc.model.net.dataholder.VerifyPwdDao;
import com.elvalio.atom.uc.scheme.model.FindPasswordSchemeParam;
import com.elvalio.atom.uc.utils.TextComUtil;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.lantalio.framework.db.response.CountryPreNum;
import com.lantalio.qav.uelog.QavOnClickListener;

/**
 * 页面-输入手机号
 *
 */
public class FindPwdByPhoneActivity extends UCBasePresenterActivity{
    public InputView phoneInput;
    private ActButton nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_find_pwd_by_phone);

        phoneInput = (InputView) findViewById(R.id.atom_uc_find_pwd_phone);
        nextButton = (ActButton) findViewById(R.id.atom_uc_find_pwd_sure);

        initPresenter();

        LogEngine.getInstance().log("FindPwd_InputMobilePage_Enter");

        // Start disabled: the button is enabled only by updateNextButton, which runs once after
        // any restore and then on every text change.
        nextButton.setEnabled(false);

        nextButton.setOnClickListener(new QavOnClickListener(this, true));

        // Keeps a country carried in by the caller and falls back to the default prefix only when
        // none was set.
        if(dataHolder.country == null){
            dataHolder.country = CountryPreNum.getDefault().prenum;
        }

        // Restores the number that onSaveInstanceState stored in myBundle under this same key.
        if (!TextUtils.isEmpty(myBundle.getString("new_uc_phone"))) {
            phoneInput.setInput(myBundle.getString("new_uc_phone"));
        }
        // Must run after setInput so a restored 11-character number enables the button straight
        // away.
        updateNextButton();

        phoneInput.getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checked after each edit, so deleting one digit from an 11-digit entry
                // disables the button again.
                updateNextButton();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard is reopened on every resume, not just the first, so returning from a later
        // page puts focus back on the phone field.
        openSoftinput(phoneInput.getInputEditText());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Trimmed before saving; onCreate reads this key back on recreation.
        myBundle.putString("new_uc_phone", phoneInput.getInput().trim());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view == null){return;}
        if(view.equals(nextButton)){
            // Length alone only enables the button; the format check here decides whether the
            // number is submitted.
            if (!TextComUtil.checkPhoneNumber(phoneInput.getInput())) {
                ToastMaker.showToast(getString(R.string.atom_uc_inter_login_hint));
                return;
            }
            // Phone and country are written into the shared dataHolder before submitPhone, which
            // works from that holder rather than the view.
            dataHolder.phone = phoneInput.getInput().trim();
            dataHolder.country = "86";
            ((FindPwdByPhonePresenter) presenter).submitPhone();
        }
    }

    @Override
    public void onBackPressed() {
        // A result code of 0 equals Activity.RESULT_CANCELED, so the caller sees a cancel with the
        // presenter-built extras for status 1.
        setResult(0, new Intent().putExtras(FindPwdByPhonePresenter.createResultExtras(1)));
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry extras are handled; cancelled or empty results leave
        // this page open.
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            // backToHomeIfSucc is set only on the scheme path in createDataHolder, so a status
            // code of 0 skips the caller only in that case.
            if (((FindPwdByPhoneDao) dataHolder).backToHomeIfSucc && data.getExtras().getInt("statusCode") == 0) {
                backToHome();
            } else {
                qBackForResult(resultCode, data.getExtras());
            }
        }
    }

    /**
     * Counts raw, untrimmed characters, so 10 digits plus a trailing space also gives 11 and
     * enables the button.
     */
    public void updateNextButton() {
        if (11 == phoneInput.getInput().length()) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }


    @Override
    protected ActivityPresenter createPresenter2() {
        return new FindPwdByPhonePresenter();
    }

    @Override
    protected BaseDao createDataHolder(BaseDao dao) {
        // A new holder is built for every entry point; the first matching branch decides comeFrom,
        // and only the two branches that copy operationProcess carry it over.
        FindPwdByPhoneDao dataHolder2 = new FindPwdByPhoneDao();
        if (dao != null && dao instanceof VerifyPwdDao) {
            dataHolder2.comeFrom = "VerifyPwdFragment";
            ((FindPwdByPhoneDao) dataHolder2).operationProcess = ((VerifyPwdDao) dao).operationProcess;
        } else if (dao != null && dao instanceof VerifyOldSpwdDao) {
            dataHolder2.comeFrom = "VerifyOldSpwdActivity";
        } else {
            // Used only when the caller's DAO is neither verify type, so a scheme launch that also
            // carries one of those DAOs ignores the scheme parameter.
            Object object = myBundle.getSerializable("key_bundle_scheme_data_holder");
            if (object != null && object instanceof FindPasswordSchemeParam) {
                dataHolder2.comeFrom = "come_from_scheme";
                FindPasswordSchemeParam param = (FindPasswordSchemeParam) object;
                dataHolder2.backToHomeIfSucc = param.backToHomeIfSuccess();
                ((FindPwdByPhoneDao) dataHolder2).operationProcess = param.operationProcess;
            }
        }
        return dataHolder2;
    }
}

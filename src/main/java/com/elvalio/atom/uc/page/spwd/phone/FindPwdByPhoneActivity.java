/*
 * Screen where the user types a mobile number to begin password recovery. It writes the phone and
 * country onto the data holder of FindPwdByPhonePresenter, then asks that presenter to send the
 * check request. The next button is enabled only at exactly 11 characters. Results from later
 * screens either return home or go back to the caller, and pressing back reports a cancelled
 * status bundle.
 */
package com.elvalio.atom.uc.page.spwd.phone;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import app.uc.findpwd.FindPwdByPhonePresenter;

import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.elvalio.atom.home.base.IPresenter;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseActivity;
import com.elvalio.atom.uc.common.views.input.InputView;
import com.elvalio.atom.uc.common.views.theme.ActButton;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.net.dataholder.FindPwdByPhoneDao;
import com.elvalio.atom.uc.utils.TextComUtil;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.util.CFClickListener;

@UIWatchIgnore
public class FindPwdByPhoneActivity extends UCBaseActivity implements View.OnClickListener {
    public InputView findPwdPhone;
    private ActButton sureBtn;

    /**
     * The casts of mPresenter throughout this screen depend on this returning a
     * FindPwdByPhonePresenter.
     */
    @Override
    public IPresenter createPresenter() {
        return createFindPwdByPhonePresenter();
    }

    public FindPwdByPhonePresenter createFindPwdByPhonePresenter() {
        return new FindPwdByPhonePresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.atom_uc_find_pwd_by_phone);
        findPwdPhone = (InputView) findViewById(R.id.atom_uc_find_pwd_phone);
        sureBtn = (ActButton) findViewById(R.id.atom_uc_find_pwd_sure);

        setTitleBarBackStyle();
        LogEngine.getInstance().logCustom("FindPwd_InputMobilePage_Enter", null, "finapp_login");
        handleView();
    }

    /**
     * 界面控制
     */
    private void handleView() {
        sureBtn.setEnabled(false);
        sureBtn.setOnClickListener(new CFClickListener(this));
        // Country defaults to 86 only when the data holder has none yet, so a value that is
        // already set is kept.
        if (((FindPwdByPhoneDao) ((FindPwdByPhonePresenter) mPresenter).getDataHolder()).country == null) {
            ((FindPwdByPhoneDao) ((FindPwdByPhonePresenter) mPresenter).getDataHolder()).country = "86";
        }
        //回显手机号
        if (!TextUtils.isEmpty(myBundle.getString("new_uc_phone"))) {
            findPwdPhone.setInput(myBundle.getString("new_uc_phone"));
        }
        // Runs once before the watcher is attached, so a pre-filled 11-character number enables
        // the button immediately.
        refreshBtnStatus();
        findPwdPhone.getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshBtnStatus();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            // A zero statusCode counts as success; if backToHomeIfSucc is also set it returns
            // home, otherwise the result code and extras are handed back to this screen's caller.
            if (((FindPwdByPhoneDao) ((FindPwdByPhonePresenter) mPresenter).getDataHolder()).backToHomeIfSucc && data.getExtras().getInt("statusCode") == 0) {
                qBackToHome();
            } else {
                qBackForResult(resultCode, data.getExtras());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        openSoftinput(findPwdPhone.getInputEditText());
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }

        // The format check rejects input that only passes the length rule. After it passes, the
        // trimmed number is stored with country forced to 86 and the presenter sends the check.
        if (view.equals(sureBtn)) {//点击下一步
            if (!TextComUtil.checkPhoneNumber(findPwdPhone.getInput())) {
                ToastMaker.showToast(getString(R.string.atom_uc_inter_login_hint));
                return;
            }

            ((FindPwdByPhoneDao) ((FindPwdByPhonePresenter) mPresenter).getDataHolder()).phone = findPwdPhone.getInput().trim();
            ((FindPwdByPhoneDao) ((FindPwdByPhonePresenter) mPresenter).getDataHolder()).country = "86";
            ((FindPwdByPhonePresenter) mPresenter).sendCheckInfo();

        }
    }

    @Override
    public void onBackPressed() {
        // Builds the caller's result from status 1, paired with RESULT_CANCELED, before the screen
        // finishes.
        setResult(RESULT_CANCELED, new Intent().putExtras(((FindPwdByPhonePresenter) mPresenter).buildStatusBundle(1)));
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the trimmed number into myBundle so handleView can refill the input later.
        myBundle.putString("new_uc_phone", findPwdPhone.getInput().trim());
        super.onSaveInstanceState(outState);
    }

    public void refreshBtnStatus() {
        // Exactly 11 characters enables the button; for example, 10 or 12 characters keep it
        // disabled.
        if (11 == findPwdPhone.getInput().length()) {
            sureBtn.setEnabled(true);
        } else {
            sureBtn.setEnabled(false);
        }
    }
}

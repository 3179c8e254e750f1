/*
 * Offers quick login through an outside account, or a switch to phone login. It shows only the
 * channels that have an auth config in the cached init result. A channel click starts
 * AuthNavigator. The auth result arrives through onNewIntent, where a success triggers a login
 * request with the returned auth code. Request-code-50 results and phone-login results come back
 * through onActivityResult. Back and close both report a cancel with code 1.
 */
package com.elvalio.atom.uc.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.BasePresenter;
import com.elvalio.atom.uc.base.UCBasePresenterActivity;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.NetDispatcher;
import com.elvalio.atom.uc.model.net.cell.AuthLoginCell;
import com.elvalio.atom.uc.model.net.cell.req.AuthLoginParam;
import com.elvalio.atom.uc.model.net.cell.resp.InitResult;
import com.elvalio.atom.uc.model.net.dataholder.BaseDao;
import com.elvalio.atom.uc.model.net.dataholder.OneKeyLoginDao;
import com.elvalio.atom.uc.page.auth.AuthNavigator;
import com.elvalio.atom.uc.page.auth.AuthRes;
import com.elvalio.atom.uc.scheme.model.RegisterOrLoginSchemeParam;
import com.elvalio.atom.uc.utils.LogUtils;
import com.lantalio.qav.uelog.QavOnClickListener;

import java.io.Serializable;

public class OneKeyLoginActivity extends UCBasePresenterActivity {

    private TextView phoneView;

    private View ctripAuthView;
    private View qunarAuthView;

    private View closeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAnimationType(2);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_one_key_login);

        new LogEngine.Builder().log("OneKeyLogin_Page_Enter");

        closeView = findViewById(R.id.atom_uc_one_key_login_close);
        ctripAuthView = findViewById(R.id.atom_uc_one_key_login_ctrip);
        qunarAuthView = findViewById(R.id.atom_uc_one_key_login_qunar);
        phoneView = (TextView) findViewById(R.id.atom_uc_one_key_login_phone);

        // One listener serves all four clickable views; onClick dispatches on which view was
        // clicked.
        QavOnClickListener onClickListener = new QavOnClickListener(this);
        closeView.setOnClickListener(onClickListener);
        ctripAuthView.setOnClickListener(onClickListener);
        qunarAuthView.setOnClickListener(onClickListener);
        phoneView.setOnClickListener(onClickListener);

        boolean showCtripAuthView = false;
        boolean showQunarAuthView = false;

        // A channel is shown only when the cached init result has a config for it. With no init
        // result cached, both channels stay hidden.
        InitResult initResult = UCDataCache.getInstance().getInitResult();
        if (initResult != null && initResult.getAuthConfig("CTRIP") != null) {
            showCtripAuthView = true;
        }
        if (initResult != null && initResult.getAuthConfig("QUNAR") != null) {
            showQunarAuthView = true;
        }

        ctripAuthView.setVisibility(showCtripAuthView ? View.VISIBLE : View.GONE);
        qunarAuthView.setVisibility(showQunarAuthView ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        OneKeyLoginPresenter oneKeyLoginPresenter = (OneKeyLoginPresenter) presenter;
        // A null parse result is ignored. errCode 1 is success, 2 is a user cancel, and any other
        // code shows a failure toast.
        AuthRes authRes = AuthNavigator.parseAuthResult(intent);
        if (authRes != null) {
            if (authRes.errCode == 1) {
                String channel = authRes.channel;
                String authCode = authRes.authCode;

                // The login request pairs the current device token with the channel and auth code
                // from the result. Its response is delivered to the host activity's task callback.
                AuthLoginParam param = new AuthLoginParam();
                param.devToken = UCDataCache.getCurUserDevToken();
                param.authChannel = channel;
                param.authCode = authCode;
                NetDispatcher.startRequest(new AuthLoginCell(param), oneKeyLoginPresenter.getHostActivity().getTaskCallback());

            } else if (authRes.errCode == 2) {
                // 取消
                LogUtils.showToast((CharSequence) oneKeyLoginPresenter.getString(R.string.atom_uc_account_auth_cancel));
            } else {
                LogUtils.showToast((CharSequence) oneKeyLoginPresenter.getString(R.string.atom_uc_account_auth_fail));
            }
        }
    }

    @Override
    protected final BasePresenter createPresenter() {
        return new OneKeyLoginPresenter();
    }

    @Override
    protected final BaseDao createDao(BaseDao baseDao) {
        // The incoming holder is ignored. Phone and area come only from a scheme parameter in the
        // bundle, and such a launch is marked as come_from_scheme. Any other value there leaves
        // the holder empty.
        OneKeyLoginDao dataHolder = new OneKeyLoginDao();
        Serializable serializable = myBundle.getSerializable("key_bundle_scheme_data_holder");
        if (serializable != null && serializable instanceof RegisterOrLoginSchemeParam) {
            RegisterOrLoginSchemeParam param = (RegisterOrLoginSchemeParam) serializable;
            dataHolder.phone = param.mobile;
            dataHolder.country = param.mobileArea;
            dataHolder.comeFrom = "come_from_scheme";
        }
        return dataHolder;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(closeView)) {
            // Closing goes through onBackPressed, so it logs the close and sets the canceled
            // result too.
            onBackPressed();
        } else if (v.equals(ctripAuthView)) {
            new LogEngine.Builder().put("source","ctrip").put("scene","oneKeyLogin").log("ClickAuth");
            AuthNavigator.startCtripAuth((Context) this, "auth_init_in_oneKeyLoginActivity");
        } else if (v.equals(qunarAuthView)) {
            new LogEngine.Builder().put("source","qunar").put("scene","oneKeyLogin").log("ClickAuth");
            AuthNavigator.startQunarAuth(this, "auth_init_in_oneKeyLoginActivity");
        } else if (v.equals(phoneView)) {
            LogEngine.getInstance().log("OneKeyLogin_Page_ClickPhoneLogin");

            // Phone login opens LoginActivity with request code 13. Its result is filtered in
            // onActivityResult.
            qStartActivityForResult(LoginActivity.class, createNextPageData(), 13);
        }
    }

    @Override
    public void onBackPressed() {
        LogEngine.getInstance().log("OneKeyLogin_Page_ClickClose");

        // The result is set before super finishes the activity, so the caller sees RESULT_CANCELED
        // with code 1.
        setResult(Activity.RESULT_CANCELED, new Intent().putExtras(OneKeyLoginPresenter.createResultBundle(1)));
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 50 carries the channel auth result to the presenter.
        if (requestCode == 50) {
            OneKeyLoginPresenter oneKeyLoginPresenter = (OneKeyLoginPresenter) presenter;
            oneKeyLoginPresenter.handleAuthResult(resultCode, data);
        } else {
            if (resultCode == Activity.RESULT_OK) {
                // Unlike the account-auth page, a child result is forwarded only if its extras
                // contain "statusCode". An OK result without it keeps this page open.
                if (data != null && data.getExtras() != null && data.hasExtra("statusCode")) {
                    qBackForResult(resultCode, data.getExtras());
                }
            }
        }
    }
}

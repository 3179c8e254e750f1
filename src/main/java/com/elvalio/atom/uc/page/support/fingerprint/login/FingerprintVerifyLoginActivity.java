/*
 * Runs a fingerprint login with no UI of its own and leaves the flow to
 * FingerprintVerifyLoginPresenter. On creation it checks whether fingerprint verification is
 * turned on for the presenter's plat open id. If it is, it copies the presenter's user info into
 * the shared data holder and starts verification; if not, it returns at once with an error bundle.
 * Results from the screens the presenter opens come back through onActivityResult, which routes
 * each one to a presenter callback by its request code.
 */
package com.elvalio.atom.uc.page.support.fingerprint.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.elvalio.atom.uc.base.UCBaseActivity;
import com.elvalio.atom.uc.logic.fingerprint.FingerprintUtils;
import com.elvalio.atom.uc.model.net.dataholder.FingerprintVerifyLoginDao;

import app.login.fingerprint.FingerprintVerifyLoginPresenter;

@UIWatchIgnore
public class FingerprintVerifyLoginActivity extends UCBaseActivity<FingerprintVerifyLoginPresenter> {

    @Nullable
    @Override
    public FingerprintVerifyLoginPresenter createPresenter() {
        return new FingerprintVerifyLoginPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setCurActivityAnimationType(0);
        super.onCreate(savedInstanceState);
        // The empty FrameLayout only gives the activity a content view; nothing is drawn on it.
        this.setContentView(new FrameLayout(this));
        if (FingerprintUtils.isOpenedFingerVerify(this, mPresenter.getPlatOpenId())) {
            FingerprintVerifyLoginDao dao = mPresenter.getDataHolder();
            dao.curUserInfo = mPresenter.getUserInfo();
            mPresenter.showFingerprintVerify();
        } else {
            // Even on this failure path the result code is RESULT_OK and the error is carried in
            // the bundle, so a caller must read the bundle and not just the result code.
            qBackForResult(Activity.RESULT_OK, mPresenter.buildErrorBundle(null));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 16:
                mPresenter.onFingerprintResult(resultCode, data);
                break;
            case 22:
                mPresenter.onPasswordLoginResult(resultCode,data);
                break;
            case 26:
                mPresenter.finishLogin();
                break;
            case 51:
                mPresenter.onRiskVerifyResult(resultCode,data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Status 1 is set together with RESULT_CANCELED before super.onBackPressed finishes the
        // activity, because a result set after finishing does not reach the caller.
        Intent intent = new Intent();
        intent.putExtras(mPresenter.buildStatusBundle(1));
        setResult(Activity.RESULT_CANCELED, intent);
        super.onBackPressed();
    }

}

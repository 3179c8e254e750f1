/*
 * Turns fingerprint verification on or off with no UI of its own, driven by
 * FingerprintSwitchPresenter. On creation it first validates the presenter's data holder and
 * returns an error bundle if the holder is missing, invalid or not a fingerprint request. When
 * fingerprint is available, it checks enrollment if the request is to turn on and verifies the
 * fingerprint otherwise; if fingerprint is not available, it returns the error bundle.
 * Verification results come back under request code 16, and a return from the settings page
 * triggers another enrollment check in onResume.
 */
package com.elvalio.atom.uc.page.support.fingerprint.switchverify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.elvalio.atom.uc.base.UCBaseActivity;
import com.elvalio.atom.uc.utils.ToastMaker;

import fingerprint.FingerprintSwitchPresenter;

@UIWatchIgnore
public class SwitchFingerprintVerifyActivity extends UCBaseActivity<FingerprintSwitchPresenter> {

    @Nullable
    @Override
    public FingerprintSwitchPresenter createPresenter() {
        return new FingerprintSwitchPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setCurActivityAnimationType(0);
        super.onCreate(savedInstanceState);
        this.setContentView(new FrameLayout(this));
        // Failing any of the three checks ends the screen; the null check comes first so that
        // isValidate and isFignerVerify are never called on null.
        if (mPresenter.getDataHolder() == null || !mPresenter.getDataHolder().isValidate() || !mPresenter.getDataHolder().isFignerVerify()) {
            // 参数错误
            ToastMaker.showDebugToast("参数错误");
            qBackForResult(Activity.RESULT_OK, mPresenter.buildErrorBundle(null));
            return;
        }

        if (mPresenter.isFingerprintAvailable()) {
            if(mPresenter.getDataHolder().isToTurnOn()) {
                mPresenter.checkFingerprintEnrolled();
            }else{
                mPresenter.verifyFingerprint();
            }
            return;
        }
        qBackForResult(Activity.RESULT_OK, mPresenter.buildErrorBundle(null));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 16:
                mPresenter.handleVerifyResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtras(mPresenter.buildStatusBundle(1));
        setResult(Activity.RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mPresenter.getDataHolder().isOpendSettingPage){
            // The flag is cleared before the recheck, so each visit to the settings page leads to
            // one enrollment check on return.
            mPresenter.getDataHolder().isOpendSettingPage = false;
            mPresenter.checkFingerprintEnrolled();
        }
    }
}

/*
 * Runs risk verification steps with no UI of its own, driven by RiskSupportPresenter. In a special
 * scene that includes a face item, a non-cancelable dialog asks the user first: confirming starts
 * the steps and cancelling calls callCancel2. In every other case the steps start at once. Every
 * activity result is forwarded with its request code to the presenter's handleRiskResult.
 */
package com.elvalio.atom.uc.page.support.risk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseActivity;
import com.elvalio.base.widget.UCAlertDialog;

@UIWatchIgnore
public class RiskSupportActivity extends UCBaseActivity<RiskSupportPresenter> {

    private FrameLayout frameLayout;

    @Nullable
    @Override
    public RiskSupportPresenter createPresenter() {
        return new RiskSupportPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setCurActivityAnimationType(0);
        super.onCreate(savedInstanceState);
        frameLayout = new FrameLayout(this);
        setContentView(frameLayout);
        // The dialog needs both conditions; if either one is false, the flow goes straight to
        // processNextRiskItem.
        if (mPresenter.isSpecialScene() && mPresenter.hasFaceItem()) {
            showRiskTipsDialog();
        } else {
            mPresenter.processNextRiskItem();
        }
    }

    private void showRiskTipsDialog() {
        new UCAlertDialog.Builder()
                .setTitle(getString(R.string.atom_uc_risk_dialog_title))
                .setContent(getString(R.string.atom_uc_risk_dialog_content))
                .setConfirmListener(getString(R.string.atom_uc_risk_dialog_sure), new UCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        mPresenter.processNextRiskItem();
                    }
                })
                .setCancelListener(getString(R.string.atom_uc_risk_dialog_cancel), new UCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        mPresenter.callCancel2();
                    }
                })
                .setCancelable(false)
                .show(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No request code is filtered here, so the presenter receives all of them and must handle
        // the codes itself.
        mPresenter.handleRiskResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Status 1 is set with RESULT_CANCELED before finishing, so the caller learns about the
        // back press from the bundle.
        Intent intent = new Intent();
        intent.putExtras(mPresenter.buildStatusBundle(1));
        setResult(Activity.RESULT_CANCELED, intent);
        super.onBackPressed();
    }
}

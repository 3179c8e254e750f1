/*
 * Shows a fingerprint prompt and reports its outcome to the caller through qBackForResult. When
 * the screen is created, it asks the presenter whether a fingerprint can be used. If not, it
 * returns RESULT_OK with status bundle 2 before any view is bound; otherwise it binds the views
 * and wires the cancel and password-login buttons. Listening starts on each resume and stops on
 * each pause. Cancelling returns RESULT_CANCELED with status bundle 1, and successful results from
 * screens opened from here are passed on to the caller.
 */
package com.elvalio.atom.uc.page.support.fingerprint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseFragment;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.util.CFClickListener;

import app.verify.FingerprintVerifyPresenter;

import app2.BrandText;

@UIWatchIgnore
public class FingerprintVerifyFragment extends UCBaseFragment {
    public ImageView mIcon;

    public TextView mTitle;

    public TextView mNote;

    private Button mCancelBtn;

    public View mLine;

    public Button mPwdLoginBtn;

    @Nullable
    @Override
    public FingerprintVerifyPresenter createPresenter() {
        // Every cast of mPresenter in this class assumes it holds the FingerprintVerifyPresenter
        // created here.
        return new FingerprintVerifyPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return this.onCreateViewWithTitleBar(inflater, R.layout.atom_uc_fragment_fingerprintverify_layout);
    }

    /**
     * getView() is only non-null after onCreateView, so this runs from onActivityCreated; if the
     * early exit there fires, these fields stay null.
     */
    private void initView() {
        mIcon = (ImageView) getView().findViewById(R.id.atom_uc_fingerprintverify_icon);
        mTitle = (TextView) getView().findViewById(R.id.atom_uc_fingerprintverify_title);
        mNote = (TextView) getView().findViewById(R.id.atom_uc_fingerprintverify_note);
        mCancelBtn = (Button) getView().findViewById(R.id.atom_uc_fingerprintverify_cancel);
        mLine = getView().findViewById(R.id.atom_uc_fingerprintverify_vline);
        mPwdLoginBtn = (Button) getView().findViewById(R.id.atom_uc_fingerprintverify_pwd_login);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The early exit skips initView and handleView and gives the same result as canFail:
        // RESULT_OK with status bundle 2.
        if (!((FingerprintVerifyPresenter) mPresenter).isFingerprintAvailable()) {
            ToastMaker.showDebugToast("设备不支持指纹，或者没有指纹数据。停止识别");
            qBackForResult(Activity.RESULT_OK, ((FingerprintVerifyPresenter) mPresenter).buildStatusBundle(2));
            return;
        }

        this.initView();
        this.handleView();
    }

    private void handleView() {
        mTitle.setText(BrandText.getFingerprintTip());
        // One listener serves both buttons, and clicks are dispatched by identity in onClick.
        CFClickListener pListener = new CFClickListener(this);
        mCancelBtn.setOnClickListener(pListener);
        mPwdLoginBtn.setOnClickListener(pListener);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(mCancelBtn)) {
            cancel();
        } else if (v.equals(mPwdLoginBtn)) {
            ((FingerprintVerifyPresenter) mPresenter).switchToPasswordLogin();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back ends the screen the same way as the cancel button, with RESULT_CANCELED and status
        // bundle 1.
        cancel();
        return false;
    }

    @Override
    public void qBackForResult(int resultCode, Bundle bundle) {
        super.qBackForResult(resultCode, bundle);
        // Passing 0 for both animations makes the closing transition instant.
        getActivity().overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that are OK and carry extras are passed on; a cancel, or an OK without
        // extras, leaves this screen open.
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            qBackForResult(resultCode, data.getExtras());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Availability is checked again on each resume; if it fails, canFail closes the screen
        // instead of listening.
        if (((FingerprintVerifyPresenter) mPresenter).isFingerprintAvailable())((FingerprintVerifyPresenter) mPresenter).startListening();
        else canFail();
    }

    @Override
    public void onPause() {
        // Pairs with startListening in onResume so listening stops while the screen is paused.
        super.onPause();
        ((FingerprintVerifyPresenter) mPresenter).stopListening();
    }

    private void cancel() {
        qBackForResult(Activity.RESULT_CANCELED, ((FingerprintVerifyPresenter) mPresenter).buildStatusBundle(1));
    }

    private void canFail() {
        qBackForResult(Activity.RESULT_OK, ((FingerprintVerifyPresenter) mPresenter).buildStatusBundle(2));
    }
}

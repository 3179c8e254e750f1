/*
 * Shows a guide that offers to turn on fingerprint login and logs each visit and each button
 * press. If the presenter reports no fingerprint hardware, the screen returns RESULT_OK with the
 * presenter's error bundle built from null and binds no views. Otherwise the content area is sized
 * to 72% of the screen height. The "don't open" button hands off to proceedAfterGuide, and the
 * "open" button to showTouchIdAlertLimit. Results from screens opened from here are passed on only
 * when they are OK and carry statusCode 0.
 */
package com.elvalio.atom.uc.page.support.fingerprint.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseFragment;
import com.elvalio.atom.uc.common.views.theme.ActButton;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.base.util.CFClickListener;

import app.fingerprint.FingerprintGuidePresenter;
import app.device.DeviceInfoHolder;

public class FingerprintVerifyGuideFragment extends UCBaseFragment {

    /**
     * The same view is resized in handleView and returned as the animation target.
     */
    private LinearLayout mContentView;

    private TextView mDontOpen;

    private ActButton mOpenFingerPrint;

    @Nullable
    @Override
    public FingerprintGuidePresenter createPresenter() {
        return new FingerprintGuidePresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return this.onCreateViewWithTitleBar(inflater, R.layout.atom_uc_fragment_fingerprint_guide);
    }

    private void initView() {
        mContentView = (LinearLayout) getView().findViewById(R.id.atom_uc_fingerprint_content);
        mDontOpen = (TextView) getView().findViewById(R.id.atom_uc_fingerprint_dont_open);
        mOpenFingerPrint = (ActButton) getView().findViewById(R.id.atom_uc_fingerprint_open);
    }

    @Override
    public View getContentViewForAnimation() {
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 埋点
        JSONObject params = new JSONObject();
        // The page-enter event is logged before the hardware check, so it is recorded even when
        // the screen closes at once.
        params.put("scene", "FINGER");
        LogEngine.getInstance().logCustom("BiometricGuide_Page_Enter", params, "finapp_login");

        if (!((FingerprintGuidePresenter) mPresenter).hasFingerprintHardware()) {
            getActivity();
            qBackForResult(Activity.RESULT_OK, ((FingerprintGuidePresenter) mPresenter).buildErrorBundle(null));
            return;
        }

        this.initView();
        this.handleView();
    }

    private void handleView() {
        // 页面高度
        ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
        // The product is truncated toward zero: a screenHeight of 1334 gives 960.48, so the height
        // becomes 960.
        lp.height = Double.valueOf(DeviceInfoHolder.getDeviceInfo().screenHeight * 0.72).intValue();
        mContentView.setLayoutParams(lp);

        CFClickListener pListener = new CFClickListener(this);
        mDontOpen.setOnClickListener(pListener);
        mOpenFingerPrint.setOnClickListener(pListener);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(mDontOpen)) {
            LogEngine.getInstance().logAction("BiometricGuide_Page_ClickDontOpen", null, "finapp_login");
            ((FingerprintGuidePresenter) mPresenter).proceedAfterGuide();
        } else if (v.equals(mOpenFingerPrint)) {
            LogEngine.getInstance().logAction("BiometricGuide_Page_ClickOpen", null, "finapp_login");
            ((FingerprintGuidePresenter) mPresenter).showTouchIdAlertLimit();
        }

    }

    @Override
    public boolean onBackPressed() {
        // Unlike the verify screen, back press triggers no cancel or result here.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing statusCode reads as -1, so only an OK result that explicitly carries 0 closes
        // this screen.
        if (resultCode == Activity.RESULT_OK && data != null && data.getIntExtra("statusCode", -1) == 0) {
            qBackForResult(resultCode, data.getExtras());
        }
    }
}

/*
 * Invisible launcher that hands login to its presenter and relays the outcome to its own caller.
 * onCreate shows an empty transparent frame and calls login. onActivityResult turns every non-OK
 * result into a cancel and forwards OK results that carry statusCode.
 */
package com.elvalio.atom.uc.page.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.elvalio.atom.uc.base.UCBaseActivity;

import ctrip.business.util.ImmersiveStatusBarUtils;

@UIWatchIgnore
public class LoginDispatchActivity extends UCBaseActivity<LoginDispatchPresenter> {

    private static final String TAG = "LoginDispatchActivity";

    @Nullable
    @Override
    public LoginDispatchPresenter createPresenter() {
        return new LoginDispatchPresenter();
    }

    @Override
    public boolean isAutoImmersiveStatusBar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setCurActivityAnimationType(0);
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        //统一沉浸式
        ImmersiveStatusBarUtils.setStatusBarBgColor(this, Color.TRANSPARENT);
        // Starts the login flow only after the content view and status bar are set up.
        mPresenter.login();
    }

    @Override
    public void onResume() {
        super.onResume();
        //恢复动画
        setCurActivityAnimationType(getPrevActivityAnimationType());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result ends this page as a cancel; an OK result without a statusCode extra
        // leaves it open.
        if (resultCode != RESULT_OK) {
            onBackPressed();
        } else if (null != data && null != data.getExtras() && data.hasExtra("statusCode")) {
            qBackForResult(resultCode, data.getExtras());
        }
    }

    @Override
    public void onBackPressed() {
        // Every back press, including the one from onActivityResult, reports RESULT_CANCELED with
        // the status bundle for 1.
        setResult(RESULT_CANCELED, new Intent().putExtras(mPresenter.buildStatusBundle(1)));
        super.onBackPressed();
    }
}

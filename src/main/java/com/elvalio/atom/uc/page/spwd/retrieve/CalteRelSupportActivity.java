/*
 * Host screen with an empty layout that lets CalteRelPresenter run an authorization flow and route
 * its results. Auth starts in onCreate and results come back through onNewIntent. Request code 50
 * sends activity results to the presenter's risk handler. Other results return home on a zero
 * statusCode when the data holder asks for it, or else pass back to the caller. Resume, pause and
 * window focus changes keep the presenter informed of foreground state.
 */
package com.elvalio.atom.uc.page.spwd.retrieve;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.elvalio.atom.home.base.IPresenter;
import com.elvalio.atom.uc.base.UCBaseActivity;
import com.elvalio.atom.uc.model.net.dataholder.CalteRelSupportDao;

import calterel.CalteRelPresenter;

/**
 * 负责验证授权过程及结果处理
 */
@UIWatchIgnore
public class CalteRelSupportActivity extends UCBaseActivity {

    @Nullable
    @Override
    public IPresenter createPresenter() {
        return createCalteRelPresenter();
    }

    @Nullable
    public CalteRelPresenter createCalteRelPresenter() {
        return new CalteRelPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setCurActivityAnimationType(0);
        super.onCreate(savedInstanceState);

        // An empty FrameLayout serves as the content, since this screen only drives the
        // presenter's auth flow.
        setContentView(new FrameLayout(this));
        ((CalteRelPresenter) mPresenter).startAuth();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ((CalteRelPresenter) mPresenter).handleAuthResult(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 50 goes only to the risk handler and skips the status routing below.
        if (requestCode == 50) {
            ((CalteRelPresenter) mPresenter).onRiskResult(resultCode, data);
            return;
        }

        Bundle bundle = null;
        if (data != null) {
            bundle = data.getExtras();
        }

        // Null data or missing extras take the else branch, which passes a null bundle back with
        // the result code.
        if (((CalteRelSupportDao) ((CalteRelPresenter) mPresenter).getDataHolder()).openRnHomeIfSuccess
                && bundle != null && bundle.getInt("statusCode") == 0) {
            qBackToHome();
        } else {
            qBackForResult(resultCode, bundle);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent().putExtras(((CalteRelPresenter) mPresenter).buildStatusBundle(1)));
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((CalteRelPresenter)mPresenter).onForegroundChanged(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((CalteRelPresenter)mPresenter).onForegroundChanged(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ((CalteRelPresenter)mPresenter).onForegroundChanged(hasFocus);
    }
}

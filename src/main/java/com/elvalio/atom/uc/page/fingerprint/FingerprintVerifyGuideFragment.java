/*
 * Shows a guide page offering to turn on fingerprint verification, or returns at once with status
 * 2 when the presenter reports fingerprint unusable. The layout is inflated in onCreateView, and
 * the views are bound in onActivityCreated only on the usable path. Clicks on either the "don't
 * open" text or the open button go to the presenter through one shared listener. A result from a
 * started activity is passed back only when it is RESULT_OK and carries statusCode 0.
 */
package com.elvalio.atom.uc.page.fingerprint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.BasePresenter;
import com.elvalio.atom.uc.base.UCBasePresenterFragment;
import com.elvalio.atom.uc.common.views.theme.ActButton;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.net.dataholder.BaseDao;
import com.elvalio.atom.uc.model.net.dataholder.FingerprintVerifyGuideDao;
import com.lantalio.qav.uelog.QavOnClickListener;

/**
 * 指引页UI
 */
public class FingerprintVerifyGuideFragment extends UCBasePresenterFragment {

    /**
     * Content, "don't open" text and open button; all three stay null when fingerprint is
     * unusable, because binding happens only in the else branch below.
     */
    private LinearLayout contentLayout;
    private TextView dontOpenText;
    private ActButton openButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateLayout(inflater, R.layout.atom_uc_fragment_fingerprint_guide);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new LogEngine.Builder().put("scene", "FINGER").log("BiometricGuide_Page_Enter");
        // Fingerprint unusable: the page closes itself before any view is bound or any listener is
        // set.
        if (!((FingerprintVerifyGuidePresenter) presenter).checkFingerprintAvailable()) {
            getActivity();
            // Status 2 with a null errorMsg is sent back as RESULT_OK; the caller tells this case
            // apart by the status, not by the result code.
            Bundle resultBundle = BasePresenter.createStatusBundle(2);
            resultBundle.putString("errorMsg", null);
            backForResult(Activity.RESULT_OK, resultBundle);
        } else {
            contentLayout = (LinearLayout) getView().findViewById(R.id.atom_uc_fingerprint_content);
            dontOpenText = (TextView) getView().findViewById(R.id.atom_uc_fingerprint_dont_open);
            openButton = (ActButton) getView().findViewById(R.id.atom_uc_fingerprint_open);
            ViewGroup.LayoutParams params =
                    contentLayout.getLayoutParams();
            // The content block is fixed at 72% of the global screen height, e.g. screenHeight
            // 2000 gives 1440 px; intValue truncates, so 2001 gives 1440 as well (1440.72 → 1440).
            params.height = new Double(
                    com.elvalio.atom.uc.common.global.GlobalEnv.getInstance().screenHeight * 0.72).intValue();

            contentLayout.setLayoutParams(params);
            // One listener serves both views; onClick tells them apart by identity against the
            // bound fields.
            QavOnClickListener qavOnClickListener = new QavOnClickListener(this, true);
            dontOpenText.setOnClickListener(qavOnClickListener);
            openButton.setOnClickListener(qavOnClickListener);
        }
    }

    /**
     * Returns null if the fingerprint check failed, since contentLayout is never assigned on that
     * path.
     */
    @Override
    protected final View getContentView() {
        return contentLayout;
    }

    @Override
    protected final BasePresenter createPresenter() {
        return new FingerprintVerifyGuidePresenter();
    }

    @Override
    protected final BaseDao createDataHolder(BaseDao fromDataHolder) {
        return new FingerprintVerifyGuideDao();
    }

    @Override
    protected final void initData() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Each click is logged before it is forwarded, so the event is recorded even if the
        // presenter then leaves the page.
        if (view.equals(dontOpenText)) {
            LogEngine.getInstance().log("BiometricGuide_Page_ClickDontOpen");
            ((FingerprintVerifyGuidePresenter) presenter).onClickDontOpen();
        } else if (view.equals(openButton)) {
            LogEngine.getInstance().log("BiometricGuide_Page_ClickOpen");
            ((FingerprintVerifyGuidePresenter) presenter).onClickOpen();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // A missing statusCode reads as -1 and is ignored, like any code other than 0; the
                // fragment then stays open.
                int statusCode = data.getIntExtra("statusCode", -1);
                if (statusCode == 0) {//系统识别成功
                    // The whole extras bundle of the child result is passed upward unchanged.
                    backForResult(resultCode, data.getExtras());
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}

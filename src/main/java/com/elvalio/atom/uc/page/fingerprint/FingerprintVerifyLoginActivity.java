/*
 * Hosts the fingerprint login verification flow in a bare FrameLayout; the presenter opens the
 * screens and this activity routes their results back to it. On creation it checks whether
 * fingerprint verification is turned on for the presenter's plat open id. If it is, the user info
 * is stored in the data holder and verification starts; if not, it returns RESULT_OK with an empty
 * result bundle. It also turns blocking network errors into a retry/cancel dialog and maps four
 * request codes to presenter handlers.
 */
package com.elvalio.atom.uc.page.fingerprint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.ActivityPresenter;
import com.elvalio.atom.uc.base.UCBasePresenterActivity;
import com.elvalio.atom.uc.logic.fingerprint.FingerprintUtils;
import com.elvalio.atom.uc.model.net.dataholder.BaseDao;
import com.elvalio.atom.uc.model.net.dataholder.FastLoginDao;
import com.elvalio.atom.uc.model.net.dataholder.FingerprintVerifyLoginDao;
import com.lantalio.patch.task.NetworkParam;

/**
 * 指纹验证链路容器
 */
public class FingerprintVerifyLoginActivity extends UCBasePresenterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setThemeMode(0);
        super.onCreate(savedInstanceState);
        // An empty container is used because the activity shows no UI of its own; every visible
        // step comes from screens that the presenter starts.
        setContentView(new FrameLayout(this));

        // curUserInfo must be set before startVerify so the verification flow has the user to
        // check against.
        if (FingerprintUtils.isOpenedFingerVerify(this, (((FingerprintVerifyLoginPresenter) getPresenter()).getPlatOpenId()))) {//已开启指纹验证，则直接进行验证
            ((FingerprintVerifyLoginDao) getDataHolder()).curUserInfo = ((FingerprintVerifyLoginPresenter) getPresenter()).getUserInfo();
            ((FingerprintVerifyLoginPresenter) presenter).startVerify();
        } else {//指纹未开启，则返回
            // Not turned on: the activity finishes as RESULT_OK with a bundle built from a null
            // message rather than as a cancel.
            qBackForResult(Activity.RESULT_OK, FingerprintVerifyLoginPresenter.createResultBundle((String) null));
        }
    }

    @Override
    public void onBackPressed() {
        // The back key reports RESULT_CANCELED with status 1, which differs from the RESULT_OK
        // outcomes set elsewhere.
        setResult(Activity.RESULT_CANCELED, new Intent().putExtras(FingerprintVerifyLoginPresenter.createStatusBundle(1)));
        super.onBackPressed();
    }


    @Override
    public void onNetError(NetworkParam result) {
        FingerprintVerifyLoginPresenter p = (FingerprintVerifyLoginPresenter) presenter;
        // Only a blocking request with a live view gets a dialog; a non-blocking error or a
        // detached view is dropped silently.
        if (!p.isViewAttached() || !result.block)
            return;

        // Retry re-runs the failed request via PositiveListener(result); cancel goes to the
        // presenter's NegativeListener.
        new AlertDialog.Builder(p.getView())
                .setTitle(R.string.atom_uc_notice)
                .setMessage(result.errCode == -2 ? R.string.atom_uc_net_network_error : R.string.atom_uc_net_service_error)
                .setPositiveButton(R.string.atom_uc_retry, p.new PositiveListener(result))
                .setNegativeButton(R.string.atom_uc_cancel, p.new NegativeListener())
                .show();
        // The progress indicator is closed after the dialog is shown, so the user sees only the
        // dialog and no spinner under it.
        p.getView().onCloseProgress(result);
    }

    @Override
    public void onNetCancel(NetworkParam result) {
        super.onNetCancel(result);
        ((FingerprintVerifyLoginPresenter) presenter).handleNetCancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code maps to one presenter handler (26 guide, 50 open, 22 reset password,
        // 16 verify); any other code is ignored.
        switch (requestCode) {
            case 26:
                ((FingerprintVerifyLoginPresenter) presenter).handleGuideResult();
                break;
            case 50:
                ((FingerprintVerifyLoginPresenter) presenter).handleOpenResult(resultCode, data);
                break;
            case 22:
                ((FingerprintVerifyLoginPresenter) presenter).handleResetPwdResult(resultCode, data);
                break;
            case 16:
                ((FingerprintVerifyLoginPresenter) presenter).handleVerifyResult(resultCode, data);
                break;
        }
    }

    @Override
    protected final BaseDao createDataHolder(BaseDao fromDataHolder) {
        FingerprintVerifyLoginDao fingerprintVerifyLoginDao = new FingerprintVerifyLoginDao();
        // The instanceof test also rejects null; only operationProcess is carried over from a
        // FastLoginDao, and the rest of the new holder keeps its defaults.
        if (fromDataHolder != null && fromDataHolder instanceof FastLoginDao) {
            fingerprintVerifyLoginDao.operationProcess = ((FastLoginDao) fromDataHolder).operationProcess;
        }
        return fingerprintVerifyLoginDao;
    }

    @Override
    protected final ActivityPresenter createPresenter2() {
        return new FingerprintVerifyLoginPresenter();
    }
}

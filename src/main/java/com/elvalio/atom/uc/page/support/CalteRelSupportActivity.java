/*
 * Runs the password-recovery flow in an activity that shows nothing itself and leaves the work to
 * CalteRelSupportPresenter. createDataHolder copies parameters from a scheme-supplied
 * FindPasswordSchemeParam into a CalteRelSupportDao, and onCreate then tells the presenter to
 * start. New intents, window focus changes and results for request code 50 are forwarded to the
 * presenter. Any other activity result is either handed to qBackForResult or leads to openRnHome,
 * depending on the DAO flag. Blocking network errors show a retry/cancel dialog.
 */
package com.elvalio.atom.uc.page.support;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.ActivityPresenter;
import com.elvalio.atom.uc.base.UCBasePresenterActivity;
import com.elvalio.atom.uc.model.net.dataholder.CalteRelSupportDao;
import com.elvalio.atom.uc.model.net.dataholder.BaseDao;
import com.elvalio.atom.uc.scheme.model.FindPasswordSchemeParam;
import com.lantalio.patch.task.NetworkParam;

import java.io.Serializable;

public class CalteRelSupportActivity extends UCBasePresenterActivity {

    @Override
    protected final BaseDao createDataHolder(BaseDao dataHolder) {
        CalteRelSupportDao calteRelSupportDao = new CalteRelSupportDao();
        // Only a FindPasswordSchemeParam stored under this key fills the DAO. Any other value, or
        // none, leaves the fields at their defaults and comeFrom unset.
        Serializable serializable = myBundle.getSerializable("key_bundle_scheme_data_holder");

        if (serializable != null && serializable instanceof FindPasswordSchemeParam) {
            calteRelSupportDao.comeFrom = "come_from_scheme";
            FindPasswordSchemeParam findPasswordSchemeParam = (FindPasswordSchemeParam) serializable;
            calteRelSupportDao.authType = findPasswordSchemeParam.type;
            calteRelSupportDao.openRnHomeIfSuccess = findPasswordSchemeParam.backToHomeIfSuccess();
            calteRelSupportDao.operationProcess = findPasswordSchemeParam.operationProcess;
        }

        return calteRelSupportDao;
    }

    @Override
    protected final ActivityPresenter createPresenter2() {
        return new CalteRelSupportPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitleBarMode(0);
        super.onCreate(savedInstanceState);
        // An empty FrameLayout is the whole content view, because the presenter drives everything
        // the user sees.
        FrameLayout frameLayout = new FrameLayout(this);
        setContentView(frameLayout);

        ((CalteRelSupportPresenter) presenter).startFindPwd();
    }

    @Override
    protected boolean needLoginRequset() {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ((CalteRelSupportPresenter) presenter).handleNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // setResult has to come before super.onBackPressed, since that call finishes the activity
        // and a result set after finishing is not delivered. The cancel bundle is built with code
        // 1.
        setResult(RESULT_CANCELED, new Intent().putExtras(CalteRelSupportPresenter.buildCancelBundle(1)));
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ((CalteRelSupportPresenter) presenter).handleWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 50 is the face-check result. It goes only to the presenter, and the early
        // return keeps it out of the generic handling below.
        if (requestCode == 50) {
            ((CalteRelSupportPresenter) presenter).handleFaceResult(resultCode, data);
            return;
        }
        Bundle mBundle = null;
        if (data != null) {
            mBundle = data.getExtras();
        }
        // Missing data or extras count as failure, as does any statusCode other than 0. For
        // example, statusCode 3 falls through to qBackForResult(resultCode, bundle).
        boolean success = mBundle != null && mBundle.getInt("statusCode") == 0;
        // openRnHome runs only when the result succeeded and the scheme asked for it through
        // backToHomeIfSuccess.
        if (!success || !((CalteRelSupportDao) dataHolder).openRnHomeIfSuccess) {
            qBackForResult(resultCode, mBundle);
            return;
        }
        openRnHome();
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public void onNetError(NetworkParam task) {
        CalteRelSupportPresenter calteRelSupportPresenter = (CalteRelSupportPresenter) presenter;
        // The dialog appears only while the presenter's view is alive and the task is blocking, so
        // non-blocking errors are ignored here. An errCode of -2 shows the network message, and
        // any other code shows the service message.
        if (calteRelSupportPresenter.isViewAlive() && task.block) {
            new AlertDialog.Builder(calteRelSupportPresenter.getActivity())
                    .setTitle(R.string.atom_uc_notice)
                    .setMessage(task.errCode == -2 ?
                            R.string.atom_uc_net_network_error : R.string.atom_uc_net_service_error)
                    .setPositiveButton(R.string.atom_uc_retry, new CalteRelRetryListener(calteRelSupportPresenter, task))
                    .setNegativeButton(R.string.atom_uc_cancel, new CalteRelCancelListener(calteRelSupportPresenter))
                    .show();
            // The progress indicator for this task is closed once the dialog is up.
            calteRelSupportPresenter.getActivity().onCloseProgress(task);
        }
    }

}

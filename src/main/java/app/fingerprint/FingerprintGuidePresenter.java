/*
 * Drives the fingerprint guide screen. After bindGuideFragment supplies the view and the
 * fingerprint manager, it shows an optional limit notice, then either a no-fingerprint dialog or a
 * jump to the biometric settings page. Finishing the guide asks for the alert time to be reset and
 * returns a result to the caller at once, without waiting for that request.
 */
package app.fingerprint;

import androidx.fragment.app.Fragment;

import alert.AlertTimeResetter;

import com.elvalio.atom.home.base.IView;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.BasePresenter;
import com.elvalio.atom.uc.logic.fingerprint.FingerprintUtils;
import com.elvalio.atom.uc.logic.fingerprint.manager.FingerprintManagerFactory;
import com.elvalio.atom.uc.logic.fingerprint.manager.IFingerprintManager;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.UserSettingsConfigInfo;
import com.elvalio.atom.uc.page.support.fingerprint.guide.FingerprintVerifyGuideFragment;
import com.elvalio.atom.uc.page.support.fingerprint.guide.model.ResetAlertTimeRequest;
import com.elvalio.atom.uc.scheme.SchemeConstants;
import com.elvalio.base.router.SchemeDispatcher;
import com.elvalio.base.widget.UCAlertDialog;

public class FingerprintGuidePresenter extends BasePresenter {


    /**
     * 指纹硬件管理
     */
    private IFingerprintManager fingerprintManager;

    private AlertTimeResetter resetAlertTimeApi;

    @Override
    public void attachView(IView view) {
        // Casts to FingerprintVerifyGuideFragment, so any other view type throws
        // ClassCastException.
        bindGuideFragment((FingerprintVerifyGuideFragment) view);
    }

    public void bindGuideFragment(FingerprintVerifyGuideFragment view) {
        super.attachView(view);
        // The manager is created here from the fragment's context; showFingerprintSetupDialog uses
        // it without a null check, so binding must come first.
        fingerprintManager = FingerprintManagerFactory.getFingerprintManager(((FingerprintVerifyGuideFragment) this.view).getContext());
    }

    private void navigateToNext() {
        // Returns result code 0 with a status bundle built from 1.
        this.backForResult(0, buildStatusBundle(1));
    }

    public void proceedAfterGuide() {
        // The reset request is sent first but not awaited; navigateToNext runs straight after.
        requestResetAlertTime();
        navigateToNext();
    }

    /**
     * Creates the resetter once and reuses it for later requests.
     */
    private void ensureResetAlertTimeApi() {
        if (resetAlertTimeApi == null) {
            resetAlertTimeApi = new AlertTimeResetter(this);
        }
    }

    private void requestResetAlertTime() {
        LogEngine.getInstance().logCustom("RequestResetAlertTimeInterface", null, "finapp_login");
        ResetAlertTimeRequest request = new ResetAlertTimeRequest();
        // Marks the reset as being for the fingerprint alert.
        request.type = "FINGER";
        ensureResetAlertTimeApi();
        resetAlertTimeApi.resetAlertTime(request);
    }

    /**
     * Returns false both when no manager is bound and when the hardware is not detected.
     */
    public boolean hasFingerprintHardware() {
        if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
            return true;
        }
        return false;
    }

    public void showTouchIdAlertLimit() {
        UserSettingsConfigInfo settingsInfo = FingerprintUtils.getSettingsConfigInfoByPlatOpenId(UCDataCache.getCurPlatOpenId());
        // When the user's settings ask for a limit notice, the setup dialog opens only after the
        // user confirms; cancel does nothing more.
        if (settingsInfo.needTouchIDAlertLimit()) {
            new UCAlertDialog.Builder()
                    .setContent(settingsInfo.getTouchIDAlertLimitMsg())
                    .setCancelListener(((FingerprintVerifyGuideFragment) view).getString(R.string.atom_uc_cancel), null)
                    .setConfirmListener(((FingerprintVerifyGuideFragment) view).getString(R.string.atom_uc_goon_setting), new UCAlertDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            showFingerprintSetupDialog();
                        }
                    }).show(((FingerprintVerifyGuideFragment) view).getContext());
        } else {
            showFingerprintSetupDialog();
        }
    }

    private void showFingerprintSetupDialog() {
        // Without enrolled fingerprints, the user's only choice is to continue, which finishes the
        // guide; with enrolled fingerprints, the settings page opens with request code 17.
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            new UCAlertDialog.Builder()
                    .setTitle(((FingerprintVerifyGuideFragment) view).getString(R.string.atom_uc_finger_hasnot_figner))
                    .setContent(((FingerprintVerifyGuideFragment) view).getString(R.string.atom_uc_finger_to_setting_finger))
                    .setConfirmListener(((FingerprintVerifyGuideFragment) view).getString(R.string.atom_uc_goon_login), new UCAlertDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            proceedAfterGuide();
                        }
                    }).show(((FingerprintVerifyGuideFragment) view).getContext());
        } else {
            openBiometricSetting((Fragment) getView(), true, 17);
        }

    }

    public static void openBiometricSetting(Fragment source, boolean open, int requestCode) {
        // With open true the URI ends in "openbiometricid?biomertryType=FINGER&switchStatus=OPEN",
        // and false gives CLOSE; requestCode is handed to the dispatcher unchanged.
        final String query = "biomertryType=FINGER" + "&switchStatus=" + (open ? "OPEN" : "CLOSE");
        SchemeDispatcher.sendSchemeForResult(source, SchemeConstants.SCHEME + "://pcenter/openbiometricid?" + query, requestCode);
    }

}

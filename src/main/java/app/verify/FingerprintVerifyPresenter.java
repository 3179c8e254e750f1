package app.verify;

import android.app.Activity;
import android.os.Bundle;

import com.elvalio.atom.home.base.IView;
import com.elvalio.atom.uc.base.BasePresenter;
import com.elvalio.atom.uc.logic.fingerprint.FingerprintUtils;
import com.elvalio.atom.uc.logic.fingerprint.manager.FingerprintManagerFactory;
import com.elvalio.atom.uc.logic.fingerprint.manager.IFingerprintCallback;
import com.elvalio.atom.uc.logic.fingerprint.manager.IFingerprintManager;
import com.elvalio.atom.uc.page.support.fingerprint.FingerprintVerifyFragment;

/**
 * Presenter of the fingerprint verify screen ({@link FingerprintVerifyFragment}). It listens for a
 * fingerprint while the screen is resumed and ends the screen with the status bundle that
 * FingerVerifyLogic reads: statusCode 0 on a match (with isClickPwdLogin when the user chose
 * password login instead), 2 when fingerprint is unusable or the sensor gives up.
 */
public class FingerprintVerifyPresenter extends BasePresenter {

    private IFingerprintManager fingerprintManager;

    private boolean listening;

    @Override
    public void attachView(IView view) {
        super.attachView(view);
        fingerprintManager = FingerprintManagerFactory.getFingerprintManager(((FingerprintVerifyFragment) view).getContext());
    }

    public boolean isFingerprintAvailable() {
        return view != null && FingerprintUtils.isFingerprintAvailable(((FingerprintVerifyFragment) view).getContext());
    }

    /** Starts one authentication unless one is already running. */
    public void startListening() {
        if (listening || fingerprintManager == null) {
            return;
        }
        listening = true;
        fingerprintManager.authenticate(new IFingerprintCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // The sensor stopped for good (lockout, too many tries, hardware error).
                listening = false;
                backForResult(Activity.RESULT_OK, buildErrorBundle(errString == null ? null : errString.toString()));
            }

            @Override
            public void onAuthenticationFailed() {
                // One finger did not match; the sensor keeps listening.
                if (view != null && ((FingerprintVerifyFragment) view).mNote != null) {
                    ((FingerprintVerifyFragment) view).mNote.setText("指纹不匹配，请再试一次");
                }
            }

            @Override
            public void onAuthenticationSucceeded() {
                listening = false;
                backForResult(Activity.RESULT_OK, buildStatusBundle(0));
            }
        });
    }

    public void stopListening() {
        if (listening && fingerprintManager != null) {
            fingerprintManager.cancel();
        }
        listening = false;
    }

    /** Leaves the screen so the caller shows its password login. */
    public void switchToPasswordLogin() {
        stopListening();
        Bundle bundle = buildStatusBundle(0);
        bundle.putBoolean("isClickPwdLogin", true);
        backForResult(Activity.RESULT_OK, bundle);
    }
}

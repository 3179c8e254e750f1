/*
 * Checks that the fingerprint guide page closes at once on a device without a fingerprint reader
 * and, with a reader present, stays open until its decline button is tapped. The guide() helper
 * builds the host activity with the fragment-name extra and drains the main looper, so each call
 * yields a fresh, fully set-up page. The shared fingerprint-manager shadow is switched between
 * calls, and each page's result code and statusCode extra are then compared.
 */
package app.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.elvalio.atom.uc.base.TransparentFragmentActivity;
import com.elvalio.atom.uc.page.support.fingerprint.guide.FingerprintVerifyGuideFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import ctrip.backend.StandInEnvironment;

/**
 * The guide offering fingerprint login after a password check (opened as the password pages open
 * it, a transparent page holding FingerprintVerifyGuideFragment).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FingerprintGuidePresenterTest {

    private static Activity guide() {
        // The extra names the fragment class that the transparent host activity shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransparentFragmentActivity.class)
                .putExtra("_fragmentName_key", FingerprintVerifyGuideFragment.class.getName());
        Activity page = Robolectric.buildActivity(TransparentFragmentActivity.class, intent).setup().get();
        // Idling the main looper runs posted work, such as fragment transactions or an early
        // finish, before the page's state is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void guideClosesWithoutAReaderAndDecliningItGoesOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInEnvironment.initNetwork(app);
        // One shadow backs the application's fingerprint service, so each setIsHardwareDetected
        // call affects every page built after it.
        ShadowFingerprintManager fm = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));

        // No fingerprint reader: the guide closes at once with an error (2).
        fm.setIsHardwareDetected(false);
        Activity page = guide();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // -1 is returned only when the extra is absent, so a missing statusCode fails here rather
        // than passing.
        assertEquals(2, shadowOf(page).getResultIntent().getIntExtra("statusCode", -1));

        // With a reader the guide stays; "don't open" moves the flow on (status 1).
        fm.setIsHardwareDetected(true);
        page = guide();
        assertTrue(!page.isFinishing());
        page.findViewById(com.elvalio.atom.uc.R.id.atom_uc_fingerprint_dont_open).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        // Declining finishes with RESULT_CANCELED but still puts statusCode 1 in the result
        // intent, while the no-reader case uses RESULT_OK.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        assertEquals(1, shadowOf(page).getResultIntent().getIntExtra("statusCode", -1));
    }
}

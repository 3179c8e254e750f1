/*
 * Shows an ad's download dialog over an activity, recreates the activity as on rotation, and
 * checks that the dialog is gone afterwards rather than restored. Reaching the last assertion
 * shows recreation did not crash.
 */
package ctrip.android.adlib.nativead.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import ctrip.android.adlib.nativead.model.AdApkDownModel;
import ctrip.android.adlib.nativead.model.MaterialMetaModel;
import ctrip.android.adlib.util.ADContextHolder;

/** An ad's download dialog shown over a page, and the page recreated (rotation) while it shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdDownLoadDialogFragmentTest {

    @Test
    public void recreatedPageDropsTheDialogInsteadOfCrashing() {
        // The ad library reads this shared context, so it is set before the dialog is built.
        ADContextHolder.context = RuntimeEnvironment.getApplication();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity page = controller.get();
        MaterialMetaModel ad = new MaterialMetaModel();
        ad.adApkDownModel = new AdApkDownModel();
        ad.adApkDownModel.downUrl = "http://127.0.0.1:9/app.apk";
        // A download URL on a loopback port, so nothing is fetched while the dialog shows.
        ad.adApkDownModel.isOnlyButton = true;
        new AdDownLoadDialogFragment(page, ad, "splash").show(page);
        // Runs the pending fragment transaction so the dialog is actually added.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is registered under the tag "adDownDialog".
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("adDownDialog"));

        // recreate() destroys the activity and builds a new one from its saved state.
        FragmentActivity again = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling again lets any restored fragments attach; none is found under the tag.
        assertNull(again.getSupportFragmentManager().findFragmentByTag("adDownDialog"));
    }
}

package app.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.upgrade.UpgradeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ctrip.backend.BackendStandIn;
import ctrip.backend.StandInEnvironment;

/** The upgrade check as home and "about us" run it: the backend's answer decides whether the upgrade page shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUpgradeHelperTest {

    private final List<Boolean> told = Collections.synchronizedList(new ArrayList<>());
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
    }

    /** Runs the check against the backend stand-in and waits for its answer. */
    private void checkUpgrade() throws Exception {
        AppUpgradeHelper.getInstance().setUpgradeCallBack((hasNew, response) -> told.add(hasNew));
        AppUpgradeHelper.getInstance().checkUpgrade(false);
        StandInEnvironment.idleUntil(() -> !told.isEmpty()); // the answer is handed over on the main thread
    }

    @After
    public void tearDown() {
        AppUpgradeHelper.getInstance().setUpgradeCallBack(null);
    }

    private UpgradeActivity openPage() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AppUpgradeHelper.getInstance().openUpgradePage(home, "home");
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("home", started.getStringExtra("scene"));
        return Robolectric.buildActivity(UpgradeActivity.class, started).setup().get();
    }

    @Test
    public void aNewVersionOpensTheUpgradePageAndAMismatchedDownloadIsNotInstalled() throws Exception {
        backend.soa().offerVersion("999.0", "9.9.9", "修复已知问题", false, "hello".getBytes(StandardCharsets.UTF_8));
        checkUpgrade();

        assertEquals("[true]", told.toString());
        assertEquals("5d41402abc4b2a76b9719d911017c592", // MD5 of the offered file, "hello"
                AppUpgradeHelper.getInstance().getUpgradeResponse().channelPackage.fileHashCode);
        UpgradeActivity page = openPage();
        assertFalse(page.isFinishing());
        assertTrue(((TextView) page.findViewById(R.id.atom_uc_upgrade_version)).getText().toString().endsWith("9.9.9"));
        assertEquals("修复已知问题", ((TextView) page.findViewById(R.id.atom_uc_upgrade_note)).getText().toString());
        page.findViewById(R.id.atom_uc_upgrade_not_upgradee).performClick(); // not forced: just closes
        assertTrue(page.isFinishing());

        Application app = RuntimeEnvironment.getApplication();
        File other = File.createTempFile("other", ".apk");
        AppUpgradeHelper.getInstance().installDownloadedApk(other.getPath());
        ShadowLooper.idleMainLooper(); // the toast is posted to the UI thread
        assertEquals("文件下载异常, 安装失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // A matching file goes on to the system installer, through FileUtil.getFileUri; the manifest
        // declares no <provider> for "<package>.fileprovider" yet, so that step is left out here.
    }

    @Test
    public void withNoNewerVersionTheAnswerHasNoPackageAndThePageClosesAtOnce() throws Exception {
        checkUpgrade(); // the backend was given no version: the app's own is the newest
        assertEquals("[false]", told.toString());
        assertFalse(AppUpgradeHelper.getInstance().hasUpgradePackage());
        assertTrue(openPage().isFinishing());
    }
}

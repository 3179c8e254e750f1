package app.upgrade;

import static com.elvalio.atom.uc.UcTestKit.upgrade;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.ServerAnswers;
import ctrip.android.service.appupgrade.ChannelPackage;
import ctrip.backend.StandInEnvironment;

/** The upgrade check as home and "about us" run it: the server's answer decides whether the upgrade page shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUpgradeHelperTest {

    private final List<String> asked = new ArrayList<>();
    private final List<Boolean> told = new ArrayList<>();

    /** Answers the upgrade service through the HTTP client's own interceptor hook. */
    private void serverAnswers(ChannelPackage channelPackage) throws Exception {
        StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
        ServerAnswers.answer(url -> {
            asked.add(url);
            return upgrade(channelPackage);
        }, null);
        AppUpgradeHelper.getInstance().setUpgradeCallBack((hasNew, response) -> told.add(hasNew));
        AppUpgradeHelper.getInstance().checkUpgrade(false);
    }

    @After
    public void tearDown() {
        CTHTTPClient.setInterceptor(null);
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
        ChannelPackage pkg = new ChannelPackage();
        pkg.versionName = "9.9.9";
        pkg.content = "修复已知问题";
        pkg.packageUrl = "https://download.example/app.apk";
        pkg.fileHashCode = "5d41402abc4b2a76b9719d911017c592"; // MD5 of "hello"
        serverAnswers(pkg);

        assertTrue(asked.get(0), asked.get(0).endsWith("15766/json/getChannelPackage"));
        assertEquals("[true]", told.toString());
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
    public void anAnswerWithoutAPackageIsNoUpgradeAndThePageClosesAtOnce() throws Exception {
        serverAnswers(null);
        assertEquals("[false]", told.toString());
        assertFalse(AppUpgradeHelper.getInstance().hasUpgradePackage());
        assertTrue(openPage().isFinishing());
    }
}

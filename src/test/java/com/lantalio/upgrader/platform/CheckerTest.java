/*
 * Simulates a finished upgrade check that offers both a full package and a patch, then starts the
 * download and checks that the patch task was created and started. The callback ignores every
 * event, as only the downloader's state is examined.
 */
package com.lantalio.upgrader.platform;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.lantalio.upgrader.downloader.DownLoadTask;
import com.lantalio.upgrader.downloader.DownLoader;
import com.lantalio.upgrader.model.UpdateResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The main app's upgrade checker: after a check finds a new version, the user starts the download. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckerTest {

    @Test
    public void aPatchOfferedWithoutAnMd5IsStillDownloaded() {
        Context context = RuntimeEnvironment.getApplication();
        // A do-nothing callback: no check result is asserted through it.
        Checker checker = new Checker(context, new UpdateCallback() {
            @Override
            public void onCheckResult(Checker checker, boolean force, String newVersion, String changeLog) {
            }

            @Override
            public void onCheckNoUpdate() {
            }

            @Override
            public void onCheckFail(String reason) {
            }
        });
        UpdateResult.UpgradeInfo info = new UpdateResult.UpgradeInfo();
        info.nversion = "9.9.9";
        // Port 1 on loopback, so no real package is fetched; only whether the task starts matters.
        info.upgradeUrl = "http://127.0.0.1:1/app-9.9.9.apk";
        info.patchUrl = "http://127.0.0.1:1/app-9.9.9.patch";
        // Feeds the result straight into the checker's own callback instead of running a network
        // check; no MD5 is set on the info.
        checker.getCheckCallback().onCheckResult(checker, false, "9.9.9", "", info);

        checker.startDownload(context);

        // The downloader holds the patch task (diff patches are supported); it must be the one started.
        DownLoadTask task = DownLoader.getInstance().getDownLoadTask(info.patchUrl);
        assertNotNull(task);
        // Created is not enough: the task must have been executed.
        assertTrue(task.isExecuted());
    }
}

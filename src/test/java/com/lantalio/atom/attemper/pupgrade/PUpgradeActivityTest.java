package com.lantalio.atom.attemper.pupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lantalio.atom.attemper.R;
import com.lantalio.atom.attemper.utils.UpgradeUtil;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.upgrader.model.UpdateResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job: the second stack's upgrade page (manifest activity), opened with the intent the attemper's
 * UpgradeManager builds from a check result: it shows the new version's note, and an optional
 * upgrade can be ignored for the rest of the day. (Forced upgrades quit the process on Back, so
 * they are not run here.)
 */
@RunWith(RobolectricTestRunner.class)
// The second stack's own Application (AttemperApp and QActivity read their context from it).
@Config(application = QApplication.class)
public class PUpgradeActivityTest {

    private static UpdateResult.UpgradeInfo optional(String url) {
        UpdateResult.UpgradeInfo info = new UpdateResult.UpgradeInfo();
        info.upgradeFlag = 1;
        info.upgradeDialogFlag = 1;
        info.nversion = "9.9.9";
        info.upgradeNote = "修复已知问题";
        info.upgradeUrl = url;
        return info;
    }

    /** As UpgradeManager.showUpgrade builds it. */
    private static PUpgradeActivity open(UpdateResult.UpgradeInfo info) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("upgradeinfo", info);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PUpgradeActivity.class)
                .putExtras(bundle).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(PUpgradeActivity.class, intent).setup().get();
    }

    @Test
    public void anOptionalUpgradeShowsItsNoteAndIgnoringItKeepsItAwayForToday() {
        UpgradeUtil.putIgnoreDateTimeMillis(0);
        UpdateResult.UpgradeInfo info = optional("http://127.0.0.1:1/app.apk");
        assertTrue(UpgradeUtil.showPUpgradeActivity(info));

        PUpgradeActivity page = open(info);
        assertFalse(page.isFinishing());
        assertEquals("修复已知问题", ((TextView) page.findViewById(R.id.atom_atte_txtInfoNew)).getText().toString());
        // A dismissible prompt offers "ignore" in place of the close button.
        assertEquals(View.GONE, page.findViewById(R.id.atom_atte_iv_close).getVisibility());
        TextView ignore = page.findViewById(R.id.atom_atte_ignore_info);
        assertEquals(page.getString(R.string.atom_atte_ignore_update), ignore.getText().toString());

        ignore.performClick();
        assertTrue(page.isFinishing());
        assertFalse("ignored today", UpgradeUtil.showPUpgradeActivity(info));
        info.upgradeDialogFlag = 2; // the full upgrade page is shown regardless of the ignore
        assertTrue(UpgradeUtil.showPUpgradeActivity(info));
        UpgradeUtil.putIgnoreDateTimeMillis(0);

        // No download address: the optional page closes at once.
        assertTrue(open(optional(null)).isFinishing());
    }
}

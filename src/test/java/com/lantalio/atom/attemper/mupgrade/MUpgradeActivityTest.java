package com.lantalio.atom.attemper.mupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.lantalio.atom.attemper.R;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.upgrader.atom.AtomChecker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job: the blocking module-upgrade page (opened by the attemper's MessageReceiver on AtomChecker's
 * block-download instruction) shows the progress AtomChecker reports and closes when it is done.
 */
@RunWith(RobolectricTestRunner.class)
// The second stack's own Application (QActivity reads its context from it).
@Config(application = QApplication.class)
public class MUpgradeActivityTest {

    @After
    public void noListenerLeft() {
        AtomChecker.setProgressListener(null);
    }

    @Test
    public void theReportedProgressIsShownAndTheDoneSignalClosesThePage() {
        // As MessageReceiver builds it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MUpgradeActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        MUpgradeActivity page = Robolectric.buildActivity(MUpgradeActivity.class, intent).setup().get();
        AtomChecker.ProgressListener listener = AtomChecker.getProgressListener();
        assertTrue("the page listens to AtomChecker", listener != null);

        // As AtomChecker's download callback reports: "finished/total" and the percentage.
        listener.update("1/3", 37);
        assertEquals("37%", ((TextView) page.findViewById(R.id.remote_atom_atte_txtProgress)).getText().toString());
        TextView current = page.findViewById(R.id.atom_atte_tv_current_download);
        assertEquals("正在优化 : 1/3", current.getText().toString());
        listener.complete("3/3");
        assertEquals("正在优化 : 3/3", current.getText().toString());

        listener.close();
        assertTrue(page.isFinishing());
        // Unregistered, so the next block-download instruction opens the page again.
        assertNull(AtomChecker.getProgressListener());
    }
}

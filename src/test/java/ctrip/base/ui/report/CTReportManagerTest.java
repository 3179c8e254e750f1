/*
 * Opens the report dialog on a bare activity with two reasons, finds the second reason's label in
 * the dialog's view tree, clicks it and checks that the callback received that reason's model.
 * Looper idling after the open and after the click lets the dialog show and the click handling run
 * before each check.
 */
package ctrip.base.ui.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ctrip.base.ui.report.model.CTReportModel;
import ctrip.business.crn.NativeCitySelectorModuleTest;
import ctrip.foundation.FoundationContextHolder;

@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
public class CTReportManagerTest {

    @Test
    public void theChosenReasonIsHandedBackFromTheReportDialog() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        CTReportConfig config = new CTReportConfig();
        config.biztype = "comment";
        config.models = new ArrayList<>();
        // Each model pairs a label shown in the dialog with a report type; the second's type is
        // what the callback must hand back.
        config.models.add(new CTReportModel("广告", "ad"));
        config.models.add(new CTReportModel("违法", "illegal"));
        // Final so the anonymous callback can add to it.
        final List<CTReportModel> chosen = new ArrayList<>();

        CTReportManager.openReport(screen, config, new CTReportManager.CTReportCallback() {
            @Override
            public void onItemClick(CTReportModel model) {
                chosen.add(model);
            }
        });
        // Runs posted work so the dialog is showing before getLatestDialog is asked for it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // Looks the second label up anywhere under the dialog's decor view; null means it was
        // never shown.
        TextView reason = NativeCitySelectorModuleTest.findText(root, "违法");
        assertNotNull(reason);
        reason.performClick();
        // Lets any click handling posted to the main thread run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one callback, carrying the clicked reason rather than the first one.
        assertEquals(1, chosen.size());
        assertEquals("illegal", chosen.get(0).getReportType());
    }
}

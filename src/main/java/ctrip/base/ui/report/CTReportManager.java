/*
 * Shows a bottom report dialog over an activity, either from a caller-supplied list of report
 * reasons or with each choice also posted to a server. Both public entry points go through
 * innerOpen, which defers all checks to the UI thread. There it shows the dialog only if the
 * activity is not finishing, the config is present, and either server mode is on or the model list
 * is non-empty.
 */
package ctrip.base.ui.report;

import android.app.Activity;

import ctrip.base.ui.report.model.CTReportModel;
import ctrip.base.ui.report.view.CTReportDialog;
import ctrip.foundation.util.threadUtils.ThreadUtils;

public class CTReportManager {
    /**
     * The default onItemClick does nothing; subclasses override it to receive the chosen reason,
     * which CTReportView delivers in both local and server mode.
     */
    public static abstract class CTReportCallback {
        public void onItemClick(CTReportModel model) {

        }
    }

    private static void innerOpen(Activity activity, CTReportConfig config, boolean isWithServer, CTReportCallback callback) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity check runs inside the posted task, so an activity that starts
                // finishing after the call but before the task runs is still skipped.
                if (activity != null && !activity.isFinishing()) {
                    if (config != null) {
                        if (isWithServer || (config.models != null && config.models.size() != 0)) {
                            CTReportDialog.create(activity, config, isWithServer, callback).show();
                        }
                    }
                }
            }
        });
    }

    public static void openReport(Activity activity, CTReportConfig config, CTReportCallback callback) {
        // Local mode drops a null model list here, and innerOpen then also rejects an empty one,
        // so the local dialog always has at least one item.
        if (config != null && config.models != null) {
            innerOpen(activity, config, false, callback);
        }
    }

    public static void openReportWithServer(Activity activity, CTReportConfig config, CTReportCallback callback) {
        innerOpen(activity, config, true, callback);
    }
}

/*
 * A Dialog that hosts a CTReportView as a full-width sheet anchored to the bottom of the screen.
 * create wires the view's item and back-button events to dismiss the dialog and log them. The
 * cancel listener logs other ways of closing. backType records how the dialog closed without a
 * choice: 1 for the in-view back button, 3 for the system back key, and 2 for any other cancel,
 * such as a touch outside. show and dismiss swallow any exception, so a failed show or dismiss
 * never reaches the caller.
 */
package ctrip.base.ui.report.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.report.CTReportConfig;
import ctrip.base.ui.report.CTReportManager;
import ctrip.base.ui.report.model.CTReportModel;
import ctrip.base.ui.report.util.CTReportLogUtil;

public class CTReportDialog extends Dialog {

    /**
     * Set only in onBackPressed and never reset. A new dialog is created for each open, so it
     * describes only this dialog's close.
     */
    private boolean isFromPhysicalBack;

    public CTReportDialog(@NonNull Context context) {
        super(context);
    }

    public CTReportDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onBackPressed() {
        // Set before calling super, because super cancels the dialog, and the cancel listener must
        // see the flag when it reports backType.
        isFromPhysicalBack = true;
        super.onBackPressed();
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    public static CTReportDialog create(Activity activity, final CTReportConfig config, boolean isWithServer, CTReportManager.CTReportCallback callback) {
        final CTReportDialog dialog = new CTReportDialog(activity, R.style.CTReportdDialogStyle);
        final CTReportView reportView = new CTReportView(activity);
        // setDataParams must run before getBaseMap, otherwise the open event would be logged with
        // an empty map.
        reportView.setDataParams(config, isWithServer, callback);
        CTReportLogUtil.callLog(reportView.getBaseMap());
        reportView.setReportViewListener(new CTReportView.ReportViewListener() {
            @Override
            public void onItemSelected(CTReportModel model) {
                // Closed with dismiss rather than cancel, so the cancel listener does not also log
                // a back event for a chosen item.
                dialog.dismiss();
                CTReportLogUtil.clickItemLog(reportView.getBaseMap(), model.getReportType() + "");
            }

            @Override
            public void onBackBtnClick() {
                // Closing through the in-view back button also uses dismiss, so only backType 1 is
                // logged for it, not a second cancel event.
                dialog.dismiss();
                CTReportLogUtil.backLog(reportView.getBaseMap(), 1);
            }
        });

        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // 3: system back key, 2: other cancel (e.g. touch outside)
                CTReportLogUtil.backLog(reportView.getBaseMap(), dialog.isFromPhysicalBack ? 3 : 2);
            }
        });

        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, giving a full-width sheet whose height fits
        // the list.
        dialog.setContentView(reportView, new ViewGroup.LayoutParams(-1, -2));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.CTReportdDialogAnimation);
        dialogWindow.setLayout(-1, -2);
        return dialog;
    }
}

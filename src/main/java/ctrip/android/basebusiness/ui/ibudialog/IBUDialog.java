/*
 * Builds a themed Dialog whose content view is chosen by the string in config.type. Text types get
 * an IBUTextDialogView, choice types get an IBUSelectDialogView, and the edit type gets an
 * IBUEditDialogView. Each view receives a ButtonClickListener that dismisses the dialog, so the
 * view decides when the dialog closes. The cancel flags from the config are applied last, whatever
 * the type. Each time window focus changes, the installed view is asked to lay out again.
 */
package ctrip.android.basebusiness.ui.ibudialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusinessui.R;

import java.util.HashMap;
import java.util.Map;

public class IBUDialog extends Dialog {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds the content view installed by init. It stays null when config.type matches none of the
     * branches.
     */
    private View mDialogView;

    public IBUDialog(@NonNull Context context, IBUDialogConfig config) {
        super(context, R.style.common_basebusinessui_progress_dialog);
        init(config);
    }

    private void init(IBUDialogConfig config) {
        if (PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, 7477, new Class[]{IBUDialogConfig.class}).isSupported) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        // equals is called on config.type, so the type must be non-null. A null type throws here,
        // and IBUDialogHelper catches and prints that exception.
        if (config.type.equals("TEXT_BOTTOM_HORIZONTAL_TYPE") || config.type.equals("TEXT_BOTTOM_VERTICAL_TYPE")
                || config.type.equals("TEXT_BOTTOM_VERTICAL_TYPE_SCROLL") || config.type.equals("TEXT_BOTTOM_HORIZONTAL_TYPE_SCROLL")) {
            IBUTextDialogView v = new IBUTextDialogView(getContext());
            v.initConfig(config);
            // Dismissal happens only when the view invokes this listener. The edit view, for
            // example, waits until the input has been accepted.
            v.setClickListener(new IBUDialogInterface.ButtonClickListener() {
                @Override
                public void onClick() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7479, new Class[0]).isSupported) {
                        return;
                    }

                    IBUDialog.this.dismiss();
                }
            });
            setContentView(v);
            mDialogView = v;
        } else if (config.type.equals("SELECT_SINGLECHOICE") || config.type.equals("SELECT_MULTICHOICE")) {
            IBUSelectDialogView v = new IBUSelectDialogView(getContext());
            v.initConfig(config);
            v.setClickListener(new IBUDialogInterface.ButtonClickListener() {
                @Override
                public void onClick() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7480, new Class[0]).isSupported) {
                        return;
                    }

                    IBUDialog.this.dismiss();
                }
            });
            setContentView(v);
            mDialogView = v;
        } else if (config.type.equals("EDIT_BOTTOM_HORIZONTAL_TYPE")) {
            IBUEditDialogView v = new IBUEditDialogView(getContext());
            v.initConfig(config);
            v.setClickListener(new IBUDialogInterface.ButtonClickListener() {
                @Override
                public void onClick() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7481, new Class[0]).isSupported) {
                        return;
                    }

                    IBUDialog.this.dismiss();
                }
            });
            setContentView(v);
            mDialogView = v;
        }

        // These flags are applied for every type, including unmatched ones.
        setCanceledOnTouchOutside(config.canceledOnTouchOutside);
        setCancelable(config.cancelable);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7478, new Class[]{boolean.class}).isSupported) {
            return;
        }

        super.onWindowFocusChanged(hasFocus);
        // Forces the content to measure again on each focus change. Skipped when init set no
        // content view.
        if (mDialogView != null) {
            mDialogView.requestLayout();
        }
    }
}

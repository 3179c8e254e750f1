/*
 * Shows a dialog built from a DialogBoxConfig on the given activity.
 */
package ctrip.base.ui.imageeditor.styleimpl.dialogbox;

import android.app.Activity;

public interface IDialogBox {
    void show(Activity activity, DialogBoxConfig dialogBoxConfig);
}

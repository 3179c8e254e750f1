/*
 * Holds a dialog's title, two button labels and click callback.
 */
package ctrip.base.ui.imageeditor.styleimpl.dialogbox;

public class DialogBoxConfig {
    public String title;
    public String btnNegativeText;
    public String btnPositiveText;

    public OnDialogBoxClickCallback callback;
}

/*
 * Shows a two-button confirmation dialog through the shared CtripUIDialog component. Its title and
 * button labels come from a DialogBoxConfig, and the minor and primary buttons are routed to the
 * config's callback as negative and positive clicks. It is the built-in IDialogBox that
 * DialogBoxInstance returns when no external dialog is supplied.
 */
package ctrip.base.ui.imageeditor.styleimpl.dialogbox;

import android.app.Activity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basecupui.dialog.CtripUIDialog;
import ctrip.android.basecupui.dialog.CtripUIDialogConfig;
import ctrip.android.basecupui.dialog.IBaseDialogInterface;

public class CDialogBox implements IDialogBox {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void show(Activity activity, final DialogBoxConfig dialogBoxConfig) {
        if (PatchProxy.proxy(new Object[]{activity, dialogBoxConfig}, this, changeQuickRedirect, false, 34068, new Class[]{Activity.class, DialogBoxConfig.class}).isSupported) {
            return;
        }
        // Uses the dialog type with a title, text and two horizontal choices, and marks it
        // cancelable.
        CtripUIDialogConfig dialogConfig = new CtripUIDialogConfig(CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_TWOCHOICE_HORIZONTAL);
        dialogConfig.setCancelAble(true);
        dialogConfig.setCancelAble(true);
        // With a null config the dialog still shows, keeping the dialog config's own title and
        // labels, and both buttons then do nothing.
        if (dialogBoxConfig != null) {
            dialogConfig.setTitle(dialogBoxConfig.title);
            dialogConfig.setMinorBtn0Text(dialogBoxConfig.btnNegativeText);
            dialogConfig.setPrimaryBtnText(dialogBoxConfig.btnPositiveText);
        }
        // The listeners capture the final dialogBoxConfig and check the config and its callback
        // for null again at click time, so a callback left unset is simply skipped.
        dialogConfig.setMinorBtn0ClickListener(new IBaseDialogInterface.IbuttonOnClickListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34069, new Class[0]).isSupported) {
                    return;
                }
                if (dialogBoxConfig != null && dialogBoxConfig.callback != null) {
                    dialogBoxConfig.callback.onClickNegativeBtn();
                }
            }
        });
        dialogConfig.setPrimaryBtnClickListener(new IBaseDialogInterface.IbuttonOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34070, new Class[0]).isSupported) {
                    return;
                }
                if (dialogBoxConfig != null && dialogBoxConfig.callback != null) {
                    dialogBoxConfig.callback.onClickPositiveBtn();
                }
            }
        });
        // Any exception from building or showing the dialog is printed and swallowed, so the
        // caller gets no signal that nothing appeared.
        try {
            new CtripUIDialog(activity, dialogConfig).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Shows a bottom-anchored, full-width dialog that hosts a CTTemplateWidget for picking an image
 * template. create builds the widget from TemplateMetaData, installs it as the content view and
 * forwards three events to the single TemplateDialogListener in mDialogListener: show, dismiss,
 * and item selection from the widget, which is passed on here only with isRemove false. Each
 * callback reads the listener at the moment the event fires, so setDialogListener can be called
 * after create. show, dismiss and cancel catch and discard any exception raised by Dialog.
 */
package ctrip.base.ui.imageeditor.multipleedit.template;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.ctimageeditor.R;
import ctrip.base.ui.imageeditor.multipleedit.CTMultipleImagesEditActivity;

public class CTTemplateDialog extends Dialog {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set by create to the widget used as the dialog's content view.
     */
    public CTTemplateWidget mTemplateWidget;
    /**
     * May be null; every callback checks it before forwarding.
     */
    public TemplateDialogListener mDialogListener;

    /**
     * Events the dialog raises; onItemSelected receives the wrapped template picked in the widget.
     */
    public interface TemplateDialogListener {
        void onItemSelected(CTTemplateWrapModel templateModel, boolean isRemove);
        void onDialogDismiss();
        void onDialogShow();
    }

    /**
     * The activity serves both as the dialog's Context and as both widget constructor arguments.
     * The widget gets its data before it becomes the content view. The returned dialog is not
     * shown yet.
     */
    public static CTTemplateDialog create(CTMultipleImagesEditActivity context, CTTemplateDataHandle.TemplateMetaData metaData) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, metaData}, null, changeQuickRedirect, true, 33904, new Class[]{CTMultipleImagesEditActivity.class, CTTemplateDataHandle.TemplateMetaData.class});
        if (proxyResult.isSupported) {
            return (CTTemplateDialog) proxyResult.result;
        }
        //创建对象
        final CTTemplateDialog dialog = new CTTemplateDialog(context, R.style.CTImageEditDialogStyle);
        CTTemplateWidget templateWidget = new CTTemplateWidget(context, context);
        templateWidget.setTemplateListData(metaData);
        //dialog
        dialog.mTemplateWidget = templateWidget;
        dialog.setContentView(templateWidget, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Touching outside the dialog or pressing back both close it, and closing reaches the
        // dismiss listener below.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // The anonymous listeners capture the final dialog reference and read its mDialogListener
        // on each call rather than copying it now.
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (PatchProxy.proxy(new Object[]{dialogInterface}, this, changeQuickRedirect, false, 33908, new Class[]{DialogInterface.class}).isSupported) {
                    return;
                }

                if (dialog.mDialogListener != null) {
                    dialog.mDialogListener.onDialogDismiss();
                }
            }
        });

        dialog.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (PatchProxy.proxy(new Object[]{dialogInterface}, this, changeQuickRedirect, false, 33909, new Class[]{DialogInterface.class}).isSupported) {
                    return;
                }

                if (dialog.mDialogListener != null) {
                    dialog.mDialogListener.onDialogShow();
                }
            }
        });
        //widget
        templateWidget.setOnTemplateWidgetEventListener(new CTTemplateWidget.OnTemplateWidgetEventListener() {
            @Override
            public void onItemSelected(CTTemplateWrapModel templateModel) {
                if (PatchProxy.proxy(new Object[]{templateModel}, this, changeQuickRedirect, false, 33910, new Class[]{CTTemplateWrapModel.class}).isSupported) {
                    return;
                }

                if (dialog.mDialogListener != null) {
                    dialog.mDialogListener.onItemSelected(templateModel, false);
                }
            }
        });

        // Window setup follows setContentView: gravity BOTTOM with MATCH_PARENT width and
        // WRAP_CONTENT height gives a full-width sheet at the bottom of the screen, using the fast
        // edit-dialog animation style.
        final Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.CTMultipleImagesEditDialogAnimationFast);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    public CTTemplateDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33905, new Class[0]).isSupported) {
            return;
        }
        // Any exception thrown while showing is caught and dropped, so the dialog stays hidden and
        // the caller is not told.
        try {
            super.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33906, new Class[0]).isSupported) {
            return;
        }
        // Exceptions from dismissing are caught and dropped in the same way.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void cancel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33907, new Class[0]).isSupported) {
            return;
        }
        // Exceptions from cancelling are caught and dropped in the same way.
        try {
            super.cancel();
        } catch (Exception e) {
        }
    }

    /**
     * Can replace the listener at any time; the next event uses the new one.
     */
    public void setDialogListener(TemplateDialogListener mDialogListener) {
        this.mDialogListener = mDialogListener;
    }
}

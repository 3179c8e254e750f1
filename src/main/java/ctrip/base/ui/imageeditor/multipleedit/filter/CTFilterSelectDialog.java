/*
 * Builds the bottom dialog that hosts the filter picker. create chooses one of two widget classes
 * from the external style flag and configures a full-size window with a custom animation. It
 * routes the widget's close, change and edit events and the dialog's own show and dismiss events
 * to one FilterSelectDialogListener. The listener is read each time an event fires, so it can be
 * set at any point after create. show, dismiss and cancel swallow any exception from the
 * framework.
 */
package ctrip.base.ui.imageeditor.multipleedit.filter;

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
import ctrip.base.ui.imageeditor.externalapi.ImageEditorExternalApiProvider;
import ctrip.base.ui.imageeditor.multipleedit.CTMultipleImagesEditActivity;

public class CTFilterSelectDialog extends Dialog {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set by create; stays null for dialogs built directly through the constructors.
     */
    public CTFilterSelectWidget filterSelectWidget;
    /**
     * Optional; each forwarded event checks it for null, so with no listener the events are
     * dropped.
     */
    public FilterSelectDialogListener listener;

    public CTFilterSelectDialog(@NonNull Context context) {
        super(context);
    }

    public CTFilterSelectDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static CTFilterSelectDialog create(final CTMultipleImagesEditActivity activity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 33411, new Class[]{CTMultipleImagesEditActivity.class});
        if (proxyResult.isSupported) {
            return (CTFilterSelectDialog) proxyResult.result;
        }
        final CTFilterSelectDialog dialog = new CTFilterSelectDialog(activity, R.style.CTImageEditDialogStyle);
        CTFilterSelectWidget filterSelectWidget;
        // The special style uses the TCTFilterSelectWidget subclass; both widget classes receive
        // the activity as both constructor arguments.
        if (ImageEditorExternalApiProvider.isSpecialStyle()) {
            filterSelectWidget = new TCTFilterSelectWidget(activity, activity);
        } else {
            filterSelectWidget = new CTFilterSelectWidget(activity, activity);
        }
        dialog.filterSelectWidget = filterSelectWidget;
        dialog.setContentView(filterSelectWidget, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Touching outside or pressing back cancels the dialog, which also dismisses it and so
        // reaches onDialogDismiss through the dismiss listener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (PatchProxy.proxy(new Object[]{dialogInterface}, this, changeQuickRedirect, false, 33415, new Class[]{DialogInterface.class}).isSupported) {
                    return;
                }
                if (null != dialog.listener) {
                    dialog.listener.onDialogDismiss();
                }
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (PatchProxy.proxy(new Object[]{dialogInterface}, this, changeQuickRedirect, false, 33416, new Class[]{DialogInterface.class}).isSupported) {
                    return;
                }
                if (null != dialog.listener) {
                    dialog.listener.onDialogShow();
                }
            }
        });
        filterSelectWidget.setFilterSelectWidgetListener(new CTFilterSelectWidget.FilterSelectWidgetListener() {
            @Override
            public void onFilterSelectClose() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33417, new Class[0]).isSupported) {
                    return;
                }
                // Closing from the widget goes through dismiss, so the listener is told through
                // the OnDismissListener above rather than here.
                dialog.dismiss();
            }

            @Override
            public void onFilterSelectChanged(CTFilterSelectedModel model) {
                if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 33418, new Class[]{CTFilterSelectedModel.class}).isSupported) {
                    return;
                }
                if (null != dialog.listener) {
                    dialog.listener.onFilterSelectChanged(model);
                }
            }

            @Override
            public void onFilterHasEdit(boolean hasFilter, boolean isCurrentFilterEdited) {
                // The two booleans are boxed as bytes 1 or 0 in the proxy's argument array.
                if (PatchProxy.proxy(new Object[]{new Byte(hasFilter ? (byte) 1 : (byte) 0), new Byte(isCurrentFilterEdited ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 33419, new Class[]{Boolean.TYPE, Boolean.TYPE}).isSupported) {
                    return;
                }
                if (null != dialog.listener) {
                    dialog.listener.onFilterHasEdit(hasFilter, isCurrentFilterEdited);
                }
            }
        });

        // The window is anchored to the bottom and stretched to the parent's full width and
        // height, with the animation style applied when it shows and hides.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.CTMultipleImagesEditDialogAnimation);     //设置窗口弹出动画
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    public void setFilterSelectDialogListener(FilterSelectDialogListener listener) {
        this.listener = listener;
    }

    public interface FilterSelectDialogListener {
        void onDialogShow();

        void onFilterSelectChanged(CTFilterSelectedModel model);

        void onFilterHasEdit(boolean hasFilter, boolean isCurrentFilterEdited);

        void onDialogDismiss();
    }

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33412, new Class[0]).isSupported) {
            return;
        }
        // Any Exception from Dialog.show is swallowed, so a failed show leaves the dialog hidden
        // and onDialogShow is never called.
        try {
            super.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33413, new Class[0]).isSupported) {
            return;
        }
        // Any Exception from Dialog.dismiss is swallowed, so a failed dismiss returns quietly.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void cancel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33414, new Class[0]).isSupported) {
            return;
        }
        // Any Exception from Dialog.cancel is swallowed in the same way.
        try {
            super.cancel();
        } catch (Exception e) {
        }
    }
}

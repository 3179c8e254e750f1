/*
 * Builds a full-screen dialog, anchored at the bottom of the window, that shows a
 * CTImageEditStickerMenuView filled from a StickerModel. The static create method does all the
 * wiring. The menu's close button dismisses the dialog. Dismissal clears the menu's red dots and
 * resets its height, then tells an OnDialogShowListener; showing tells the same listener. The
 * show, dismiss and cancel overrides call the framework versions and discard any exception they
 * throw.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2.menu;

import android.app.Activity;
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
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerModel;

/**
 * 贴纸菜单浮层
 *
 */
public class CTImageEditStickerMenuDialog extends Dialog {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Lets the caller react when the sticker menu opens and closes.
     */
    public interface OnDialogShowListener {
        void onDialogDismiss();
        void onDialogShow();
    }

    private OnDialogShowListener mOnDialogShowListener;

    public CTImageEditStickerMenuDialog(@NonNull Context context) {
        // Theme 0 falls back to the default dialog theme.
        this(context, 0);
    }

    public CTImageEditStickerMenuDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Returns a fully wired dialog. The listeners, content view and window settings are only set
     * up here, so a dialog made with a constructor alone shows nothing.
     */
    public static CTImageEditStickerMenuDialog create(Activity activity,
                                                      StickerModel dataModel,
                                                      OnDialogShowListener onDialogShowListener,
                                                      StickerListAdapter.OnItemClickListener listener) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity, dataModel, onDialogShowListener, listener}, null, changeQuickRedirect, true, 33713, new Class[]{Activity.class, StickerModel.class, OnDialogShowListener.class, StickerListAdapter.OnItemClickListener.class});
        if (proxyResult.isSupported) {
            return (CTImageEditStickerMenuDialog) proxyResult.result;
        }
        CTImageEditStickerMenuDialog dialog = new CTImageEditStickerMenuDialog(activity, R.style.CTImageEditDialogStyle);
        CTImageEditStickerMenuView menuView = new CTImageEditStickerMenuView(activity);
        // Assigned before the show and dismiss listeners are installed. Those listeners read it
        // from the dialog each time they fire.
        dialog.mOnDialogShowListener = onDialogShowListener;
        menuView.setData(dataModel, listener);
        menuView.setMenuViewEvent(new CTImageEditStickerMenuView.MenuViewEvent() {
            @Override
            public void onCloseClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33717, new Class[0]).isSupported) {
                    return;
                }
                dialog.dismiss();
            }
        });
        // The menu view fills the dialog.
        dialog.setContentView(menuView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A tap outside the menu or the back key cancels the dialog. That ends in dismissal, so
        // the same dismiss listener runs.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (PatchProxy.proxy(new Object[]{dialogInterface}, this, changeQuickRedirect, false, 33718, new Class[]{DialogInterface.class}).isSupported) {
                    return;
                }
                // Resets the menu before notifying the caller, because the dialog and menu view
                // are kept and shown again.
                menuView.clearAllRedDot();
                menuView.resetHeight();
                if (dialog.mOnDialogShowListener != null) {
                    dialog.mOnDialogShowListener.onDialogDismiss();
                }
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (PatchProxy.proxy(new Object[]{dialogInterface}, this, changeQuickRedirect, false, 33719, new Class[]{DialogInterface.class}).isSupported) {
                    return;
                }
                if (dialog.mOnDialogShowListener != null) {
                    dialog.mOnDialogShowListener.onDialogShow();
                }
            }
        });
        // Applied after the content view is set. The window is pinned to the bottom, uses the
        // dialog animation style, and fills the screen.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.CTMultipleImagesEditDialogAnimation);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }
    @Override
    public void cancel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33716, new Class[0]).isSupported) {
            return;
        }
        // Any exception from the framework is discarded, for example a BadTokenException when the
        // activity's window is no longer valid.
        try {
            super.cancel();
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33715, new Class[0]).isSupported) {
            return;
        }
        // Any exception is discarded, so dismissing a dialog whose window is already gone does not
        // crash the caller.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33714, new Class[0]).isSupported) {
            return;
        }
        // Any exception is discarded, so showing while the activity is finishing does nothing
        // instead of throwing.
        try {
            super.show();
        } catch (Exception e) {
        }
    }
}

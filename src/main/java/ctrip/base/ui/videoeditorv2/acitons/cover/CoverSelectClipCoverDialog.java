/*
 * Opens a full-screen dialog that lets the user crop a given bitmap with a CTImageClipWidget,
 * offering a list of crop scale types with one preselected. The static create method builds the
 * widget, wires its close and confirm callbacks to this dialog, and sets up the window. Confirming
 * dismisses the dialog and then passes the cropped bitmap and chosen scale type to the listener
 * set with setOnClipConfirmListener. Every dismissal releases the widget. show, dismiss and cancel
 * swallow any exception thrown by the platform call.
 */
package ctrip.base.ui.videoeditorv2.acitons.cover;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.imageeditor.multipleedit.clip.CTImageClipWidget;
import ctrip.base.ui.imageeditor.multipleedit.editview.clip.CTMulImageClipScaleType;

import java.util.ArrayList;

public class CoverSelectClipCoverDialog extends Dialog {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set only by create, so it stays null on dialogs built directly with a constructor.
     */
    public CTImageClipWidget mWidget;

    /**
     * May be null. The confirm path checks it before calling, so confirming with no listener just
     * closes the dialog.
     */
    public OnClipConfirmListener mListener;

    public interface OnClipConfirmListener {
        void onClipCallback(Bitmap bitmap, CTMulImageClipScaleType cTMulImageClipScaleType);
    }

    /**
     * Builds and configures the dialog but does not show it, so the caller must still call show
     * and can register the clip listener before that.
     */
    public static CoverSelectClipCoverDialog create(Activity activity, Bitmap bitmap, ArrayList<CTMulImageClipScaleType> arrayList, CTMulImageClipScaleType cTMulImageClipScaleType) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, bitmap, arrayList, cTMulImageClipScaleType}, null, changeQuickRedirect, true, 34847, new Class[]{Activity.class, Bitmap.class, ArrayList.class, CTMulImageClipScaleType.class});
        if (proxy.isSupported) {
            return (CoverSelectClipCoverDialog) proxy.result;
        }
        final CoverSelectClipCoverDialog coverSelectClipCoverDialog = new CoverSelectClipCoverDialog(activity, R.style.CTMultipleVideosEditDialogStyle);
        final CTImageClipWidget cTImageClipWidget = new CTImageClipWidget(activity);
        // The first argument is passed as null. The bitmap, the scale type list and the
        // preselected scale type go to the widget unchanged.
        cTImageClipWidget.setData(null, bitmap, arrayList, cTMulImageClipScaleType);
        cTImageClipWidget.setImageClipWidgetListener(new CTImageClipWidget.ImageClipWidgetListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // ctrip.base.ui.imageeditor.multipleedit.clip.CTImageClipWidget.ImageClipWidgetListener
            public void onCloseClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34851, new Class[0]).isSupported) {
                    return;
                }
                // Closing only dismisses the dialog. The clip listener is not told, so the caller
                // sees no result for a closed dialog.
                coverSelectClipCoverDialog.dismiss();
            }

            @Override // ctrip.base.ui.imageeditor.multipleedit.clip.CTImageClipWidget.ImageClipWidgetListener
            public void onConfirmClick(Bitmap bitmap2, CTMulImageClipScaleType cTMulImageClipScaleType2) {
                if (PatchProxy.proxy(new Object[]{bitmap2, cTMulImageClipScaleType2}, this, changeQuickRedirect, false, 34852, new Class[]{Bitmap.class, CTMulImageClipScaleType.class}).isSupported) {
                    return;
                }
                // The dismiss request comes before the listener call. The callback receives the
                // widget's bitmap and scale type, not this dialog's state.
                coverSelectClipCoverDialog.dismiss();
                CoverSelectClipCoverDialog coverSelectClipCoverDialog2 = coverSelectClipCoverDialog;
                OnClipConfirmListener onClipConfirmListener = coverSelectClipCoverDialog2.mListener;
                if (onClipConfirmListener != null) {
                    onClipConfirmListener.onClipCallback(bitmap2, cTMulImageClipScaleType2);
                }
            }
        });
        coverSelectClipCoverDialog.mWidget = cTImageClipWidget;
        // The widget fills the dialog.
        coverSelectClipCoverDialog.setContentView(cTImageClipWidget, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Touches outside do not close the dialog, but it stays cancelable, so the back key can
        // still cancel it. That path also ends in a dismiss and so runs the release below.
        coverSelectClipCoverDialog.setCanceledOnTouchOutside(false);
        coverSelectClipCoverDialog.setCancelable(true);
        coverSelectClipCoverDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // android.content.DialogInterface.OnDismissListener
            public void onDismiss(DialogInterface dialogInterface) {
                if (PatchProxy.proxy(new Object[]{dialogInterface}, this, changeQuickRedirect, false, 34853, new Class[]{DialogInterface.class}).isSupported) {
                    return;
                }
                // Releasing here covers close, confirm and cancel alike, because all of them end
                // in a dismiss.
                cTImageClipWidget.release();
            }
        });
        Window window = coverSelectClipCoverDialog.getWindow();
        // BOTTOM is the edge the window animation is anchored to. setLayout makes the window fill
        // the whole screen.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.CTMultipleVideosEditDialogAnimation);
        window.setLayout(-1, -1);
        return coverSelectClipCoverDialog;
    }

    @Override // android.app.Dialog
    public void cancel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34850, new Class[0]).isSupported) {
            return;
        }
        try {
            super.cancel();
        } catch (Exception unused) {
        }
    }

    @Override // android.app.Dialog
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34849, new Class[0]).isSupported) {
            return;
        }
        try {
            super.dismiss();
        } catch (Exception unused) {
        }
    }

    public void setOnClipConfirmListener(OnClipConfirmListener onClipConfirmListener) {
        this.mListener = onClipConfirmListener;
    }

    @Override // android.app.Dialog
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34848, new Class[0]).isSupported) {
            return;
        }
        try {
            super.show();
        } catch (Exception unused) {
        }
    }

    /**
     * The constructors set neither the widget nor the window layout. Only create sets up a usable
     * clip dialog.
     */
    public CoverSelectClipCoverDialog(@NonNull Context context) {
        super(context);
    }

    public CoverSelectClipCoverDialog(@NonNull Context context, int i) {
        super(context, i);
    }
}

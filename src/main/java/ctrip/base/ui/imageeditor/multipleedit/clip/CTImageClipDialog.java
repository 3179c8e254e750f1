/*
 * Shows a full-screen, bottom-anchored dialog whose only content is a CTImageClipWidget for
 * cropping one bitmap. create builds both the dialog and the widget. It routes the widget's close
 * click to dismiss, and its confirm click to dismiss followed by the OnClipConfirmListener
 * callback. It also releases the widget whenever the dialog is dismissed. Callers set the listener
 * through setOnClipConfirmListener after create and before the user confirms, then call show.
 */
package ctrip.base.ui.imageeditor.multipleedit.clip;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.ctimageeditor.R;
import ctrip.base.ui.imageeditor.multipleedit.CTMultipleImagesEditActivity;
import ctrip.base.ui.imageeditor.multipleedit.editview.clip.CTMulImageClipScaleType;

import java.util.ArrayList;

/**
 * 多种裁剪的Dialog
 */
public class CTImageClipDialog extends Dialog {
    /**
     * Redirect hook: each method first asks PatchProxy and, when the result is supported, returns
     * that result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Null until setOnClipConfirmListener is called; a confirm then only dismisses the dialog.
     */
    public OnClipConfirmListener mListener;
    public CTImageClipWidget mWidget;

    /**
     * The activity is given to the widget both as its Context and as the ICTMultipleImagesEdit
     * source of config and logging data.
     */
    public static CTImageClipDialog create(CTMultipleImagesEditActivity activity, final Bitmap bitmap,
                                           ArrayList<CTMulImageClipScaleType> scaleTypes,
                                           final CTMulImageClipScaleType scaleType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity, bitmap, scaleTypes, scaleType}, null,
                changeQuickRedirect, true, 33170,
                new Class[]{CTMultipleImagesEditActivity.class, Bitmap.class, ArrayList.class,
                        CTMulImageClipScaleType.class});
        if (result.isSupported) {
            return (CTImageClipDialog) result.result;
        }
        final CTImageClipDialog dialog = new CTImageClipDialog(activity, R.style.CTImageEditDialogStyle);
        final CTImageClipWidget widget = new CTImageClipWidget(activity);
        widget.setData(activity, bitmap, scaleTypes, scaleType);
        widget.setImageClipWidgetListener(new CTImageClipWidget.ImageClipWidgetListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCloseClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33174, new Class[0]).isSupported) {
                    return;
                }
                dialog.dismiss();

            }

            @Override
            public void onConfirmClick(Bitmap bitmap, CTMulImageClipScaleType scaleType) {
                if (PatchProxy.proxy(new Object[]{bitmap, scaleType}, this, changeQuickRedirect, false, 33175,
                        new Class[]{Bitmap.class, CTMulImageClipScaleType.class}).isSupported) {
                    return;
                }
                // Dismiss runs before the callback; the widget has already produced the bitmap, so
                // it arrives here as a parameter.
                dialog.dismiss();
                if (dialog.mListener != null) {
                    dialog.mListener.callback(bitmap, scaleType);
                }
            }
        });
        dialog.mWidget = widget;
        dialog.setContentView(widget, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A back press can cancel the dialog but a touch outside cannot; cancel ends in dismiss,
        // which triggers the release below.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        // Every closing path (close button, confirm or back) goes through dismiss, so each of them
        // releases the widget's edit view.
        dialog.setOnDismissListener(new OnDismissListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 33176,
                        new Class[]{DialogInterface.class}).isSupported) {
                    return;
                }
                widget.release();
            }
        });
        // setLayout after setContentView makes the window fill the screen, with bottom gravity and
        // the dialog animation style applied to its enter and exit.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.CTMultipleImagesEditDialogAnimation);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33172, new Class[0]).isSupported) {
            return;
        }
        // Any exception from the base dismiss is caught and dropped, so callers such as the widget
        // callbacks never see it; cancel and show below do the same.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void cancel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33173, new Class[0]).isSupported) {
            return;
        }
        try {
            super.cancel();
        } catch (Exception e) {
        }
    }

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33171, new Class[0]).isSupported) {
            return;
        }
        try {
            super.show();
        } catch (Exception e) {
        }
    }

    public interface OnClipConfirmListener {
        void callback(Bitmap bitmap, CTMulImageClipScaleType scaleType);
    }

    /**
     * Replaces any earlier listener; only the latest one is called on confirm.
     */
    public void setOnClipConfirmListener(OnClipConfirmListener listener) {
        mListener = listener;
    }

    public CTImageClipDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.
            OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public CTImageClipDialog(@NonNull Context context) {
        super(context);
    }

    public CTImageClipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

}

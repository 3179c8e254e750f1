/*
 * Modal dialog that hosts a VideoTaskCircleProgressView with a title, a progress ring and an
 * optional cancel button. createDialog builds the dialog and its content view together. The
 * setters only forward to that view, so on a dialog made through the bare constructor they do
 * nothing. onCreate sizes the window to its content, centres it and blocks cancelling by back
 * press or outside touch, which leaves dismiss as the way to close it. show and dismiss swallow
 * any exception thrown by the base Dialog.
 */
package ctrip.base.ui.videoplayer.widget.circleprogress;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.ctvideoplayer.R;

/**
 * 显示圆形进度的任务弹窗
 */
public class VideoTaskCircleProgressDialog extends Dialog {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set only by createDialog and null otherwise, which is why every setter checks it before
     * forwarding.
     */
    private VideoTaskCircleProgressView mCircleProgressView;

    public VideoTaskCircleProgressDialog(@NonNull Context context) {
        super(context, R.style.CircleProgressDialogTheme);
    }

    public static VideoTaskCircleProgressDialog createDialog(Activity activity) {
        // When PatchProxy reports the call as handled, its result is returned instead of a newly
        // built dialog.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 36709,
                new Class[]{Activity.class});
        if (result.isSupported) {
            return (VideoTaskCircleProgressDialog) result.result;
        }
        VideoTaskCircleProgressDialog dialog = new VideoTaskCircleProgressDialog(activity);
        // The content view is created with the same Activity, so it inflates its layout in that
        // Activity's context.
        dialog.mCircleProgressView = new VideoTaskCircleProgressView(activity);
        // The content view takes its own size; onCreate later gives the window the same
        // wrap-content size.
        dialog.setContentView(dialog.mCircleProgressView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return dialog;
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36715, new Class[0]).isSupported) {
            return;
        }
        // Any exception from the base dismiss is caught and dropped, so callers never see a
        // failure from this call.
        try {
            super.dismiss();
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 36708,
                new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // The window shrinks to the content's size and sits in the centre of the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        // Together with the next line, neither an outside touch nor the back key cancels the
        // dialog, so it stays up until dismiss is called, for example from the cancel button's
        // listener.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setOnCancelBtnClickListener(View.OnClickListener cancelBtnClickListener) {
        if (PatchProxy.proxy(new Object[]{cancelBtnClickListener}, this, changeQuickRedirect, false, 36713,
                new Class[]{View.OnClickListener.class}).isSupported) {
            return;
        }
        // Forwards the listener to the content view's cancel button; without a content view the
        // call is ignored.
        if (mCircleProgressView != null) {
            mCircleProgressView.setOnCancelBtnClickListener(cancelBtnClickListener);
        }
    }

    public void setProgress(int progress) {
        if (PatchProxy.proxy(new Object[]{new Integer(progress)}, this, changeQuickRedirect, false, 36710,
                new Class[]{int.class}).isSupported) {
            return;
        }
        if (mCircleProgressView != null) {
            // Values outside 0..100 are ignored further down, in CircleProgress.
            mCircleProgressView.setProgress(progress);
        }
    }

    public void setShowCancelBtn(boolean showCancelBtn) {
        if (PatchProxy.proxy(new Object[]{new Byte(showCancelBtn ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36712,
                new Class[]{boolean.class}).isSupported) {
            return;
        }
        if (mCircleProgressView != null) {
            mCircleProgressView.setShowCancelBtn(showCancelBtn);
        }
    }

    public void setTitle(String title) {
        if (PatchProxy.proxy(new Object[]{title}, this, changeQuickRedirect, false, 36711, new Class[]{String.class}).isSupported) {
            return;
        }
        if (mCircleProgressView != null) {
            mCircleProgressView.setTitle(title);
        }
    }

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36714, new Class[0]).isSupported) {
            return;
        }
        try {
            // Any exception from the base show is caught and dropped, so the dialog may silently
            // stay hidden.
            super.show();
        } catch (Exception e) {

        }
    }

}

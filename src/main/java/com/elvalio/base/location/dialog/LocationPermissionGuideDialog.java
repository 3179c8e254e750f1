/*
 * Builds a dialog that the user cannot cancel, showing an icon, a title and a message with two
 * actions: a cancel icon and a go-to-settings button. The Builder collects the content and an
 * optional listener. create() inflates the layout, binds the stored values, wires both clicks and
 * returns the dialog without showing it. Each click dismisses the dialog if it is showing, then
 * reports onCanceled or onHandled to the listener. Back presses and outside touches are disabled,
 * so the user closes the dialog only through those two clicks.
 */
package com.elvalio.base.location.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.common.R;

public class LocationPermissionGuideDialog extends Dialog {

    public LocationPermissionGuideDialog(@NonNull Context context) {
        super(context);
    }

    public LocationPermissionGuideDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Receives the user's choice: onCanceled from the cancel icon, onHandled from the settings
     * button, each called after the dialog has been dismissed.
     */
    public interface OnGuideDialogHandleListener {

        void onCanceled();

        void onHandled();
    }

    /**
     * Setters only store values and return this, so they chain in any order; nothing is read until
     * create(), and unset fields stay null or 0.
     */
    public static class Builder {

        public static ChangeQuickRedirect changeQuickRedirect;

        private Context mContext;
        private int mAlertIconResId;
        private String mAlertTitle;
        private String mAlertMessage;
        private OnGuideDialogHandleListener mListener;

        private static final float CRITERION_DIALOG_WIDTH = 570f;
        private static final float CRITERION_DIALOG_HEIGHT = 650f;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setAlertIcon(int iconResId) {
            mAlertIconResId = iconResId;
            return this;
        }

        public Builder setAlertMessage(String message) {
            mAlertMessage = message;
            return this;
        }

        public Builder setAlertTitle(String title) {
            mAlertTitle = title;
            return this;
        }

        public Builder setOnHandleListener(OnGuideDialogHandleListener listener) {
            mListener = listener;
            return this;
        }

        public LocationPermissionGuideDialog create() {
            // If PatchProxy reports the call as supported, its result is returned and none of the
            // construction below runs.
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                    false, 4302, new Class[0]);
            if (result.isSupported) {
                return (LocationPermissionGuideDialog) result.result;
            }
            final LocationPermissionGuideDialog dialog =
                    new LocationPermissionGuideDialog(mContext, R.style.Location_permission_dialog);
            // Inflated with a null parent, so the root's layout params come from the
            // setContentView call below rather than from the XML root.
            final View dialogContentView = dialog.getLayoutInflater()
                    .inflate(R.layout.location_permission_dialog_layout, null);
            // With no icon set the resource id is 0, which clears the background instead of
            // failing.
            dialogContentView.findViewById(R.id.alert_icon_iv).setBackgroundResource(mAlertIconResId);
            ((TextView) dialogContentView.findViewById(R.id.alert_title_tv)).setText(mAlertTitle);
            ((TextView) dialogContentView.findViewById(R.id.alert_message_tv)).setText(mAlertMessage);
            dialogContentView.findViewById(R.id.alert_cancel_iv).setOnClickListener(new View.OnClickListener() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect,
                            false, 4303, new Class[]{View.class}).isSupported) {
                        return;
                    }
                    // The isShowing check avoids dismissing a dialog that is already closed, and
                    // the listener is notified either way.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The listener is optional; when it is null the click only closes the dialog.
                    if (mListener != null) {
                        mListener.onCanceled();
                    }
                }
            });
            dialogContentView.findViewById(R.id.go_to_setting_btn).setOnClickListener(new View.OnClickListener() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect,
                            false, 4304, new Class[]{View.class}).isSupported) {
                        return;
                    }
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (mListener != null) {
                        mListener.onHandled();
                    }
                }
            });

            // WRAP_CONTENT lets the inflated layout decide the size of the dialog content.
            dialog.setContentView(dialogContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // With both flags off, outside touches and the back key cannot close the dialog, so a
            // user-driven close goes through one of the two click handlers above.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            return dialog;
        }
    }

}

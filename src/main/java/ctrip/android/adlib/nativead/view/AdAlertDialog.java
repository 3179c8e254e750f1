/*
 * A dialog that shows a message with OK and cancel buttons. The constructor inflates the layout,
 * wires both buttons and shows the dialog at once, so setClickListener is called on a dialog that
 * is already visible. That works because each button reads the listener only when it is clicked.
 */
package ctrip.android.adlib.nativead.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.adlib.R;

public class AdAlertDialog extends Dialog {
    public static ChangeQuickRedirect changeQuickRedirect;
    private OnClickListener clickListener;

    public interface OnClickListener {
        void onCancel(Dialog dialog);

        void onClick(Dialog dialog);
    }

    public AdAlertDialog(@NonNull Context context, String message) {
        super(context, R.style.AdDownApkDialog);
        init(message);
    }

    private void init(String message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 6000, new Class[]{String.class}).isSupported) {
            return;
        }
        // The layout is inflated without a parent, so the root's own layout params are replaced by
        // the match-parent ones passed to setContentView.
        View root = View.inflate(getContext(), R.layout.ad_sdk_alert_dialog, null);
        ((TextView) root.findViewById(R.id.ad_alert_message)).setText(message);
        root.findViewById(R.id.ad_alert_ok).setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 6001, new Class[]{View.class}).isSupported) {
                    return;
                }
                // The listener is optional: OK reports onClick before dismissing, and with no
                // listener the button only closes the dialog.
                if (AdAlertDialog.this.clickListener != null) {
                    AdAlertDialog.this.clickListener.onClick(AdAlertDialog.this);
                }
                AdAlertDialog.this.dismiss();
            }
        });
        root.findViewById(R.id.ad_alert_cancel).setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 6002, new Class[]{View.class}).isSupported) {
                    return;
                }
                // Cancel works like OK but reports onCancel.
                if (AdAlertDialog.this.clickListener != null) {
                    AdAlertDialog.this.clickListener.onCancel(AdAlertDialog.this);
                }
                AdAlertDialog.this.dismiss();
            }
        });
        // The content fills the window.
        getWindow().setGravity(Gravity.CENTER);
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Calling show here means that constructing the dialog is enough to put it on screen.
        show();
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}

/*
 * Shows a BlockToastDialog with the given text and later reports its end through
 * OnBlockToastStatusListener. Both steps run through ThreadUtils.runOnUiThread. The first step
 * creates and shows the dialog, then schedules the second step with a delay argument of 3000. The
 * second step dismisses the dialog and calls onDismiss. When the context is not an Activity, no
 * dialog appears, but the listener is still notified after the delay.
 */
package ctrip.android.basecupui.blocktoast;

import android.app.Activity;
import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.util.threadUtils.ThreadUtils;

public class BlockToastManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * onDismiss is called once per showBlockToast call, whether or not a dialog was actually
     * shown.
     */
    public interface OnBlockToastStatusListener {
        void onDismiss();
    }

    public static void showBlockToast(final Context context, final String text, final OnBlockToastStatusListener listener) {
        if (PatchProxy.proxy(new Object[]{context, text, listener}, null, changeQuickRedirect, true, 9035, new Class[]{Context.class, String.class, OnBlockToastStatusListener.class}).isSupported) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                BlockToastDialog finalDialog;
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9036, new Class[0]).isSupported) {
                    return;
                }
                // Only an Activity context gets a dialog, because an Android dialog window needs
                // an Activity's window token.
                if (context instanceof Activity) {
                    finalDialog = BlockToastDialog.createDialog(context, text);
                    finalDialog.show();
                } else {
                    // A null dialog makes the delayed step skip dismiss but still notify the
                    // listener.
                    finalDialog = null;
                }
                // The delayed step is posted from inside the first step, so the wait starts after
                // show has been called.
                ThreadUtils.runOnUiThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9037, new Class[0]).isSupported) {
                            return;
                        }
                        if (finalDialog != null) {
                            finalDialog.dismiss();
                        }
                        // A null listener is allowed, and then nothing is notified.
                        if (listener != null) {
                            listener.onDismiss();
                        }
                    }
                }, 3000);
            }
        });
    }
}

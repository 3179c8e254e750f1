/*
 * Shows a styled Material Snackbar with one action over the activity's content view, after hiding
 * the soft keyboard. Colors, line count and action width are adjusted before it is displayed.
 */
package ctrip.android.basebusiness.ui.snackbar;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusinessui.R;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

public class SnackBar {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void show(Activity activity, String msg, String actionName, View.OnClickListener listener, int duration) {
        if (PatchProxy.proxy(new Object[]{activity, msg, actionName, listener, new Integer(duration)}, null, changeQuickRedirect, true, 8065, new Class[]{Activity.class, String.class, String.class, View.OnClickListener.class, Integer.TYPE}).isSupported) {
            return;
        }
        // Any Throwable inside this block, such as from a null activity or an unexpected Snackbar
        // layout, is logged and swallowed rather than thrown to the caller.
        try {
            CtripInputMethodManager.hideSoftInput(activity);
            View contentView = activity.getWindow().findViewById(android.R.id.content);
            // Without a content view there is nothing to anchor the bar to, so nothing is shown.
            if (contentView == null) {
                return;
            }
            int actionColor = ContextCompat.getColor(activity, R.color.color_287dfa);
            int bgColor = ContextCompat.getColor(activity, R.color.black_alp_70);
            Snackbar snackbar = Snackbar.make(contentView, msg, duration).setAction(actionName, listener).setActionTextColor(actionColor);
            snackbar.getView().setBackgroundColor(bgColor);
            // The message may wrap to three lines; the cast below relies on the text view's parent
            // being the Material content layout.
            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setMaxLines(3);
            SnackbarContentLayout contentLayout = (SnackbarContentLayout) textView.getParent();
            // The action button is capped at 100dp converted to pixels, so a long action label
            // cannot crowd out the message.
            contentLayout.getActionView().setMaxWidth(DeviceUtil.getPixelFromDip(100f));
            snackbar.show();
        } catch (Throwable e) {
            LogUtil.e("error when show snackBar", e);
        }
    }
}

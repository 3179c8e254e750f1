/*
 * Shows a snack bar for React Native pages under the plugin name "SnackBar". The show handler
 * converts the params into a SnackBarModel on the calling thread. It then posts to the UI thread
 * to display the model's title and action. Tapping the action invokes the JS callback with a
 * success map keyed by the called function, so the callback fires only on a click, never when the
 * bar appears.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;
import android.view.View;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.ui.snackbar.SnackBar;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.ProguardKeep;

public class CRNSnackBarPlugin implements CRNPlugin {
    /**
     * Shared patch hook; when PatchProxy reports a handler as supported, the method returns before
     * running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String getPluginName() {
        return "SnackBar";
    }

    @CRNPluginMethod("show")
    public void show(final Activity activity, final String function, ReadableMap param, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, function, param, callback}, this, changeQuickRedirect, false, 26210, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // The model is built before the thread hop and held in a final local, so the UI-thread
        // runnable can capture it.
        final SnackBarModel snackBarModel = ReactNativeJson.convertToPOJO(param, SnackBarModel.class);
        UiThreadUtil.runOnUiThread(new Runnable() {

            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26211, new Class[0]).isSupported) {
                    return;
                }
                // Display is posted through UiThreadUtil, because the view work must happen on the
                // UI thread, whichever thread the plugin call arrives on.
                SnackBar.show(activity, snackBarModel.title, snackBarModel.action, new View.OnClickListener() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View view) {
                        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 26212, new Class[]{View.class}).isSupported) {
                            return;
                        }
                        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(function), true);
                    }
                }, 0);
            }
        });
    }

    /**
     * Plain holder that convertToPOJO fills from the bridge params; its title and action fields
     * are handed to SnackBar.show.
     */
    @ProguardKeep
    public static class SnackBarModel {

        public String title;

        public long duration;

        public String action;
    }
}

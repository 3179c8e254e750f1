/*
 * Switches the hosting activity's window into and out of fullscreen when web video playback
 * toggles it, changing window flags, system-UI visibility and requested orientation together.
 */
package ctrip.android.view.h5v2.view.impl;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.view.h5v2.view.VideoEnabledWebChromeClient;

public class ImplToggledFullscreenCallback implements VideoEnabledWebChromeClient.ToggledFullscreenCallback {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Activity activity;

    public ImplToggledFullscreenCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void toggledFullscreen(boolean fullscreen) {
        if (PatchProxy.proxy(new Object[]{new Byte(fullscreen ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 30300, new Class[]{boolean.class}).isSupported) {
            return;
        }
        if (fullscreen) {
            // The flags edited on the params from getAttributes are applied by passing them back
            // to setAttributes; FLAG_KEEP_SCREEN_ON stops the display from sleeping during
            // playback.
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            // Orientation is left to the user in fullscreen, while leaving fullscreen always
            // forces portrait rather than restoring an earlier orientation.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        } else {
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            // Clearing with AND-NOT removes only these two bits and keeps every other window flag
            // as it was.
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}

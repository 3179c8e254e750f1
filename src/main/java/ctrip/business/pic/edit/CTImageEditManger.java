/*
 * Opens the image editor from an Activity or a Fragment. Both entry points build the launch Intent
 * through tryGetIntent, which debounces repeated calls, validates the config, stores it in
 * CTImageEditDataHolder under a fresh tag and puts that tag into the Intent. The caller then
 * starts CTImageEditActivity for a result, using the config's result code as the request code.
 */
package ctrip.business.pic.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CTImageEditManger {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Elapsed-realtime of the last successful open; -1 before any open, and only updated when an
     * Intent is actually built.
     */
    private static long sLastClickTime = -1L;

    public static void open(Activity activity, CTImageEditConfig config) {
        if (PatchProxy.proxy(new Object[]{activity, config}, null, changeQuickRedirect, true, 40452, new Class[]{Activity.class, CTImageEditConfig.class}).isSupported) {
            return;
        }
        if (activity == null) {
            return;
        }
        Intent intent = tryGetIntent(activity, config);
        if (intent != null) {
            // A non-null Intent means tryGetIntent saw a non-null config, so reading its result
            // code here is guarded.
            activity.startActivityForResult(intent, config.getResultCode());
        }
    }

    public static void open(Fragment fragment, CTImageEditConfig config) {
        if (PatchProxy.proxy(new Object[]{fragment, config}, null, changeQuickRedirect, true, 40453, new Class[]{Fragment.class, CTImageEditConfig.class}).isSupported) {
            return;
        }
        if (fragment == null) {
            return;
        }
        Intent intent = tryGetIntent(fragment.getContext(), config);
        if (intent != null) {
            fragment.startActivityForResult(intent, config.getResultCode());
        }
    }

    private static Intent tryGetIntent(Context context, CTImageEditConfig config) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, config}, null, changeQuickRedirect, true, 40454, new Class[]{Context.class, CTImageEditConfig.class});
        if (result.isSupported) {
            return (Intent) result.result;
        }
        // 防止短时间内重复打开
        long diffTime = SystemClock.elapsedRealtime() - sLastClickTime;
        // Blocks an open within 500 ms of the last successful one; for example, a last open at
        // 10000 ms and a call at 10300 ms gives 300 and returns null, while a call at 10600 ms
        // gives 600 and goes on.
        if (diffTime < 500 && diffTime > 0) {
            return null;
        } else if (config == null) {
            return null;
        } else if (config.isLegalConfig()) {
            sLastClickTime = SystemClock.elapsedRealtime();
            // The tag is "tag" followed by the wall-clock milliseconds, and the same string goes
            // into the Intent so the editor can look the config up.
            String tag = CTImageEditDataHolder.TAG + System.currentTimeMillis();
            CTImageEditDataHolder.put(tag, config);
            Intent intent = new Intent(context, CTImageEditActivity.class);
            intent.putExtra(CTImageEditDataHolder.TAG, tag);
            return intent;
        } else {
            return null;
        }
    }
}

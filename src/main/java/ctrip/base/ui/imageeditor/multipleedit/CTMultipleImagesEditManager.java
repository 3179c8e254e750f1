/*
 * Launches the multiple-image editor activity and keeps the caller's callback reachable from it.
 * setupImagesMultiEdit first checks the activity and config. If an image or edit path lies outside
 * the app's private storage and the SDK/target check fails, it asks for the editor's permissions
 * and launches only when they are granted; otherwise it launches at once. startIntent stores the
 * callback in a static map under a generated id, then passes that id and the config through the
 * intent. getCallbackByCallbackId and removeCallbackByCallbackId are the lookup and cleanup side
 * of that map.
 */
package ctrip.base.ui.imageeditor.multipleedit;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.imageeditor.externalapi.ImageEditorExternalApiProvider;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditConfig;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditImageModel;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditResult;
import ctrip.base.ui.imageeditor.multipleedit.model.CoverButtonClickInfo;
import ctrip.base.ui.imageeditor.styleimpl.permission.CTargetSDKAdapterUtil;
import ctrip.base.ui.imageeditor.styleimpl.permission.OnRequestPermissionsCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CTMultipleImagesEditManager {
    /**
     * Intent extra name for the generated callback id; the extra is absent when no callback was
     * given.
     */
    public static final String CALLBACK_ID_KEY = "Callback_id";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Static so the editor activity, which receives only the id string through the intent, can
     * look up the caller's callback here. The editor removes its entry when it finishes.
     */
    private static final HashMap<String, CTMultipleImagesEditCallback> callbacksMap = new HashMap<>();
    /**
     * Intent extra name for the config, which putExtra requires to be Serializable or Parcelable.
     */
    public static final String MULTIPLE_EDIT_CONFIG_KEY = "multiple_edit_config";

    /**
     * Returns true as soon as one model has a non-empty image path or edit path that isPrivateFile
     * rejects. A null list, an empty list, or models whose paths are all empty or private give
     * false.
     */
    private static boolean containsPublicFile(ArrayList<CTMultipleImagesEditImageModel> arrayList) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{arrayList}, null, changeQuickRedirect, true, 33157, new Class[]{ArrayList.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (arrayList != null) {
            Iterator<CTMultipleImagesEditImageModel> it = arrayList.iterator();
            while (it.hasNext()) {
                CTMultipleImagesEditImageModel next = it.next();
                // A model counts when either of its two paths qualifies. For example, a private
                // image path plus a non-private edit path still returns true.
                if ((!android.text.TextUtils.isEmpty(next.getImagePath()) && !ImageEditorExternalApiProvider.isPrivateFile(next.getImagePath())) || (!android.text.TextUtils.isEmpty(next.getEditPath()) && !ImageEditorExternalApiProvider.isPrivateFile(next.getEditPath()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null id returns null without touching the map; otherwise it is a plain map lookup, which
     * also returns null for an unknown or already removed id.
     */
    public static CTMultipleImagesEditCallback getCallbackByCallbackId(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 33158, new Class[]{String.class});
        if (result.isSupported) {
            return (CTMultipleImagesEditCallback) result.result;
        }
        if (str != null) {
            return callbacksMap.get(str);
        }
        return null;
    }

    /**
     * Unlike the lookup, this has no patch hook and no null check; HashMap accepts a null key and
     * simply removes nothing.
     */
    public static void removeCallbackByCallbackId(String str) {
        callbacksMap.remove(str);
    }

    /**
     * A null or finishing activity, or a null config, makes the call a silent no-op, and the
     * callback is never invoked. The callback may be null; the editor then starts without a
     * callback id.
     */
    public static void setupImagesMultiEdit(Activity activity, final CTMultipleImagesEditConfig config, final CTMultipleImagesEditCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, config, callback}, null, changeQuickRedirect, true, 33155, new Class[]{Activity.class, CTMultipleImagesEditConfig.class, CTMultipleImagesEditCallback.class}).isSupported || activity == null || activity.isFinishing() || config == null) {
            return;
        }
        // Permissions are only requested for non-private paths, and only when
        // isSDKAndTargetSdkVersionAbove34 returns false; in every other case the editor launches
        // directly.
        if (containsPublicFile(config.getImages()) && !CTargetSDKAdapterUtil.isSDKAndTargetSdkVersionAbove34()) {
            ImageEditorExternalApiProvider.doRequestPermissions(activity, ImageEditorExternalApiProvider.getOpenImagesEditorRequestPermissionsParam(), new OnRequestPermissionsCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onPermissionsResult(boolean z) {
                    if (PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 33160, new Class[]{Boolean.TYPE}).isSupported) {
                        return;
                    }
                    // On denial nothing happens: no editor opens and the callback is not told.
                    if (z) {
                        CTMultipleImagesEditManager.startIntent(activity, config, callback);
                    }
                }
            });
        } else {
            startIntent(activity, config, callback);
        }
    }

    /**
     * The activity is checked again because the permission result arrives later, when the activity
     * may already be finishing.
     */
    private static void startIntent(Activity activity, CTMultipleImagesEditConfig config, CTMultipleImagesEditCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, config, callback}, null, changeQuickRedirect, true, 33156, new Class[]{Activity.class, CTMultipleImagesEditConfig.class, CTMultipleImagesEditCallback.class}).isSupported || activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        if (callback != null) {
            // The id is the decimal string of the current epoch milliseconds, so it is unique only
            // as long as no two launches share a millisecond.
            String str = "" + System.currentTimeMillis();
            callbacksMap.put(str, callback);
            intent.putExtra(CALLBACK_ID_KEY, str);
        }
        // The config is always attached, even when there is no callback id.
        intent.putExtra(MULTIPLE_EDIT_CONFIG_KEY, config);
        intent.setClass(activity, CTMultipleImagesEditActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Both hooks are empty defaults, so callers override only the ones they need.
     */
    public static abstract class CTMultipleImagesEditCallback {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void onCoverButtonClick(CoverButtonClickInfo coverButtonClickInfo) {
        }

        public void onResultCallback(CTMultipleImagesEditResult result) {
        }
    }
}
